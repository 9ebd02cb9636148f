/*
 * Loads pictures from URLs through a disk cache in the app's cache directory, with a single shared
 * instance. Each URL maps to a file named cachePrefix plus its MD5, so the same URL always hits
 * the same file. On a cache miss, a download runs on a five-thread pool and writes to a ".part"
 * file that is renamed only after it has been fully written. decode only opens the final name, so
 * half-written downloads are never read. The result or failure is posted through mainHandler.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.syneno.photoeffect.material.b.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aurona.lib.onlineImage.OnlineImageLoader;

public class AsyncImageLoader {

    static String tag = "AsyncImageLoader";
    static String cachePrefix = "cache_";
    private ExecutorService executor;

    private AsyncImageLoader() {
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance. The first
     * getInstance call must therefore come from the main thread, or callbacks arrive on a
     * different thread.
     */
    private final Handler mainHandler = new Handler();

    private static AsyncImageLoader instance = null;

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public Bitmap loadImage(Context context, final String imgUrl, final OnlineImageLoader.ImageCallback callback,
                             final int tempWidth) {
        // A picture already kept in the cache folder comes back at once; otherwise it is fetched on
        // the pool and handed to callback on the main thread, and this returns null.
        final File file = new File(context.getCacheDir(), cachePrefix + FileCache.md5(imgUrl));
        Bitmap cached = decode(file, tempWidth);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    File part = new File(file.getPath() + ".part");
                    HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                    try {
                        // Any non-2xx status, including redirects, is turned into an IOException
                        // and reaches onImageLoadFailed.
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + conn.getResponseCode() + " for " + imgUrl);
                        }
                        InputStream in = conn.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(part);
                            try {
                                byte[] buf = new byte[8192];
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    out.write(buf, 0, n);
                                }
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // If the rename fails, decode finds no file and the load ends as a failure.
                    part.renameTo(file);
                    bitmap = decode(file, tempWidth);
                } catch (Exception e) {
                    Log.e(tag, "load failed: " + imgUrl, e);
                    error = e;
                }
                final Bitmap result = bitmap;
                // When decode returns null without throwing, the failure is a new IOException
                // saying the download is not a picture.
                final Exception failure = error != null ? error : new IOException("not a picture: " + imgUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onImageLoadFinish(result);
                        } else {
                            callback.onImageLoadFailed(failure);
                        }
                    }
                });
            }
        });
        return null;
    }

    /** Decodes file, halving it while it is over twice tempWidth wide (no limit when tempWidth <= 0). */
    private static Bitmap decode(File file, int tempWidth) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        // Doubling stops before the decoded width would drop below tempWidth. Width 1000 with
        // tempWidth 200 checks 500 and then 250, stops at 125, and uses sample 4, so the decoded
        // width is 250.
        while (tempWidth > 0 && opts.outWidth / (sample * 2) >= tempWidth) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds so the second pass returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
