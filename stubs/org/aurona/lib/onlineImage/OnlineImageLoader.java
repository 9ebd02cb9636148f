// Stand-in for the maker's online image loader: downloads a picture once into the app's cache folder,
// off the main thread, and answers on the main thread.
package org.aurona.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.aurona.lib.http.AsyncHttpRequest;

public class OnlineImageLoader {

    public interface ImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFailed(Exception e);
    }

    /** The same listener under another name. */
    public interface ImageCallback extends ImageLoadListener {
    }

    public interface OnImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFail(Exception e);
    }

    /**
     * A picture already in the cache is returned at once and the listener is not called. Otherwise
     * this returns null, downloads it, and calls the listener.
     */
    public Bitmap loadImage(Context context, final String url, final ImageLoadListener listener) {
        final File file = cacheFile(context, url);
        if (file.isFile()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (cached != null) {
                return cached;
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        file.delete();
                        throw new IOException("not a picture: " + url);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoadFinish(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoadFailed(e);
                        }
                    });
                }
            }
        }).start();
        return null;
    }

    public Bitmap loadImage(Context context, String url, final OnImageLoadListener listener) {
        return loadImage(context, url, new ImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                listener.onImageLoaded(bitmap);
            }

            @Override
            public void onImageLoadFailed(Exception e) {
                listener.onImageLoadFail(e);
            }
        });
    }

    private static File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "online_image");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private static void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            out.write(AsyncHttpRequest.fetch(url));
        } finally {
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("can't keep " + url);
        }
    }
}
