// Stand-in for the maker's bitmap saver under its older name.
package org.aurona.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;

public class SaveToSD {
    public static void saveImage(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                 SaveDoneListener listener) {
        BitmapSaver.saveToDir(context, bitmap, dir, format, listener);
    }
}
