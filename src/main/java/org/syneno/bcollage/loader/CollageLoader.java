/*
 * Adapts the app's OnLoadListener to the async loader's CollageLoadListener. loadBitmaps passes
 * its arguments straight to the async CollageLoader and relays each of that loader's three
 * callbacks to the matching listener method.
 */
package org.syneno.bcollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

import org.syneno.bcollage.bitmap.async.CollageLoadListener;

/** The app's entry to the collage photo loader, with its own listener type. */
public class CollageLoader {

    public interface OnLoadListener {
        void onLoadStart();

        void onLoadFinish(List<Bitmap> bitmaps);

        void onLoadFail();
    }

    public static void loadBitmaps(Context context, List<Uri> uris, int size, final OnLoadListener listener) {
        org.syneno.bcollage.bitmap.async.CollageLoader.loadBitmaps(context, uris, size, new CollageLoadListener() {
            @Override
            public void onLoadStart() {
                listener.onLoadStart();
            }

            @Override
            public void onLoadSuccess(List<Bitmap> bitmaps) {
                // The async loader's success callback reaches the app as onLoadFinish, with the
                // same bitmap list passed on.
                listener.onLoadFinish(bitmaps);
            }

            @Override
            public void onLoadFail() {
                listener.onLoadFail();
            }
        });
    }
}
