/*
 * Draws in picture pixels: the cached background, then, inside a layer, the mask placed by
 * shapeMatrix with the picture drawn SRC_IN so the unaltered colours show only where the mask is
 * opaque, then the frame through the same matrix. onDraw fits that drawing into the view with
 * viewMatrix, while drawResult draws it unscaled for saving. The background is built on first draw
 * and cached; the setters for picture, style and blur drop the cache. Touches change shapeMatrix:
 * the fingers' centre moves the shape and the change in distance between the first two fingers
 * scales it around that centre.
 */
package com.syneno.photoeffect.effect.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.filter.cpu.normal.FastBlurFilter;

/**
 * Shows the splash effect: the picture in the chosen background style (black and white, blurred by
 * the blur percent), with the original colours inside the splash shape and the shape's frame on
 * top. The user moves the shape with one finger and scales it with two.
 */
public class SplashEffectView extends View {

    public enum StyleMode {
        /** Black and white background. */
        B_W
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Set to SRC_IN in both constructors, so a bitmap drawn with it keeps only the pixels where
     * the layer already holds the mask.
     */
    private final Paint inPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Places the shape (mask and frame) on the picture, in picture pixels. */
    private final Matrix shapeMatrix = new Matrix();
    private Bitmap image;
    private Bitmap background;
    private Bitmap frame;
    private Bitmap mask;
    private StyleMode styleMode = StyleMode.B_W;
    private int blurPercent;
    /**
     * -1 so the first setMaskBitmaps with any other index places the shape.
     */
    private int shapeIndex = -1;
    /**
     * Values from the previous touch event, in view pixels: the fingers' centre and the distance
     * between the first two fingers, 0 with one finger.
     */
    private float lastX, lastY, lastSpan;

    public SplashEffectView(Context context) {
        super(context);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public SplashEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        background = null;
        // A new picture recentres the shape for its size; with no mask yet this only resets the
        // matrix to identity.
        resetShape();
        invalidate();
    }

    public void setStyleMode(StyleMode mode) {
        styleMode = mode;
        background = null;
        invalidate();
    }

    /** Blur of the background: 0 is sharp, 100 blurs by a quarter of the picture's shorter side. */
    public void setBlurPercent(int percent) {
        blurPercent = percent;
        background = null;
        invalidate();
    }

    /** A new shape starts centred at 60% of the picture's shorter side. */
    public void setMaskBitmaps(int index, Bitmap frame, Bitmap mask) {
        this.frame = frame;
        this.mask = mask;
        // The same index only swaps the bitmaps and keeps where the user moved the shape; a new
        // index recentres it.
        if (index != shapeIndex) {
            shapeIndex = index;
            resetShape();
        }
        invalidate();
    }

    public void release() {
        // The identity check keeps the picture itself from being recycled in case the background
        // is the same object.
        if (background != null && background != image) {
            background.recycle();
        }
        background = null;
        image = null;
        frame = null;
        mask = null;
    }

    /** Draws the effect at the picture's own size, for saving. */
    public void drawResult(Canvas canvas) {
        drawEffect(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(viewMatrix());
        drawEffect(canvas);
        canvas.restore();
    }

    private void drawEffect(Canvas canvas) {
        // drawResult reaches here without onDraw's check, so the null and recycled cases are
        // caught again.
        if (image == null || image.isRecycled()) {
            return;
        }
        canvas.drawBitmap(background(), 0, 0, paint);
        if (mask != null) {
            // The layer is needed because SRC_IN straight on the canvas would keep the picture
            // wherever the background already has pixels, not only inside the mask.
            int layer = canvas.saveLayer(0, 0, image.getWidth(), image.getHeight(), null);
            canvas.drawBitmap(mask, shapeMatrix, paint);
            canvas.drawBitmap(image, 0, 0, inPaint);
            canvas.restoreToCount(layer);
        }
        if (frame != null) {
            canvas.drawBitmap(frame, shapeMatrix, paint);
        }
    }

    private Bitmap background() {
        if (background == null) {
            Bitmap bg = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (styleMode == StyleMode.B_W) {
                ColorMatrix gray = new ColorMatrix();
                // Saturation 0 turns the copy grey before it is blurred.
                gray.setSaturation(0);
                p.setColorFilter(new ColorMatrixColorFilter(gray));
            }
            new Canvas(bg).drawBitmap(image, 0, 0, p);
            // The multiplication comes before the division to keep precision: 50 percent on a 1200
            // x 800 picture gives 50 * 800 / 400 = 100; 1 percent on a 300-pixel side gives 0.
            int radius = blurPercent * Math.min(image.getWidth(), image.getHeight()) / 400;
            background = FastBlurFilter.blur(bg, radius, true);
        }
        return background;
    }

    private void resetShape() {
        shapeMatrix.reset();
        if (image == null || mask == null) {
            return;
        }
        // The mask's longer side becomes 60% of the picture's shorter side: a 500 x 250 mask on a
        // 1000 x 800 picture gives s = 0.6 * 800 / 500 = 0.96, a 480 x 240 shape placed at (260,
        // 280).
        float s = 0.6f * Math.min(image.getWidth(), image.getHeight()) / Math.max(mask.getWidth(), mask.getHeight());
        shapeMatrix.setScale(s, s);
        shapeMatrix.postTranslate((image.getWidth() - mask.getWidth() * s) / 2f,
                (image.getHeight() - mask.getHeight() * s) / 2f);
    }

    /** Fits the picture into the view, centred. */
    private Matrix viewMatrix() {
        Matrix m = new Matrix();
        float s = viewScale();
        m.setScale(s, s);
        m.postTranslate((getWidth() - image.getWidth() * s) / 2f, (getHeight() - image.getHeight() * s) / 2f);
        return m;
    }

    private float viewScale() {
        // The smaller ratio fits the whole picture: a 1080 x 1080 view and a 2000 x 1500 picture
        // give 0.54, showing 1080 x 810 with 135 pixels above and below.
        return Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture; a zero width would make the scale 0 and the move
        // below divide by it.
        if (image == null || mask == null || getWidth() == 0) {
            return false;
        }
        float s = viewScale();
        int count = event.getPointerCount();
        // A finger being lifted is left out of the centre so the shape does not jump: fingers at x
        // 100 and 300 with the second lifting give a centre of 100, matching the next one-finger
        // move.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int div = skip >= 0 ? count - 1 : count;
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i) / div;
            y += event.getY(i) / div;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dividing by the view scale turns view pixels into picture pixels: at scale 0.5 a
                // 10-pixel drag moves the shape 20.
                shapeMatrix.postTranslate((x - lastX) / s, (y - lastY) / s);
                // A lastSpan of 0 means the previous event had one finger, so there is no ratio to
                // apply yet.
                if (count > 1 && lastSpan > 0) {
                    float[] p = {x, y};
                    Matrix inverse = new Matrix();
                    // The centre is mapped through the inverse of viewMatrix into picture pixels,
                    // the space shapeMatrix works in.
                    viewMatrix().invert(inverse);
                    inverse.mapPoints(p);
                    shapeMatrix.postScale(span / lastSpan, span / lastSpan, p[0], p[1]);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Stored for every action, including down and finger changes, so the next move measures
        // from the current fingers.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
