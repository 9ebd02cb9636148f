package org.syneno.bcollage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Reads pictures that ship in the app's assets.
 */
public class BitmapUtils {

    /** The decoded asset at path, or null when it is missing or not a picture. */
    public static Bitmap loadAsset(Resources res, String path) {
        if (path == null) {
            return null;
        }
        try {
            InputStream in = res.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
