// Stand-in for the maker's sticker library: a sticker placed on a canvas with its rotation,
// translation and scale.
package org.aurona.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class StickerItem {
    private final LibStickerBase sticker;
    private final Matrix rotate;
    private final Matrix translate;
    private final Matrix scale;

    public StickerItem(LibStickerBase sticker, Matrix rotate, Matrix translate, Matrix scale) {
        this.sticker = sticker;
        this.rotate = new Matrix(rotate);
        this.translate = new Matrix(translate);
        this.scale = new Matrix(scale);
    }

    public LibStickerBase getSticker() {
        return sticker;
    }

    public Bitmap getBitmap() {
        return sticker.getBitmap();
    }

    /** Scale first, then rotation, then translation. */
    public Matrix getMatrix() {
        Matrix m = new Matrix(scale);
        m.postConcat(rotate);
        m.postConcat(translate);
        return m;
    }

    public void move(float dx, float dy) {
        translate.postTranslate(dx, dy);
    }

    /** Whether the point lies on the sticker as it is drawn. */
    public boolean contains(float x, float y) {
        RectF r = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        getMatrix().mapRect(r);
        return r.contains(x, y);
    }
}
