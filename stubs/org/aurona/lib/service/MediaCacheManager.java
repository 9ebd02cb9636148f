// Stand-in for the maker's base library thumbnail cache: decodes small thumbnails off the main thread and keeps them in memory between prepare and release.
package org.aurona.lib.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaCacheManager {
    private static LruCache<String, Bitmap> cache;
    private static ExecutorService worker;

    public static synchronized void prepare() {
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        if (worker == null) worker = Executors.newSingleThreadExecutor();
    }

    public static synchronized void release() {
        if (cache != null) cache.evictAll();
        cache = null;
        if (worker != null) worker.shutdownNow();
        worker = null;
    }

    /** Shows the picture at path in view, decoded to about size pixels; the view's tag guards against recycled rows. */
    public static synchronized void loadThumbnail(final ImageView view, final String path, final int size) {
        view.setTag(path);
        Bitmap hit = cache == null ? null : cache.get(path);
        view.setImageBitmap(hit);
        if (hit != null || worker == null || path == null) return;
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = decode(path, size);
                if (bmp == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MediaCacheManager.class) {
                            if (cache != null) cache.put(path, bmp);
                        }
                        if (path.equals(view.getTag())) view.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
