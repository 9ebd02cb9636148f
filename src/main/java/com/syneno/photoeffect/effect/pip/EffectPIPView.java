package com.syneno.photoeffect.effect.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.GPUFilterType;

/**
 * The picture-in-picture view, square: the photo blurred behind the frame, the photo again inside
 * the frame's window (the material's mask, placed at the material's rectangle), and the frame's
 * overlay on top. The photo behind and the one inside each have their own filter.
 */
public class EffectPIPView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint inPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF maskRect = new RectF();
    private Bitmap source;
    private Bitmap back;
    private Bitmap front;
    private Bitmap blurredBack;
    private Bitmap mask;
    private Bitmap overlay;
    private GPUFilterType backFilter = GPUFilterType.NOFILTER;
    private GPUFilterType foreFilter = GPUFilterType.NOFILTER;
    private int blur = 30;
    private int size;

    public EffectPIPView(Context context) {
        super(context);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public EffectPIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** The photo, both behind and inside the frame. */
    public void setBitmaps(Bitmap bitmap) {
        source = bitmap;
        back = filtered(backFilter);
        front = filtered(foreFilter);
        blurredBack = null;
        invalidate();
    }

    /** One filter for both layers. */
    public void setFilterType(GPUFilterType type) {
        backFilter = type;
        foreFilter = type;
        if (source != null) {
            setBitmaps(source);
        }
    }

    public void setForeFilter(GPUFilterType type) {
        foreFilter = type;
        front = filtered(type);
        invalidate();
    }

    public void setBackFilter(GPUFilterType type) {
        backFilter = type;
        back = filtered(type);
        blurredBack = null;
        invalidate();
    }

    /** Blur behind the frame, 0 to 100. */
    public void setBlur(int value) {
        blur = value;
        blurredBack = null;
        invalidate();
    }

    /**
     * The window of the frame, in pixels of a square of the given size. The photo of w x h is
     * scaled to cover it.
     */
    public void setMaskRectFromGallery(float left, float top, float right, float bottom, int w, int h, int size) {
        maskRect.set(left, top, right, bottom);
        this.size = size;
        blurredBack = null;
        invalidate();
    }

    /** The frame's mask (its window) and its overlay. */
    public void setPipBitmaps(Bitmap mask, Bitmap overlay) {
        this.mask = mask;
        this.overlay = overlay;
        invalidate();
    }

    /** The photo behind the frame, before blur, with its filter. */
    public Bitmap getBlurOri_bitmap() {
        return back;
    }

    /** The photo inside the frame, with its filter. */
    public Bitmap getFrontOri_bitmap() {
        return front;
    }

    /** The composed square picture, or null before there is a photo. */
    public Bitmap getResultBitmap() {
        if (source == null || size <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        compose(new Canvas(result));
        return result;
    }

    public void release() {
        source = null;
        back = null;
        front = null;
        blurredBack = null;
        mask = null;
        overlay = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null || size <= 0) {
            return;
        }
        canvas.save();
        float s = Math.min(getWidth(), getHeight()) / (float) size;
        canvas.scale(s, s);
        compose(canvas);
        canvas.restore();
    }

    private void compose(Canvas canvas) {
        RectF all = new RectF(0, 0, size, size);
        canvas.drawBitmap(blurredBack(), cover(back, all), paint);
        if (mask != null) {
            int layer = canvas.saveLayer(all, null);
            canvas.drawBitmap(mask, cover(mask, all), paint);
            canvas.drawBitmap(front, cover(front, maskRect), inPaint);
            canvas.restoreToCount(layer);
        } else {
            canvas.save();
            canvas.clipRect(maskRect);
            canvas.drawBitmap(front, cover(front, maskRect), paint);
            canvas.restore();
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, cover(overlay, all), paint);
        }
    }

    private Bitmap blurredBack() {
        if (blurredBack == null) {
            int radius = blur * Math.min(back.getWidth(), back.getHeight()) / 400;
            blurredBack = FastBlurFilter.blur(back, radius, false);
        }
        return blurredBack;
    }

    private Bitmap filtered(GPUFilterType type) {
        if (source == null) {
            return null;
        }
        if (type == null || type == GPUFilterType.NOFILTER) {
            return source;
        }
        return AsyncGpuFliterUtil.filter(source, GPUFilterFactory.createFilterForType(getContext(), type));
    }

    /** Scales b to cover the rectangle, centred. */
    private static Matrix cover(Bitmap b, RectF r) {
        float s = Math.max(r.width() / b.getWidth(), r.height() / b.getHeight());
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(r.centerX() - b.getWidth() * s / 2f, r.centerY() - b.getHeight() * s / 2f);
        return m;
    }
}
