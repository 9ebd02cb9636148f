package org.syneno.libfacestickercamera.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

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
        return appContext == null ? null : load(appContext.getResources(), path);
    }

    /** The decoded asset at path, read through res; null when the file is missing or unreadable. */
    public static Bitmap load(Resources res, String path) {
        return org.aurona.lib.bitmap.BitmapLoader.loadAssetBitmap(res, path);
    }
}
