/*
 * Composites a source picture over a background picture with a soft radial fade, and lets the user
 * drag, pinch-zoom and twist the source by touch. A measure pass fits the background once into the
 * space offered, sizes the view to the scaled background and places the source centred inside it;
 * setSrcBitmap does the same placement if the background is already fitted. Each draw builds a
 * fresh view-sized result bitmap from the background plus a masked copy of the source drawn
 * through srcMatrix, which the touch handlers edit. The gradient and alpha setters change only the
 * mask and trigger a redraw.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BlendEffectView extends View {
    private Bitmap bgBitmap;
    private Matrix bgMatrix = new Matrix();
    /**
     * Becomes true the first time fitBackground runs with a positive size and never goes back;
     * onDraw, onMeasure sizing and updateLayout all wait for it.
     */
    private boolean bgSet = false;
    /**
     * Uniform factor from background bitmap pixels to view pixels, shared by bgMatrix, onMeasure
     * and updateLayout.
     */
    private float bgScale = 1.0F;
    private Bitmap srcBitmap;
    RectF srcRect;
    private boolean hasSrc = false;
    /**
     * Maps the native-size masked source onto the result bitmap; updateLayout resets it, then
     * drag, zoom and rotate post changes onto it in view coordinates.
     */
    private Matrix srcMatrix = new Matrix();
    /**
     * Alpha of the source layer out of 255; 102 is about 40 percent.
     */
    private int srcAlpha = 102;
    /**
     * Mask stops as fractions of the radius: opaque inside gradientStart, transparent beyond
     * gradientEnd. With 150, start is 105/255 ≈ 0.41 and end is 0.5 + 105/510 ≈ 0.71.
     */
    private float gradientLocation = 150;
    private float gradientStart = (255 - gradientLocation) / 255;
    private float gradientEnd = 0.5F + (255 - gradientLocation) / 510;
    private Bitmap resultBitmap;
    /**
     * Native pixel size of srcBitmap as copied by updateLayout, used as the size of the mask
     * bitmap in drawBlend.
     */
    private int srcWidth;
    private int srcHeight;

    public BlendEffectView(Context context) {
        super(context);
        this.srcRect = new RectF();
    }

    public BlendEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.srcRect = new RectF();
    }

    public BlendEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.srcRect = new RectF();
    }

    /**
     * Euclidean distance between pointers 0 and 1, the base of the pinch zoom ratio.
     */
    private static double pinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt((double) (dx * dx + dy * dy));
    }

    private void recycleBitmap(Bitmap b) {
        if (b != null) {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
    }

    /**
     * Rebuilds the whole composite on every draw, then blits it at the view origin.
     */
    private void drawBlend(Canvas canvas) {
        // The previous result is recycled here, so a bitmap from getResultBitmap stays valid only
        // until the next draw.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resultBitmap);
        c.drawBitmap(this.bgBitmap, this.bgMatrix, null);
        if (this.hasSrc) {
            float[] mMatrixValue = new float[9];
            this.srcMatrix.getValues(mMatrixValue);
            float w = this.srcWidth;
            float h = this.srcHeight;
            Bitmap bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Half the diagonal reaches the corners: for 400 x 300 the radius is 250, and with the
            // default stops the fade runs from about 103 px to about 177 px from the centre,
            // leaving the corners clear.
            double radius = Math.sqrt(w * w + h * h) / 2;
            RectF rectF = new RectF();
            rectF.set(0, 0, w, h);
            // Radial mask that fades the source image out towards its edges
            Shader shader = new RadialGradient(rectF.centerX(), rectF.centerY(), (float) radius, new int[]{0xff000000, 0x00000000}, new float[]{gradientStart, gradientEnd}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // Paint the mask first: black whose alpha falls from 255 to 0 between the two stops
            // and is clamped beyond them.
            newCanvas.drawRect(rectF, paint);
            paint.setShader(null);
            // SRC_IN keeps source colour only where the mask has alpha, so the source takes on the
            // fade, further scaled by srcAlpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setAlpha(srcAlpha);
            newCanvas.drawBitmap(srcBitmap, null, rectF, paint);
            // Place the masked source over the background through the user-edited matrix.
            c.drawBitmap(bitmap, this.srcMatrix, null);
            paint.setXfermode(null);
            paint.setAlpha(255);
        }
        canvas.drawBitmap(resultBitmap, 0.0F, 0.0F, null);
    }

    private void calcMidPoint(PointF out, MotionEvent event) {
        out.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180; move handling
     * uses only its change between events.
     */
    private float calcRotation(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Resets the source to its default placement, dropping any drag, zoom or rotation; it does
     * nothing unless the background is fitted and both bitmaps are alive.
     */
    private void updateLayout() {
        if (this.bgSet && this.srcBitmap != null && !srcBitmap.isRecycled() && this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
            float dstW = (float) this.bgBitmap.getWidth() * this.bgScale;
            float dstH = (float) this.bgBitmap.getHeight() * this.bgScale;
            float w = this.srcBitmap.getWidth();
            float h = this.srcBitmap.getHeight();
            float scale;
            // Taller sources fill 90 percent of the background height, others 80 percent of its
            // width. Example: background shown at 1000 x 800, source 500 x 1000 gives scale 0.72,
            // size 360 x 720 and offset (320, 40).
            if (w < h) {
                scale = dstH * 0.9F / h;
            } else {
                scale = dstW * 0.8F / w;
            }
            this.srcMatrix.reset();
            this.srcMatrix.postScale(scale, scale);
            float[] scaledSize = new float[]{w * scale, h * scale};
            this.srcMatrix.postTranslate((dstW - scaledSize[0]) / 2.0F, (dstH - scaledSize[1]) / 2.0F);
            this.srcRect.set(0, 0, w, h);
            this.srcWidth = (int) w;
            this.srcHeight = (int) h;
        }

    }

    /**
     * After bgSet turns true every later call returns at once, so bgScale keeps the value from the
     * first positive measure.
     */
    private void fitBackground(float specWidthSize, float specHeightSize) {
        if (this.bgBitmap != null) {
            if (!this.bgBitmap.isRecycled()) {
                if (!this.bgSet) {
                    Log.e("specWidthSize", specHeightSize + "    " + specWidthSize);
                    if (specWidthSize > 0.0F && specHeightSize > 0.0F) {
                        this.bgSet = true;
                        float bgW = (float) this.bgBitmap.getWidth();
                        float bgH = (float) this.bgBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        // Fit inside both bounds: 1080 x 1500 offered for a 2000 x 1000 bitmap
                        // gives min(0.54, 1.5) = 0.54, shown as 1080 x 540. bgMatrix has no
                        // translation, so the background sits at the top left.
                        float scale = Math.min(specWidthSize / bgW, specHeightSize / bgH);
                        this.bgScale = scale;
                        matrix.postScale(scale, scale);
                        this.bgMatrix.set(matrix);
                        this.updateLayout();
                    }

                }
            }
        }
    }

    public void recycleBitmaps() {
        this.recycleBitmap(this.bgBitmap);
        this.recycleBitmap(this.srcBitmap);
    }


    /**
     * Null until the first draw with a fitted background.
     */
    public Bitmap getResultBitmap() {
        return this.resultBitmap;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bgSet) {
            Log.e("tag", "isBgSet");
            this.drawBlend(canvas);

        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e("tag", "onMeasure");
        this.fitBackground((float) specWidthSize, (float) specHeightSize);
        if (this.bgSet) {
            // Shrinks the view to the scaled background, so the view-sized result bitmap matches
            // it exactly.
            this.setMeasuredDimension((int) ((float) this.bgBitmap.getWidth() * this.bgScale), (int) ((float) this.bgBitmap.getHeight() * this.bgScale));
            Log.e("tag", "onMeasure1" + this.bgScale);
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        this.invalidate();
        // requestLayout leads to onMeasure, which fits this bitmap only if no background has been
        // fitted yet.
        this.requestLayout();
    }

    /**
     * Values outside 0 to 255 are ignored. Larger values pull both stops inward: 150 gives start ≈
     * 0.41 and end 0.65 + 105/729.3 ≈ 0.79; 255 gives 0 and 0.65.
     */
    public void setGradientLocation(float location) {
        if (location < 0.0F) {
            return;
        } else if (location > 255.0F) {
            return;
        } else {
            this.gradientLocation = location;
            this.gradientStart = (255 - location) / 255;
            this.gradientEnd = 0.65F + (255 - location) / 729.3F;
            this.invalidate();
        }
    }

    public void setSrcAlpha(int alpha) {
        this.srcAlpha = alpha;
        this.invalidate();
    }

    /**
     * Marks the source as present and places it now if the background is fitted; otherwise
     * fitBackground places it later.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
        this.hasSrc = true;
        this.updateLayout();
        this.invalidate();
    }

    /**
     * JUST_DOWN follows a pointer lifting during a pinch; the next move only re-anchors lastTouch,
     * so the drag does not jump to the remaining finger.
     */
    protected static final int MODE_NONE = 0;
    protected static final int MODE_DRAG = 1;
    protected static final int MODE_JUST_DOWN = 2;
    protected static final int MODE_ZOOM = 3;
    protected int touchMode = MODE_NONE;
    protected PointF lastTouch = new PointF();
    protected PointF midPoint = new PointF();
    protected float lastPinchDistance;
    protected float lastRotation;
    protected PointF currentPoint = new PointF();

    /**
     * Scales about midPoint, the centre of the latest pinch, which stays (0, 0) until a second
     * pointer has touched.
     */
    public void zoom(float scale) {
        srcMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        invalidate();
    }

    public void translate(float x, float y) {
        srcMatrix.postTranslate(x, y);
        invalidate();
    }

    public void rotate(float r) {
        srcMatrix.postRotate(r, midPoint.x, midPoint.y);
        invalidate();
    }


    /**
     * Always returns true so the view keeps getting the rest of each gesture; exceptions from
     * pointer lookups are caught and printed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // getX() and getY() with no index read pointer 0.
        currentPoint.set(event.getX(), event.getY());

        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = MODE_DRAG;
                    lastTouch.set(currentPoint.x, currentPoint.y);
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = MODE_JUST_DOWN;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Re-anchor only when the new pointer took index 0, because currentPoint
                    // follows that index.
                    if (event.getActionIndex() < 1) {
                        lastTouch.set(currentPoint.x, currentPoint.y);
                    }
                    lastPinchDistance = (float) pinchDistance(event);
                    lastRotation = calcRotation(event);
                    touchMode = MODE_ZOOM;
                    calcMidPoint(midPoint, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = currentPoint.x - lastTouch.x;
                    float deltaY = currentPoint.y - lastTouch.y;
                    // Each move translates by the change since the previous event, then moves the
                    // anchor.
                    if (touchMode == MODE_DRAG) {
                        translate(deltaX, deltaY);
                        lastTouch.set(currentPoint.x, currentPoint.y);
                    }
                    // Checked after the drag branch so the move that switches modes is not itself
                    // translated.
                    if (touchMode == MODE_JUST_DOWN) {
                        touchMode = MODE_DRAG;
                        lastTouch.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == MODE_ZOOM) {
                        float distance = (float) pinchDistance(event);
                        calcMidPoint(midPoint, event);
                        // Example: distance 200 to 250 scales by 1.25, and angle 30 to 40 degrees
                        // rotates by 10, both about the new midpoint.
                        zoom(distance / lastPinchDistance);
                        lastPinchDistance = distance;
                        float rotation = calcRotation(event);
                        rotate(rotation - lastRotation);
                        lastRotation = rotation;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


}
