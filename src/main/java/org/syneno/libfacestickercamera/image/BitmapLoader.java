package org.syneno.libfacestickercamera.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes pictures from the app's assets with the application context given to init.
 */
public class BitmapLoader {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The decoded asset, or null before init or when the file is missing or unreadable. */
    public static Bitmap loadAsset(String path) {
        if (appContext == null || path == null) {
            return null;
        }
        try {
            InputStream in = appContext.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The decoded asset at path, read through res; null when the file is missing or unreadable. */
    public static Bitmap load(android.content.res.Resources res, String path) {
        if (res == null || path == null) {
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
