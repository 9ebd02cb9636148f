// Stand-in for the maker's async picture loader: decodes a Uri off the main thread, answers on it.
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AsyncBitmapLoader {
    /** Decodes uri with its longer side at most maxSize and hands the result to listener on the main thread. */
    public static void loadBitmap(final Context context, final Uri uri, final int maxSize, final OnBitmapLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = BitmapUtil.loadBitmap(context, uri, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBitmapLoaded(bmp);
                    }
                });
            }
        }).start();
    }

    public static void load(Context context, Uri uri, int maxSize, OnBitmapLoadListener listener) {
        loadBitmap(context, uri, maxSize, listener);
    }
}
