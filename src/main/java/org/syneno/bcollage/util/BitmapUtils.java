package org.syneno.bcollage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.aurona.lib.bitmap.BitmapLoader;

/**
 * Reads pictures that ship in the app's assets.
 */
public class BitmapUtils {

    /** The decoded asset at path, or null when it is missing or not a picture. */
    public static Bitmap loadAsset(Resources res, String path) {
        return BitmapLoader.loadAssetBitmap(res, path);
    }
}
