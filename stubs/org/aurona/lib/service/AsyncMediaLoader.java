// Stand-in for the maker's base library media loader: scans MediaStore off the main thread and answers on it.
package org.aurona.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AsyncMediaLoader {
    private final Context context;
    private final ImageMediaSource source;
    private MediaLoadListener listener;

    public AsyncMediaLoader(Context context, ImageMediaSource source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public void setListener(MediaLoadListener listener) {
        this.listener = listener;
    }

    /** Runs the full scan on a worker thread; the listener gets the result (null for no picture) on the main thread. */
    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ImageMediaResult result = source.queryAll(context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaLoadListener l = listener;
                        if (l != null) l.onMediaLoaded(result);
                    }
                });
            }
        }, "media-loader").start();
    }
}
