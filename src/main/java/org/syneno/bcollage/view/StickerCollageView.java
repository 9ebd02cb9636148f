package org.syneno.bcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.syneno.bcollage.util.BitmapUtils;

/**
 * What the template and free collages share: a collage drawn on the CPU at a size of its own
 * (collageWidth x collageHeight), stickers in a child canvas on top, a frame round the selected
 * photo, mirror/flip/rotation of the selected photo, and the result composed with the stickers.
 */
public abstract class StickerCollageView extends FrameLayout {

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    protected int collageWidth;
    protected int collageHeight;
    protected final StickerCanvasView stickerCanvas;
    protected ShowTextStickerView showTextView;
    protected final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected StickerCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stickerCanvas = new StickerCanvasView(context);
        stickerCanvas.setTouchResult(false);
        addView(stickerCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.rgb(255, 160, 0));
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Turns the selected photo by m (about its own middle); nothing when none is selected. */
    protected abstract void transformSelected(Matrix m);

    /** Draws the collage (without stickers) of base size baseW x baseH into a width x height canvas. */
    protected abstract void drawResult(Canvas canvas, int width, int height, int baseW, int baseH);

    /** The picture shipped in the assets at path, or null. */
    protected Bitmap loadAsset(String path) {
        return BitmapUtils.loadAsset(getResources(), path);
    }

    /** src through the filter of res (a new picture), or null. */
    protected Bitmap filtered(Bitmap src, FilterRes res) {
        return AsyncGpuFliterUtil.filter(src, GPUFilterFactory.createFilterForType(getContext(), res.getFilterType()));
    }

    /** 0 mirrors the selected photo left to right; any other value flips it top to bottom. */
    public void flipImage(int degree) {
        Matrix m = new Matrix();
        if (degree == 0) {
            m.postScale(-1, 1);
        } else {
            m.postScale(1, -1);
        }
        transformSelected(m);
    }

    public void rotateImage(int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        transformSelected(m);
    }

    /** Adds a sticker in the middle of the collage, a third of its width wide. */
    public void addSticker(Bitmap bitmap) {
        int w = stickerCanvas.getWidth() > 0 ? stickerCanvas.getWidth() : Math.max(1, collageWidth);
        int h = stickerCanvas.getHeight() > 0 ? stickerCanvas.getHeight() : Math.max(1, collageHeight);
        LibStickerBase sticker = new LibStickerBase(w);
        sticker.setBitmap(bitmap);
        float s = (w / 3f) / bitmap.getWidth();
        Matrix scale = new Matrix();
        scale.postScale(s, s);
        Matrix translate = new Matrix();
        translate.postTranslate((w - bitmap.getWidth() * s) / 2f, (h - bitmap.getHeight() * s) / 2f);
        stickerCanvas.addSticker(sticker, new Matrix(), translate, scale);
        stickerCanvas.invalidate();
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerCanvas;
    }

    public void bindShowTextView(ShowTextStickerView view) {
        showTextView = view;
    }

    /**
     * Composes the collage into a new mutable bitmap size pixels wide, with the height in the
     * collage's proportions, stickers included, and hands it to the listener.
     */
    public void createResultBitmap(int size, OnBitmapReadyListener listener) {
        int baseW = collageWidth > 0 ? collageWidth : getWidth();
        int baseH = collageHeight > 0 ? collageHeight : getHeight();
        if (baseW <= 0 || baseH <= 0 || size <= 0) {
            listener.onBitmapReady(null);
            return;
        }
        int h = Math.round(size * baseH / (float) baseW);
        Bitmap result = Bitmap.createBitmap(size, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawResult(canvas, size, h, baseW, baseH);
        if (stickerCanvas.getStickersCount() > 0 && stickerCanvas.getWidth() > 0) {
            Bitmap stickers = stickerCanvas.getResultBitmap();
            canvas.drawBitmap(stickers, null, new Rect(0, 0, size, h), bitmapPaint);
            stickers.recycle();
        }
        listener.onBitmapReady(result);
    }
}
