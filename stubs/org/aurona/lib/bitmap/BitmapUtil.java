// Stand-in for the maker's bitmap helpers: sampled decoding of a Uri and scaling.
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {
    /** Decodes a file: or content: Uri so that its longer side is at most maxSize; null when unreadable. */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try { BitmapFactory.decodeStream(in, null, bounds); } finally { in.close(); }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            int sample = 1;
            while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) sample *= 2;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPreferredConfig = BitmapSettings.config;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bmp;
            try { bmp = BitmapFactory.decodeStream(in, null, opts); } finally { in.close(); }
            if (bmp == null || maxSize <= 0) return bmp;
            int longer = Math.max(bmp.getWidth(), bmp.getHeight());
            if (longer <= maxSize) return bmp;
            float s = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * s)),
                    Math.max(1, Math.round(bmp.getHeight() * s)), true);
            if (scaled != bmp) bmp.recycle();
            return scaled;
        } catch (Exception e) {
            return null;
        }
    }

    /** The share screen's name for loadBitmap: longer side at most size; null when unreadable. */
    public static Bitmap getSampledBitmapFromUri(Context context, Uri uri, int size) {
        return loadBitmap(context, uri, size);
    }

    /** A new copy of src stretched to width x height; null for a missing or recycled source. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled()) return null;
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Sampled decode of a Uri with its longer side at most maxSize. */
    public static Bitmap sampleLoad(Context context, Uri uri, int maxSize) {
        return loadBitmap(context, uri, maxSize);
    }

    /** A new copy of src stretched to width x height (as scaleBitmap). */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return scaleBitmap(src, width, height);
    }

    /** src itself when its longer side is at most maxSize, else a new copy scaled down to it. */
    public static Bitmap fitToMaxSize(Bitmap src, int maxSize) {
        if (src == null || src.isRecycled() || maxSize <= 0) return src;
        int longer = Math.max(src.getWidth(), src.getHeight());
        if (longer <= maxSize) return src;
        float s = (float) maxSize / longer;
        return scaleBitmap(src, Math.max(1, Math.round(src.getWidth() * s)), Math.max(1, Math.round(src.getHeight() * s)));
    }

    /**
     * A new width x height picture: src scaled to cover it, keeping its aspect, and centre-cropped;
     * null for a missing or recycled source or an empty size.
     */
    public static Bitmap scaleCrop(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) return null;
        float s = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postScale(s, s);
        m.postTranslate((width - src.getWidth() * s) / 2f, (height - src.getHeight() * s) / 2f);
        new android.graphics.Canvas(out).drawBitmap(src, m, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** A picture from the assets; null when missing. */
    public static Bitmap loadFromAssets(android.content.res.Resources res, String path) {
        return BitmapLoader.loadFromAssets(res, path);
    }

    /** A new copy of src stretched to width x height (as scaleBitmap). */
    public static Bitmap scale(Bitmap src, int width, int height) {
        return scaleBitmap(src, width, height);
    }
}
