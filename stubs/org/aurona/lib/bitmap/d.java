// Stand-in for the maker's asset bitmap loader under its short name.
package org.aurona.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class d {
    /** The asset picture at path, or null. */
    public static Bitmap a(Resources res, String path) {
        return BitmapLoader.loadFromAssets(res, path);
    }
}
