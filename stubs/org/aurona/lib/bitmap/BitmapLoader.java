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

    public static Bitmap getAssetBitmap(Resources res, String path) {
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

    /** Degrees to turn a picture whose EXIF orientation tag is the given value. */
    public static float exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270: return 270;
            default: return 0;
        }
    }

    /** The media store's orientation of a content Uri; throws when the provider has no such row. */
    public static int getOrientation(Context context, android.net.Uri uri) {
        android.database.Cursor c = context.getContentResolver().query(uri,
                new String[] {android.provider.MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (c == null) throw new IllegalArgumentException("no media row for " + uri);
        try {
            if (!c.moveToFirst()) throw new IllegalArgumentException("no media row for " + uri);
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** The file path of a content Uri from the media store's data column; null when unknown. */
    public static String getPath(Context context, android.net.Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        android.database.Cursor c = context.getContentResolver().query(uri,
                new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
