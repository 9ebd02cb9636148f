package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.BackgroundExecutor;
import com.syneno.photoeffect.beauty.BeautyFilterManager;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;

import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The beauty editor's picture. It holds the source picture, the committed result and one pending
 * preview of the tool that is open; the slim (mode 1) and acne (mode 2) editors lie over it, and
 * the sticker canvas on top. Each tool sends the committed picture through BeautyFilterManager with
 * the face landmarks; confirm keeps the preview, cancel drops it.
 */
public class BeautyView extends FrameLayout {
    private static final String TAG = "BeautyView";

    public interface ResultCallback {
        void onResult(Bitmap resultBitmap);
    }

    private BeautyBlurBg blurBackground;
    private SgImageView mainImage;
    private BeautySlimView slimView;
    private BeautyAcneView acneView;
    private StickerCanvasView stickerCanvasView;

    private Bitmap srcBitmap;
    private Bitmap currentBitmap;
    private Bitmap previewBitmap;
    private Bitmap filterBitmap;
    private Bitmap acneMask;
    private Bitmap blurBitmap;
    private FaceLandmarks landmarks;
    private float[] facePoints;
    private int viewMode = 0;
    private boolean acneReady = false;
    /** Counts tool requests, so a result that arrives after a newer request (or a cancel) is dropped. */
    private int requestId = 0;
    /** Counts filter requests, so a filter result that arrives after a newer one (or a cancel) is dropped. */
    private int filterRequestId = 0;

    public BeautyView(Context context) {
        super(context);
        init(context);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        blurBackground = new BeautyBlurBg(context);
        blurBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(blurBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // SgImageView lays out only with a picture, so it joins the view with the first one (show).
        mainImage = new SgImageView(context);
        slimView = new BeautySlimView(context);
        slimView.setVisibility(GONE);
        addView(slimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        acneView = new BeautyAcneView(context);
        acneView.setVisibility(GONE);
        addView(acneView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- picture and face ----

    public void setBitmap(Bitmap bitmap, boolean resetHistory) {
        srcBitmap = bitmap;
        if (resetHistory || currentBitmap == null) {
            currentBitmap = bitmap;
            previewBitmap = null;
            filterBitmap = null;
        }
        show(currentBitmap);
    }

    /** The square layout's background: the picture itself, blurred. */
    public void setBlurBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = Math.max(1, bitmap.getWidth() / 4), h = Math.max(1, bitmap.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        blurBitmap = FastBlurFilter.blur(small, 8, small != bitmap);
        blurBackground.setImageBitmap(blurBitmap);
        blurBackground.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    public void setFacePoints(FaceLandmarks landmarks, float[] points) {
        this.landmarks = landmarks;
        this.facePoints = points;
    }

    /** The detector's acne mask (its beautified picture), used by auto beauty and acne removal. */
    public void setExlucdearea_acne_bitmap(Bitmap bitmap) {
        acneMask = bitmap;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    private void show(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mainImage.setBitmap(bitmap);
            if (mainImage.getParent() == null) {
                addView(mainImage, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mainImage.invalidate();
        }
    }

    // ---- previewed tools: a pending result that confirm keeps and cancel drops ----

    private BeautyFilterManager manager() {
        return BeautyFilterManager.getInstance(getContext());
    }

    private BeautyFilterManager.BeautyCallback previewCallback(final boolean commit) {
        final int id = ++requestId;
        return new BeautyFilterManager.BeautyCallback() {
            @Override
            public void onFailure() {
                Log.e(TAG, "beauty filter failed");
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (id != requestId || bitmap == null) {
                    return;
                }
                if (commit) {
                    currentBitmap = bitmap;
                    previewBitmap = null;
                } else {
                    previewBitmap = bitmap;
                }
                show(bitmap);
            }
        };
    }

    /** Skin whitening at level 0..1. */
    public void applyWhitenLevel(float level) {
        manager().lightenAsync(level, currentBitmap, previewCallback(false));
    }

    /** Skin smoothing, mix 0..1. */
    public void applyBeautyLevel(float level) {
        manager().smoothSkinAsync(currentBitmap, level, previewCallback(false));
    }

    /** Nose shadow ("nose life") at level 0..100, drawn beside the nose from the landmarks. */
    public void applyFilterLevel(int level) {
        final BeautyFilterManager.BeautyCallback callback = previewCallback(false);
        try {
            manager().applyNoseShadow(level, currentBitmap, callback);
        } catch (Throwable e) {
            callback.onFailure();
        }
    }

    /** Slim nose at ratio 0..1. */
    public void applySmoothLevel(float level) {
        final BeautyFilterManager.BeautyCallback callback = previewCallback(false);
        try {
            manager().slimNoseAsync(level, currentBitmap, callback);
        } catch (Throwable e) {
            callback.onFailure();
        }
    }

    /** Auto beauty: smoothing, slimming, whitening, eyes and acne in one committed pass. */
    public void applyBeautyWithFacePoints() {
        if (landmarks == null || facePoints == null) {
            return;
        }
        manager().beautifyAsync(currentBitmap, landmarks, facePoints, acneMask, previewCallback(true));
    }

    public void commitEdit() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            currentBitmap = previewBitmap;
        }
        previewBitmap = null;
        requestId++;
        show(currentBitmap);
    }

    public void restoreEdit() {
        revertEdit();
    }

    public void revertEdit() {
        previewBitmap = null;
        requestId++;
        show(currentBitmap);
    }

    /** Drops every pending edit (back pressed). */
    public void cancelBeauty() {
        revertEdit();
        filterRequestId++;
        filterBitmap = null;
    }

    /** Compare: the source while pressed, else the pending preview (while adjusting) or the result. */
    public void showSourceImage(boolean showSource, boolean adjusting) {
        if (showSource) {
            show(srcBitmap);
        } else if (adjusting && previewBitmap != null) {
            show(previewBitmap);
        } else {
            show(filterBitmap != null ? filterBitmap : currentBitmap);
        }
    }

    // ---- colour filters ----

    public void setFilter(FilterRes res, final OnFilterFinishedListener listener) {
        final GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(), res.getFilterType());
        final Bitmap input = currentBitmap;
        final int id = ++filterRequestId;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = AsyncGpuFliterUtil.filter(input, filter);
                BackgroundExecutor.CallbackExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && id == filterRequestId) {
                            filterBitmap = result;
                            show(result);
                        }
                        if (listener != null) {
                            listener.postFinished();
                        }
                    }
                });
            }
        });
    }

    /** Filter bar cancelled: back to the picture before the filter. */
    public void applyUndoFilter() {
        filterRequestId++;
        filterBitmap = null;
        show(currentBitmap);
    }

    /** Filter bar confirmed: the filtered picture becomes the result. */
    public void applyRedoFilter() {
        filterRequestId++;
        if (filterBitmap != null) {
            currentBitmap = filterBitmap;
            filterBitmap = null;
        }
        show(currentBitmap);
    }

    // ---- slim (mode 1) and acne (mode 2) editors ----

    /** 0 shows the picture, 1 the slim editor, 2 the acne editor, each on the current result. */
    public void setViewVisibility(int mode) {
        viewMode = mode;
        slimView.setVisibility(mode == 1 ? VISIBLE : GONE);
        acneView.setVisibility(mode == 2 ? VISIBLE : GONE);
        mainImage.setVisibility(mode == 0 ? VISIBLE : INVISIBLE);
        if (mode == 1) {
            slimView.setSrcBitmap(currentBitmap);
        } else if (mode == 2) {
            try {
                acneView.setSrcBitmap(currentBitmap);
                acneReady = true;
                acneView.reset();
            } catch (Throwable e) {
                // The acne shaders come only from the native library; without it the editor just shows the picture.
                Log.e(TAG, "acne editor unavailable: " + e);
                acneReady = false;
            }
        } else {
            show(currentBitmap);
        }
    }

    /** Manual slimming: the editor starts again from the picture, and drags warp it. */
    public void resetSlim() {
        slimView.reset();
    }

    /** Auto slimming of the whole face at strength 0..1. */
    public void setSlimStrength(float strength) {
        slimView.commitSlim(strength);
    }

    /** Brush size 0..4 of manual slimming. */
    public void setSlimLevel(int level) {
        slimView.setSlimLevel(level);
    }

    /** The auto panel closed: the strength saved before it opened is applied again. */
    public void setSlimRadius(float strength) {
        if (strength >= 0) {
            slimView.applySlimAsync(strength);
        }
    }

    public void setSlimActive(boolean showOriginal) {
        slimView.showOriginal(showOriginal);
    }

    public void setSlimMainViewLock(boolean lock) {
        slimView.setMainViewLock(lock);
    }

    /** The slim bar closed: save keeps the slimmed picture as the result. */
    public void applySlimResult(boolean save) {
        if (save) {
            Bitmap result = slimView.getResultBitmap(true);
            if (result != null) {
                currentBitmap = result;
            }
        }
        setViewVisibility(0);
    }

    public void setAcneLevel(int level) {
        if (acneReady) {
            acneView.setAcneSize(level);
        }
    }

    /** The switch of the acne bar: on runs the automatic pass, off shows the picture again. */
    public void setAcneOverlay(boolean on) {
        if (acneReady) {
            acneView.previewEdit(on);
        }
    }

    /** Leaves manual acne editing; active runs the automatic pass. */
    public void setAcneActive(boolean active) {
        if (acneReady) {
            acneView.confirmEdit(active);
        }
    }

    /** Manual acne editing again, from the picture. */
    public void clearAcne() {
        if (acneReady) {
            acneView.reset();
        }
    }

    public void setAcneMode(boolean showSource) {
        if (acneReady) {
            acneView.setCompareState(showSource);
        }
    }

    public void applyAcneResult() {
        if (acneReady) {
            Bitmap result = acneView.getResultBitmap();
            if (result != null) {
                currentBitmap = result;
            }
        }
        setViewVisibility(0);
    }

    /** A slim or acne bar closed: their undo histories are freed. */
    public void clearEditState() {
        slimView.recycleHistory();
        acneView.recycleBitmaps();
    }

    // ---- save ----

    /**
     * The result with its stickers and texts, maxWidth wide at most. square (the square layout is
     * on) puts the picture, fitted, on its blurred background in a square.
     */
    public void exportResult(int maxWidth, boolean square, ResultCallback callback) {
        Bitmap picture = filterBitmap != null ? filterBitmap : currentBitmap;
        if (picture == null || picture.isRecycled()) {
            callback.onResult(null);
            return;
        }
        int pw = picture.getWidth(), ph = picture.getHeight();
        int outW, outH;
        if (square) {
            outW = outH = Math.min(maxWidth, Math.max(pw, ph));
        } else {
            outW = Math.min(maxWidth, pw);
            outH = Math.max(1, Math.round(ph * (outW / (float) pw)));
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        RectF dst;
        if (square) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, outW, outH), paint);
            }
            float scale = Math.min(outW / (float) pw, outH / (float) ph);
            float w = pw * scale, h = ph * scale;
            dst = new RectF((outW - w) / 2, (outH - h) / 2, (outW + w) / 2, (outH + h) / 2);
        } else {
            dst = new RectF(0, 0, outW, outH);
        }
        canvas.drawBitmap(picture, null, dst, paint);
        if (stickerCanvasView.getStickersCount() > 0 && stickerCanvasView.getWidth() > 0) {
            Bitmap stickers = stickerCanvasView.getResultBitmap();
            canvas.drawBitmap(stickers, null, new Rect(0, 0, outW, outH), paint);
            stickers.recycle();
        }
        // The text layer that the layout puts inside this view, drawn from the view's size to the result's.
        View texts = findViewById(R.id.drag_snap_view);
        if (texts != null && texts.getWidth() > 0) {
            canvas.save();
            canvas.scale(outW / (float) texts.getWidth(), outH / (float) texts.getHeight());
            texts.draw(canvas);
            canvas.restore();
        }
        callback.onResult(out);
    }

    public void release() {
        requestId++;
        clearEditState();
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBackground.setImageBitmap(null);
            blurBitmap.recycle();
        }
        blurBitmap = null;
        previewBitmap = null;
        filterBitmap = null;
    }
}
