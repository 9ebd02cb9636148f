package org.syneno.bcollage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Reads pictures that ship in the app's assets, under the name the PIP editor uses.
 */
public class AssetBitmapUtil {

    /** The decoded asset at path, or null when it is missing or not a picture. */
    public static Bitmap getBitmap(Resources res, String path) {
        return BitmapUtils.loadAsset(res, path);
    }
}
