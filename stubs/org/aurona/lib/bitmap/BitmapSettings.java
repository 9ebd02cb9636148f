// Stand-in for the maker's bitmap settings: the pixel format that pictures are decoded in.
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public class BitmapSettings {
    public static Bitmap.Config config = Bitmap.Config.ARGB_8888;
}
