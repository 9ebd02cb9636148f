package com.syneno.photoeffect.square.border;

import android.graphics.Bitmap;

/**
 * A composed border picture and its inner margins, in pixels of the area it was composed for.
 */
public class BorderResult {
    public final Bitmap bitmap;
    public final int leftMargin;
    public final int topMargin;
    public final int rightMargin;
    public final int bottomMargin;

    public BorderResult(Bitmap bitmap, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.bitmap = bitmap;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }
}
