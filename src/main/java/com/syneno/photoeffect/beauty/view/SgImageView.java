/*
 * Draws a bitmap through a matrix and lets the user pan with one finger, pinch-zoom with two and
 * double-tap to zoom, then animates the image back into range after release. onLayout builds a
 * base matrix from the scale type, copies it into imageMatrix and records the fitted size in
 * ImageLocation. Touch input changes imageMatrix through scaleBy and translateBy, which both
 * invalidate. Each animation takes a snapshot of imageMatrix in tempMatrix, and on every frame
 * computeScroll reapplies the current interpolated translation or scale on top of that snapshot.
 * After release, width is brought back between the base width and maxScale times it.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class SgImageView extends View {

    /**
     * Tracks the bitmap corners in three spaces: raw bitmap coordinates (topLeft and bottomRight),
     * the base matrix (mapped), and the matrix last given to applyMatrix (current). The current
     * arrays are reused, so the getters return live arrays that the next applyMatrix overwrites.
     */
    public static class ImageLocation {
        private float[] topLeft;
        private float[] bottomRight;
        private float[] mappedTopLeft;
        private float[] mappedBottomRight;
        private float[] currentTopLeft;
        private float[] currentBottomRight;
        private float baseWidth;
        private float baseHeight;

        private ImageLocation() {
            mappedTopLeft = new float[2];
            mappedBottomRight = new float[2];
            currentTopLeft = new float[2];
            currentBottomRight = new float[2];
        }

        // Maps the bitmap corners through the base matrix and stores the resulting base size
        private void mapBounds(Matrix matrix) {
            // Corners are copied first because mapPoints transforms in place, and mapping topLeft
            // directly would overwrite the raw bitmap corners.
            System.arraycopy(topLeft, 0, mappedTopLeft, 0, 2);
            matrix.mapPoints(mappedTopLeft);
            roundPoint(mappedTopLeft);
            System.arraycopy(bottomRight, 0, mappedBottomRight, 0, 2);
            matrix.mapPoints(mappedBottomRight);
            roundPoint(mappedBottomRight);
            // For example, a 1000x500 bitmap fitted with CENTER_INSIDE into a 500x500 view maps to
            // (0,125) and (500,375), which gives baseWidth 500 and baseHeight 250.
            baseWidth = mappedBottomRight[0] - mappedTopLeft[0];
            baseHeight = mappedBottomRight[1] - mappedTopLeft[1];
        }

        private void setTopLeft(float[] topLeft) {
            this.topLeft = topLeft;
        }

        private void setBottomRight(float[] bottomRight) {
            this.bottomRight = bottomRight;
        }

        /**
         * Callers pass imageMatrix, tempMatrix or savedMatrix. Because the current arrays are
         * shared, a caller that needs an earlier result must copy it first, as restoreBounds does
         * with oriTopLeft.
         */
        public void applyMatrix(Matrix matrix) {
            System.arraycopy(topLeft, 0, currentTopLeft, 0, 2);
            matrix.mapPoints(currentTopLeft);
            roundPoint(currentTopLeft);
            System.arraycopy(bottomRight, 0, currentBottomRight, 0, 2);
            matrix.mapPoints(currentBottomRight);
            roundPoint(currentBottomRight);
        }

        public float[] getMappedTopLeft() {
            return mappedTopLeft;
        }

        /**
         * Rounds in place and returns the same array.
         */
        public float[] roundPoint(float[] point) {
            point[0] = Math.round(point[0]);
            point[1] = Math.round(point[1]);
            return point;
        }

        public float getBaseWidth() {
            return baseWidth;
        }

        public float getBaseHeight() {
            return baseHeight;
        }

        public float[] getCurrentTopLeft() {
            return currentTopLeft;
        }

        public float[] getCurrentBottomRight() {
            return currentBottomRight;
        }

        public float getCurrentWidth() {
            return currentBottomRight[0] - currentTopLeft[0];
        }

        public float getCurrentHeight() {
            return currentBottomRight[1] - currentTopLeft[1];
        }
    }

    // Interpolates from start to start + delta using scroller progress in the range 0..1000
    private class ScrollAnimator<T> {
        private Scroller scroller;
        private float startX;
        private float startY;
        private float deltaX;
        private float deltaY;
        private T value;

        private ScrollAnimator(Scroller scroller) {
            this.scroller = scroller;
        }

        private float getCurrentX() {
            // For example, halfway through the scroller reports 500, so with startX 0 and deltaX
            // 40 this returns 20.
            return 1.0f * scroller.getCurrX() / 1000 * deltaX + startX;
        }

        private void startAnimation(float startX, float startY, float deltaX, float deltaY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            // The scroller always runs over a fixed 0..1000 range, so its position works as a
            // fraction for any delta. Sign and size live only in deltaX and deltaY.
            scroller.startScroll(0, 0, 1000, 1000, duration);
        }

        private void setValue(T value) {
            this.value = value;
        }

        private float getCurrentY() {
            return 1.0f * scroller.getCurrY() / 1000 * deltaY + startY;
        }

        private boolean advance() {
            return scroller.computeScrollOffset();
        }

        private boolean isFinished() {
            return scroller.isFinished();
        }

        private void abortAnimation() {
            scroller.abortAnimation();
        }

        private T getValue() {
            return this.value;
        }
    }

    /**
     * If the image is wider than half of maxBoundWidth, a double tap zooms back to the base width;
     * otherwise it zooms in to maxBoundWidth around the tap. With base width 500 and maxScale 3.5,
     * maxBoundWidth is 1750, so at width 500 the scale is 3.5 about the tap, and at width 1750 it
     * is 500/1750.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            ImageLocation loc = imageLocation;
            loc.applyMatrix(imageMatrix);
            float scale;
            float width = loc.getCurrentWidth();
            float midWidth = maxBoundWidth * 0.5f;
            float centerX = e.getX();
            float centerY = e.getY();
            if (width > midWidth) {
                scale = loc.getBaseWidth() / width;
                float[] topLeft = loc.getCurrentTopLeft();
                float[] oriTopLeft = loc.getMappedTopLeft();
                // The pivot is chosen so that the current top-left lands on the base-mapped
                // top-left, which restores the base position as well as the base size.
                float[] center = getScaleCenter(topLeft, oriTopLeft, scale);
                centerX = center[0];
                centerY = center[1];
            } else {
                scale = maxBoundWidth / width;
            }
            animateScale(scale, scale, centerX, centerY);
            // Returning true makes onTouchEvent set gestureInProgress, so the following ACTION_UP
            // skips restoreBounds and does not fight this animation.
            return true;
        }
    }

    private MatrixFactory.SgScaleType scaleType = MatrixFactory.SgScaleType.CENTER_INSIDE;
    private ImageLocation imageLocation;
    private GestureDetector gestureDetector;
    private Matrix imageMatrix;
    private Matrix baseMatrix;
    private Matrix tempMatrix;
    private Matrix savedMatrix;
    private Bitmap bitmap;

    private ScrollAnimator<PointF> scrollAnimator;

    /**
     * Set from the base size times maxScale in updateBounds, so these are 0 until the first layout
     * that has a bitmap.
     */
    private float maxBoundWidth;
    private float maxBoundHeight;
    private float maxScale = 3.5f;

    /**
     * The pointer distance at the previous two-finger move; each pinch step scales by the ratio of
     * the new span to this one.
     */
    private float lastSpan;
    private float lastX;
    private float lastY;

    // -1: none, 0: translate animation, 1: scale animation
    private int animationType = -1;
    /**
     * Duration in milliseconds, used for both flings and scale animations.
     */
    private int animDuration = 600;

    /**
     * Set when a finger is added or lifted, so the next move only re-bases lastX, lastY and
     * lastSpan instead of jumping from stale values.
     */
    private boolean pointerUpPending = false;
    private boolean pointerDownPending = false;
    private boolean gestureInProgress = false;
    /**
     * While true, savedMatrix holds imageMatrix as it was when a pinch first went out of range;
     * restoreBounds clears it.
     */
    private boolean matrixSaved = false;
    private boolean needsLayout = false;

    public SgImageView(Context context) {
        super(context);
        initState();
    }

    public SgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    /**
     * AT_MOST uses the bitmap dimension capped at the spec size, and UNSPECIFIED uses the bitmap
     * dimension.
     */
    private int measureDimension(int measureSpec, int drawableDimension) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(drawableDimension, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = drawableDimension;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Both constructors call this, so every matrix and helper exists before any layout or touch
     * event.
     */
    private void initState() {
        imageLocation = new ImageLocation();
        scrollAnimator = new ScrollAnimator<>(new Scroller(getContext()));
        baseMatrix = new Matrix();
        imageMatrix = new Matrix();
        tempMatrix = new Matrix();
        savedMatrix = new Matrix();
        gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
    }

    private void translateBy(float dx, float dy) {
        // Offsets and pivots are rounded to whole pixels, matching the rounded corners that
        // ImageLocation keeps.
        imageMatrix.postTranslate(Math.round(dx), Math.round(dy));
        invalidate();
    }

    private void scaleBy(float dx, float dy, float px, float py) {
        // Here dx and dy are scale factors, not offsets.
        imageMatrix.postScale(dx, dy, Math.round(px), Math.round(py));
        invalidate();
    }

    /**
     * Requires a non-null bitmap and a current baseMatrix, which is why onLayout calls this right
     * after setting baseMatrix. setMaxScale alone does not refresh the bounds computed here.
     */
    private void updateBounds() {
        imageLocation.setTopLeft(new float[] { 0, 0 });
        imageLocation.setBottomRight(new float[] { bitmap.getWidth(), bitmap.getHeight() });
        imageLocation.mapBounds(baseMatrix);
        maxBoundWidth = Math.round(imageLocation.getBaseWidth() * maxScale);
        maxBoundHeight = Math.round(imageLocation.getBaseHeight() * maxScale);
    }

    /**
     * Tries the translation on a copy of imageMatrix and returns true if any image edge would
     * leave a gap inside the view. As a side effect it overwrites the current corners in
     * imageLocation.
     */
    private boolean exceedsTranslateBounds(float dx, float dy) {
        tempMatrix.set(imageMatrix);
        tempMatrix.postTranslate(Math.round(dx), Math.round(dy));
        imageLocation.applyMatrix(tempMatrix);
        float[] topLeft = imageLocation.getCurrentTopLeft();
        float[] bottomRight = imageLocation.getCurrentBottomRight();
        float[] leftTop = new float[] { 0, 0 };
        float[] rightBottom = new float[] { getWidth(), getHeight() };
        return topLeft[0] > leftTop[0] || bottomRight[0] < rightBottom[0]
                || topLeft[1] > leftTop[1] || bottomRight[1] < rightBottom[1];
    }

    /**
     * Tries the scale on a copy and returns true if the width or height would fall below the base
     * size or exceed the max bound.
     */
    private boolean exceedsScaleBounds(float dx, float dy, float px, float py) {
        tempMatrix.set(imageMatrix);
        tempMatrix.postScale(dx, dy, Math.round(px), Math.round(py));
        imageLocation.applyMatrix(tempMatrix);
        float width = imageLocation.getCurrentWidth();
        float height = imageLocation.getCurrentHeight();
        return width > maxBoundWidth || width < imageLocation.getBaseWidth()
                || height > maxBoundHeight || height < imageLocation.getBaseHeight();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Only the first call after matrixSaved was cleared stores the matrix. Later calls in the same
     * out-of-range pinch keep that first snapshot.
     */
    private void saveMatrix() {
        if (!matrixSaved) {
            matrixSaved = true;
            savedMatrix.set(imageMatrix);
        }
    }

    /**
     * vx and vy are the total offset to slide over animDuration. Offsets that round to 0 on both
     * axes start nothing.
     */
    private void fling(float vx, float vy) {
        if (!scrollAnimator.isFinished()) {
            scrollAnimator.abortAnimation();
        }
        float dx = Math.round(vx);
        float dy = Math.round(vy);
        if (dx != 0 || dy != 0) {
            animationType = 0;
            // Each frame of the fling rebuilds imageMatrix from this snapshot plus the
            // interpolated offset.
            tempMatrix.set(imageMatrix);
            scrollAnimator.startAnimation(0, 0, dx, dy, animDuration);
            invalidate();
        }
    }

    // Animates the image back into the allowed scale range, or slides it back to cover/center in the view
    private void restoreBounds() {
        imageLocation.applyMatrix(imageMatrix);
        float[] topLeft = imageLocation.getCurrentTopLeft();
        float[] bottomRight = imageLocation.getCurrentBottomRight();
        float width = imageLocation.getCurrentWidth();
        float height = imageLocation.getCurrentHeight();
        float baseWidth = imageLocation.getBaseWidth();
        // With base width 500 and maxBoundWidth 1750: width 400 gives 1.25 (grow), width 2000
        // gives 0.875 (shrink), and width 1000 gives 1, which leads to a pan only.
        float restoreScale = width < baseWidth ? baseWidth / width
                : width > maxBoundWidth ? maxBoundWidth / width : 1;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float[] leftTop = new float[] { 0, 0 };
        float[] rightBottom = new float[] { viewWidth, viewHeight };

        // Too wide: scales toward the width saved when the pinch first went out of range, with the
        // pivot chosen to bring the top-left to its saved position. The current top-left is copied
        // because applyMatrix(savedMatrix) overwrites it.
        if (restoreScale < 1.0f) {
            matrixSaved = false;
            float[] oriTopLeft = new float[2];
            System.arraycopy(topLeft, 0, oriTopLeft, 0, 2);
            imageLocation.applyMatrix(savedMatrix);
            float restoredWidth = imageLocation.getCurrentWidth();
            float[] restoredTopLeft = imageLocation.getCurrentTopLeft();
            float scale = restoredWidth / width;
            float[] center = getScaleCenter(oriTopLeft, restoredTopLeft, scale);
            animateScale(scale, scale, center[0], center[1]);

        } else if (restoreScale > 1.0f) {
            matrixSaved = false;
            float[] mappedTopLeft = imageLocation.getMappedTopLeft();
            float[] center = getScaleCenter(topLeft, mappedTopLeft, restoreScale);
            animateScale(restoreScale, restoreScale, center[0], center[1]);

        } else {
            // Scale is in range, so on each axis an image smaller than the view is centered, and a
            // larger one has its gapped edge snapped to the view edge. For example, with view
            // width 1000, image width 600 and left edge 300, dx = 200 - 300 = -100.
            matrixSaved = false;
            float dx = 0;
            float dy = 0;
            if (topLeft[0] > leftTop[0]) {
                if (viewWidth > width) {
                    dx = (viewWidth - width) * 0.5f - topLeft[0];
                } else {
                    dx = -topLeft[0];
                }
            } else if (bottomRight[0] < rightBottom[0]) {
                if (viewWidth > width) {
                    dx = (viewWidth - width) * 0.5f - topLeft[0];
                } else {
                    dx = rightBottom[0] - bottomRight[0];
                }
            }
            if (topLeft[1] > leftTop[1]) {
                if (viewHeight > height) {
                    dy = (viewHeight - height) * 0.5f - topLeft[1];
                } else {
                    dy = -topLeft[1];
                }
            } else if (bottomRight[1] < rightBottom[1]) {
                if (viewHeight > height) {
                    dy = (viewHeight - height) * 0.5f - topLeft[1];
                } else {
                    dy = rightBottom[1] - bottomRight[1];
                }
            }
            if (Math.round(dx) != 0 || Math.round(dy) != 0) {
                fling(dx, dy);
            }
        }
    }

    /**
     * The factor animates from 1 to dx (start 1, delta dx - 1) about the pivot stored as the
     * PointF value. For example, with target 3.5 the factor at halfway is 2.25.
     */
    private void animateScale(float dx, float dy, float px, float py) {
        if (!scrollAnimator.isFinished()) {
            scrollAnimator.abortAnimation();
        }
        animationType = 1;
        tempMatrix.set(imageMatrix);
        scrollAnimator.setValue(new PointF(px, py));
        scrollAnimator.startAnimation(1, 1, dx - 1, dy - 1, animDuration);
        invalidate();
    }

    // Pivot point that maps srcPoint1 onto dstPoint1 when scaling by pointScale
    public float[] getScaleCenter(float[] srcPoint1, float[] dstPoint1, float pointScale) {
        float[] result = new float[2];
        // Scaling by s about p sends q to p + s(q - p); setting that equal to d gives p = (d - s
        // q) / (1 - s). With q 100, d 0 and s 0.5, p is -100. At s 1 no pivot exists, but scaling
        // by 1 is an identity, so (0,0) is returned.
        if (pointScale != 1.0f) {
            float x = (dstPoint1[0] - srcPoint1[0] * pointScale) / (1.0f - pointScale);
            float y = (dstPoint1[1] - srcPoint1[1] * pointScale) / (1.0f - pointScale);
            result[0] = x;
            result[1] = y;
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (animationType != -1 && scrollAnimator != null && scrollAnimator.advance()) {
            imageMatrix.set(tempMatrix);
            if (animationType == 0) {
                translateBy(scrollAnimator.getCurrentX(), scrollAnimator.getCurrentY());
            } else if (animationType == 1) {
                PointF center = scrollAnimator.getValue();
                if (center != null) {
                    float dx = scrollAnimator.getCurrentX();
                    float dy = scrollAnimator.getCurrentY();
                    scaleBy(dx, dy, center.x, center.y);
                }
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageLocation getImageLocation() {
        return imageLocation;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public MatrixFactory.SgScaleType getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so drawing is skipped rather than failing.
        if (bitmap != null && !bitmap.isRecycled() && imageMatrix != null) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding resets imageMatrix to the base fit and drops any zoom or pan. Nothing is
        // rebuilt while no bitmap is set.
        if ((changed || needsLayout) && bitmap != null) {
            Matrix matrix = MatrixFactory.createMatrix(scaleType, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            baseMatrix.set(matrix);
            imageMatrix.set(matrix);
            updateBounds();
            needsLayout = false;
        }
    }

    @Override
    protected void onMeasure(int origWidth, int origHeight) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = measureDimension(origWidth, bitmap.getWidth());
            int height = measureDimension(origHeight, bitmap.getHeight());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(origWidth, origHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first. When it consumes one (a double tap), the
        // manual pan and pinch handling is skipped for that event.
        if (gestureDetector.onTouchEvent(event)) {
            gestureInProgress = true;
        } else {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move stops a running fling or restore animation, but not one started by a
                    // double tap.
                    if (!scrollAnimator.isFinished() && !gestureInProgress) {
                        scrollAnimator.abortAnimation();
                    }
                    if (event.getPointerCount() > 1) {
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        float span = distance(x1, y1, x2, y2);
                        // Scale is relative to the previous move: a span going from 200 to 220
                        // gives 1.1.
                        float scale = span / lastSpan;
                        float px = (x1 + x2) * 0.5f;
                        float py = (y1 + y2) * 0.5f;
                        // Panning during a pinch follows the first pointer, not the midpoint.
                        float dx = x1 - lastX;
                        float dy = y1 - lastY;
                        if (!pointerUpPending && !pointerDownPending) {
                            dx *= 0.65f;
                            dy *= 0.65f;
                            // Damp the gesture once it goes past the allowed scale range
                            if (exceedsScaleBounds(scale, scale, px, py)) {
                                saveMatrix();
                                // Out of range, only a fifth of the step is applied, so 1.1
                                // becomes 1.02 and 0.9 becomes 0.98.
                                scale = 1.0f + (scale - 1.0f) * 0.2f;
                                dx *= 0.5f;
                                dy *= 0.5f;
                            }
                            scaleBy(scale, scale, px, py);
                            translateBy(dx, dy);
                        } else {
                            // The first move after a pointer count change only records new
                            // reference values, which avoids a jump based on a span or position
                            // from before the change.
                            pointerUpPending = false;
                            pointerDownPending = false;
                        }
                        lastSpan = span;
                        lastX = x1;
                        lastY = y1;
                    } else {
                        float x = event.getX();
                        float y = event.getY();
                        // After a finger lifts, pointer 0 may be a different finger, so the first
                        // single-finger move only re-bases lastX and lastY.
                        if (pointerUpPending) {
                            pointerUpPending = false;
                        } else {
                            float dx = (x - lastX) * 0.65f;
                            float dy = (y - lastY) * 0.65f;
                            translateBy(dx, dy);
                        }
                        lastX = x;
                        lastY = y;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerDownPending = true;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    pointerUpPending = true;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (gestureInProgress) {
                        gestureInProgress = false;
                    } else {
                        restoreBounds();
                    }
                    break;
            }
        }
        // Always consuming keeps the rest of the gesture's event stream coming to this view.
        return true;
    }

    public void setAnimDuration(int anim) {
        animDuration = anim;
    }

    /**
     * A first bitmap only sets needsLayout, so its matrix is built at the next onLayout. A
     * replacement of a different size also requests a layout, which resets zoom and pan. One of
     * the same size keeps the current matrix and only redraws.
     */
    public void setBitmap(@NonNull  Bitmap bmp) {
        if (bitmap == null) {
            needsLayout = true;
            bitmap = bmp;
        } else {
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            int newWidth = bmp.getWidth();
            int newHeight = bmp.getHeight();
            bitmap = bmp;
            if (oldWidth != newWidth || oldHeight != newHeight) {
                needsLayout = true;
                requestLayout();
            }
            invalidate();
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Applies the scale to the base matrix, not on top of the current transform, so repeated calls
     * do not compound. When the check rejects the result, the previous matrix is restored.
     */
    public void setScale(float sx, float sy, float px, float py, boolean exceedCheck) {
        Matrix current = new Matrix(imageMatrix);
        imageMatrix.set(baseMatrix);
        if (!exceedCheck || !exceedsScaleBounds(sx, sy, px, py)) {
            scaleBy(sx, sy, px, py);
        } else {
            imageMatrix.set(current);
        }
    }

    public void setScaleType(MatrixFactory.SgScaleType type) {
        scaleType = type;
    }

    /**
     * Like setScale, the offset is absolute from the base matrix, and a translation that would
     * leave a gap is rejected only when exceedCheck is true.
     */
    public void setTranslate(float dx, float dy, boolean exceedCheck) {
        Matrix current = new Matrix(imageMatrix);
        imageMatrix.set(baseMatrix);
        if (!exceedCheck || !exceedsTranslateBounds(dx, dy)) {
            translateBy(dx, dy);
        } else {
            imageMatrix.set(current);
        }
    }

    /**
     * CENTER keeps the bitmap at size 1, CENTER_INSIDE fits the whole bitmap inside the view, and
     * CENTER_CROP covers the view. For a 1000x500 bitmap in a 500x500 view, CENTER_INSIDE gives
     * scale 0.5 with dy 125, and CENTER_CROP gives scale 1.0 with dx -250. Offsets are rounded to
     * whole pixels.
     */
    static class MatrixFactory {
        private static Matrix createMatrix(SgScaleType type, float targetWidth, float targetHeight, float sourceWidth, float sourceHeight) {
            Matrix matrix = new Matrix();
            if (type == SgScaleType.CENTER) {
                float dx = Math.round((targetWidth - sourceWidth) * 0.5f);
                float dy = Math.round((targetHeight - sourceHeight) * 0.5f);
                matrix.setTranslate(dx, dy);
            } else if (type == SgScaleType.CENTER_INSIDE) {
                float scale = Math.min(targetWidth / sourceWidth, targetHeight / sourceHeight);
                float dx = Math.round((targetWidth - sourceWidth * scale) * 0.5f);
                float dy = Math.round((targetHeight - sourceHeight * scale) * 0.5f);
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            } else if (type == SgScaleType.CENTER_CROP) {
                float scale = Math.max(targetWidth / sourceWidth, targetHeight / sourceHeight);
                float dx = Math.round((targetWidth - sourceWidth * scale) * 0.5f);
                float dy = Math.round((targetHeight - sourceHeight * scale) * 0.5f);
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            }
            return matrix;
        }

        enum SgScaleType {
            CENTER, CENTER_INSIDE, CENTER_CROP
        }
    }
}
