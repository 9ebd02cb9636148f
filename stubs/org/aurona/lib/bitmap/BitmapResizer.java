// Stand-in for the maker's bitmap resizer: a scaled copy of a picture.
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public class BitmapResizer {
    /** A new copy of src stretched to width x height; null for a missing or recycled source. */
    public static Bitmap resize(Bitmap src, int width, int height) {
        return BitmapUtil.scaleBitmap(src, width, height);
    }
}
