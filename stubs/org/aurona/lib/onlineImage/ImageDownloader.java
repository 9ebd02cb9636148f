// Stand-in for the maker's file downloader: fetches a URL into a given file off the main thread and answers on the main thread.
package org.aurona.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.aurona.lib.http.AsyncHttpRequest;

public class ImageDownloader {

    public interface OnImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed(Exception e);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFailed(Exception e);
    }

    /** Saves the body of url at path; the listener hears the path, or the error. */
    public void download(Context context, final String url, final String path, final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] body = AsyncHttpRequest.fetch(url);
                    File file = new File(path);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try { out.write(body); } finally { out.close(); }
                    main.post(new Runnable() {
                        public void run() { if (listener != null) listener.onDownloadSuccess(path); }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() { if (listener != null) listener.onDownloadFailed(e); }
                    });
                }
            }
        }).start();
    }
}
