package org.syneno.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * The square editor's zoomable picture. The shown matrix is the base matrix, which places the
 * picture by the display type (fit inside or fill the view, centred), followed by the user's
 * matrix of pans, zooms, turns and flips. A picture set with the state kept keeps the user's
 * matrix; a plain set starts it again.
 */
public abstract class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The picture at its own size, centred. */
        NONE,
        /** The whole picture inside the view. */
        FIT_TO_SCREEN,
        /** The picture covers the whole view; its overflow is cut. */
        FILL_TO_SCREEN
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    protected DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    protected float maxZoom = 4f;
    protected float minZoom = 0.2f;

    // Gesture state, used by the touch handling of the subclass.
    protected int touchMode = 0;
    protected PointF lastPoint = new PointF();
    protected PointF centerPoint = new PointF();
    protected float lastSpacing;
    protected float lastRotation;

    private Bitmap bitmap;
    private String name = "ImageViewTouchBase";
    private String location = "";
    private float roundRadius;
    private float roundInset;
    private final Path clipPath = new Path();

    public ImageViewTouchBase(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    /** A name for the log. */
    public void setName(String name) {
        this.name = name;
    }

    /** Where the next picture comes from, for the log. */
    public void setLocation(String location) {
        this.location = location;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Shows the picture placed by the display type, with the user's matrix started again. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        setBitmap(bm, null);
    }

    /** Shows the picture with the user's pans, zooms, turns and flips kept. */
    public void setImageBitmapWithStatKeep(Bitmap bm) {
        setBitmap(bm, new Matrix(suppMatrix));
    }

    private void setBitmap(Bitmap bm, Matrix keep) {
        Log.d(name, "picture from " + location);
        bitmap = bm;
        Drawable d = (bm == null) ? null : new BitmapDrawable(getResources(), bm);
        super.setImageDrawable(d);
        setupDrawable(d, keep, minZoom, maxZoom);
    }

    protected void setupDrawable(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        suppMatrix.reset();
        if (initialMatrix != null) {
            suppMatrix.set(initialMatrix);
        }
        updateBaseMatrix();
        applyMatrix();
    }

    public float getMaxScale() {
        return maxZoom;
    }

    public float getMinScale() {
        return minZoom;
    }

    public void setDisplayType(DisplayType type) {
        if (type != null && type != displayType) {
            displayType = type;
            resetDisplay();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /** Places the picture again by the display type, with the user's matrix started again. */
    public void resetDisplay() {
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
            applyMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float scale = 1f;
        if (displayType == DisplayType.FIT_TO_SCREEN) {
            scale = Math.min(vw / w, vh / h);
        } else if (displayType == DisplayType.FILL_TO_SCREEN) {
            scale = Math.max(vw / w, vh / h);
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((vw - w * scale) / 2f, (vh - h * scale) / 2f);
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /** The matrix the picture is shown with: the base matrix followed by the user's. */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The picture's bounds on the view, or an empty rect without a picture. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageViewMatrix().mapRect(rect);
        }
        return rect;
    }

    private static float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    /** The user's zoom, 1 when unzoomed. */
    public float getScale() {
        return scaleOf(suppMatrix);
    }

    /** The display type's scale of the picture. */
    public float getBaseScale() {
        return scaleOf(baseMatrix);
    }

    private PointF bitmapCenter() {
        RectF r = getBitmapRect();
        return new PointF(r.centerX(), r.centerY());
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Zooms by a factor about the picture's centre. */
    public void postScale(float scale) {
        PointF c = bitmapCenter();
        suppMatrix.postScale(scale, scale, c.x, c.y);
        applyMatrix();
    }

    /** Turns by degrees about the picture's centre. */
    public void postRotate(float degrees) {
        PointF c = bitmapCenter();
        suppMatrix.postRotate(degrees, c.x, c.y);
        applyMatrix();
    }

    /** Zooms to an absolute user scale. */
    public void zoomTo(float scale) {
        float current = getScale();
        if (current > 0 && scale > 0) {
            postScale(scale / current);
        }
    }

    /**
     * Mirrors the picture about its centre: 180 mirrors it left to right, 0 top to bottom.
     * Other values change nothing.
     */
    public void reverse(float rotate) {
        PointF c = bitmapCenter();
        if (rotate == 180f) {
            suppMatrix.postScale(-1, 1, c.x, c.y);
        } else if (rotate == 0f) {
            suppMatrix.postScale(1, -1, c.x, c.y);
        }
        applyMatrix();
    }

    /** Rounds the picture's corners by radius, its edges cut in by inset; a radius of 0 shows it square. */
    public void setRoundCorner(float radius, float inset) {
        roundRadius = radius;
        roundInset = inset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (roundRadius > 0 && getDrawable() != null) {
                RectF r = getBitmapRect();
                r.inset(roundInset, roundInset);
                clipPath.reset();
                clipPath.addRoundRect(r, roundRadius, roundRadius, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(clipPath);
                super.onDraw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        } catch (RuntimeException e) {
            Log.e(name, "draw skipped: " + e.getMessage());
        }
    }
}
