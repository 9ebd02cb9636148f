// Stand-in for the maker's bitmap helper under its short name: thumbnails.
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class c {
    /** A w x h copy of src, scaled to cover it and cropped at the centre; null for no picture. */
    public static Bitmap b(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float s = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - src.getWidth() * s) / 2f, (h - src.getHeight() * s) / 2f);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
