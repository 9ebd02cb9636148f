// Stand-in for the maker's bitmap saver under its helper name.
package org.aurona.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;

public class SaveHelper {
    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                  OnSaveListener listener) {
        BitmapSaver.save(context, bitmap, dir, format, listener);
    }
}
