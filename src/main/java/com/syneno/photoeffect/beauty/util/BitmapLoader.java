package com.syneno.photoeffect.beauty.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Loads the beauty tools' thumbnails and overlays from assets by path. */
public class BitmapLoader {

    /** Decodes the asset at path, or returns null when it is missing or not a picture. */
    public static Bitmap load(Resources res, String path) {
        InputStream in = null;
        try {
            in = res.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
