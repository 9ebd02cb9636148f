// Stand-in for the maker's bitmap-load callback: receives the decoded picture (null on failure).
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
