// Stand-in for the maker's sticker library: a sticker, a bitmap placed on a sticker canvas.
package org.aurona.lib.sticker.core;

import android.graphics.Bitmap;

public class LibStickerBase {
    /** Width of the view that the sticker is made for. */
    protected int viewWidth;
    protected Bitmap bitmap;

    public LibStickerBase(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Lets go of the bitmap; the sticker draws nothing after this. */
    public void release() {
        bitmap = null;
    }
}
