// Stand-in for the maker's shared bitmap slot: hands a picture from one screen part to the next.
package org.aurona.lib.cache;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap;
}
