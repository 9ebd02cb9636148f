package org.syneno.bcollage.bitmap.async;

import android.graphics.Bitmap;

import java.util.List;

/** Callbacks of CollageLoader, all on the main thread. */
public interface CollageLoadListener {
    void onLoadStart();

    /** The decoded pictures in the order of the uris; a uri that could not be read is left out. */
    void onLoadSuccess(List<Bitmap> bitmaps);

    void onLoadFail();
}
