/*
 * onLoadStart fires on the calling thread before any work. The decodes then run one after another
 * on a pooled background thread, and the result comes back through onPostExecute.
 */
package org.syneno.bcollage.bitmap.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapUtil;

/**
 * Decodes the collage's photos off the main thread, each with its longer side at most size
 * pixels, and reports them in order.
 */
public class CollageLoader {

    public static void loadBitmaps(Context context, final List<Uri> uris, final int size, final CollageLoadListener listener) {
        // The task keeps the application context when there is one, not the context passed in.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (listener != null) {
            listener.onLoadStart();
        }
        // THREAD_POOL_EXECUTOR below lets this run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                try {
                    for (Uri uri : uris) {
                        Bitmap bmp = BitmapUtil.loadBitmap(appContext, uri, size);
                        if (bmp != null) {
                            bitmaps.add(bmp);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory drops every picture decoded so far and turns into
                    // onLoadFail through the null result.
                    return null;
                }
                return bitmaps;
            }

            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                // Without a listener the pictures are still decoded, then discarded.
                if (listener == null) {
                    return;
                }
                if (bitmaps == null) {
                    listener.onLoadFail();
                } else {
                    listener.onLoadSuccess(bitmaps);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
