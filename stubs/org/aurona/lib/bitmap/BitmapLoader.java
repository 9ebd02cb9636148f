// Stand-in for the maker's bitmap loader: decodes pictures from assets, drawables and files.
package org.aurona.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Decodes an asset file with the given options; null when it is missing or unreadable. */
    public static Bitmap loadAssetBitmapWithOptions(Resources res, String path, BitmapFactory.Options opts) {
        if (res == null || path == null) return null;
        try {
            InputStream in = res.getAssets().open(path);
            try { return BitmapFactory.decodeStream(in, null, opts); } finally { in.close(); }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadAssetBitmap(Resources res, String path) {
        return loadAssetBitmapWithOptions(res, path, null);
    }

    public static Bitmap loadAssetBitmapSampled(Resources res, String path, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        return loadAssetBitmapWithOptions(res, path, opts);
    }

    public static Bitmap load(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap loadBitmap(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    /** Loads an asset through the context given to init. */
    public static Bitmap loadAsset(String path) {
        return appContext == null ? null : loadAssetBitmap(appContext.getResources(), path);
    }

    public static Bitmap loadResBitmap(Resources res, int id) {
        try { return BitmapFactory.decodeResource(res, id); } catch (Exception e) { return null; }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return loadResBitmap(res, id);
    }

    /** Opens an asset for reading; the caller closes the stream. */
    public static InputStream openAsset(Context context, String path) throws java.io.IOException {
        return context.getAssets().open(path);
    }

    public static Bitmap loadFromAssets(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getImageFromAssets(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    /** Decodes a picture file; null when it is missing or unreadable. */
    public static Bitmap loadFromFile(Context context, String path) {
        try { return BitmapFactory.decodeFile(path); } catch (Exception e) { return null; }
    }

    /** Decodes uri off the main thread, its longer side at most maxSize, and answers on the main thread. */
    public static void loadBitmap(Context context, android.net.Uri uri, int maxSize, OnBitmapLoadListener listener) {
        AsyncBitmapLoader.loadBitmap(context, uri, maxSize, listener);
    }

    /** src scaled to the given width, keeping its proportions; src itself when it already has that width. */
    public static Bitmap resize(Bitmap src, int width) {
        if (src == null || src.isRecycled() || width <= 0 || src.getWidth() == width) return src;
        int height = Math.max(1, Math.round(src.getHeight() * width / (float) src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static Bitmap loadBitmap(Resources res, String path, BitmapFactory.Options opts) {
        return loadAssetBitmapWithOptions(res, path, opts);
    }
}
