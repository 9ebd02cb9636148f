/*
 * Turns touch events into panning, pinch scaling and two-finger rotation of the shown image. It
 * relies on touchMode, lastPoint, lastSpacing, lastRotation and centerPoint inherited from the
 * base class. Each finger-down posts a message whose handler sets pressPending and reports event 0
 * to the listener, so the report arrives after onTouchEvent returns. setLockTouch turns all of
 * this off. The setLeft, setRight, setTop, setBottom and setCenter helpers pan the bitmap
 * rectangle to an edge or the middle of the view.
 */
package org.syneno.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Customized ImageView which supports touch events
 */
public class ImageViewTouch extends ImageViewTouchBase {

    protected int touchSlop;

    protected float zoomThreshold;

    protected int defaultMode;

    public OnImageViewTouchListener listener;

    // 控制参数，默认都开启
    protected boolean doubleTapEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean panEnabled = true;

    private boolean rotateEnabled = true;
    private int radius = 30;
    private float scaleStep = 1f;

    protected boolean lockTouch = false;


    private boolean pressPending = false;
    private int tapCount = 0;

    /**
     * A Handler built without a looper binds to the looper of the thread that creates the view.
     * Message 1, sent on finger-up, is received but does nothing.
     */
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pressPending = true;
                if (listener != null) {
                    listener.onEvent(0);
                }
            } else if (msg.what == 1) {

            }
        }

    };

    boolean touchFlag = false;

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The platform touch slop is already scaled for screen density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        defaultMode = 1;
    }

    @Override
    protected void setupDrawable(Drawable bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
        super.setupDrawable(bitmap, initial_matrix, min_zoom, max_zoom);
        // Example: a maximum scale of 3 gives a zoom threshold of 1.
        zoomThreshold = getMaxScale() / 3f;
    }

    /**
     * Distance between the first two pointers, for example (0,0) and (30,40) give 50. It needs at
     * least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to 180. For
     * example, pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
     */
    private float computeRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (lockTouch) {
            // Returning false leaves the event unconsumed, so the rest of that gesture is not
            // delivered to this view.
            return false;
        } else {
            // Masking drops the pointer index bits so that pointer-down and pointer-up events
            // match their constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    eventHandler.sendEmptyMessage(0);
                    break;


                case MotionEvent.ACTION_UP:
                    eventHandler.sendEmptyMessage(1);

                    break;
            }
            // touchMode: 1 dragging, 2 a second pointer was lifted, 3 two-finger scale and rotate
            try {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Only a pointer landing at index 1 or higher starts two-finger mode.
                        if (event.getActionIndex() < 1)
                            break;
                        lastSpacing = spacing(event);
                        lastRotation = computeRotation(event);
                        touchMode = 3;
                        midPoint(centerPoint, event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Mode 2 makes the next move reset lastPoint instead of panning by the
                        // jump to the remaining finger.
                        touchMode = 2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Pans by the change since the last event: from (100,100) to (110,95)
                            // calls panBy(10,-5).
                            float x = event.getX() - lastPoint.x;
                            float y = event.getY() - lastPoint.y;
                            panBy(x, y);
                            lastPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 2) {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {
                            // scale
                            if (scaleEnabled) {
                                float new_spacing = spacing(event);

                                // Skipping a zero spacing avoids dividing by zero when both
                                // pointers sit on the same spot.
                                if (lastSpacing != 0) {
                                    float scale = new_spacing / lastSpacing;
                                    // Scaling is relative per move: a spacing going from 100 to
                                    // 120 scales by 1.2. A drop from 100 to 15 (0.15) is ignored,
                                    // but lastSpacing still updates.
                                    if (scale >= 0.2f)
                                        postScale(scale);
                                }
                                lastSpacing = new_spacing;
                            }

                            // rotate
                            if (rotateEnabled) {
                                float new_rotation = computeRotation(event);
                                // Rotates by the change in angle since the last move, not by the
                                // absolute angle.
                                postRotate(new_rotation - lastRotation);
                                lastRotation = new_rotation;
                            }
                        }
                        break;

                }
            } catch (Exception e) {
                // Any exception, such as reading a second pointer that is gone, is printed and
                // swallowed, and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }

            // Consuming the event keeps the following moves of the gesture coming to this view.
            return true;
        }

    }


    /**
     * degrees goes to postRotate, so it is an angle, not a scale factor.
     */
    public void zoomBy(float degrees) {
        // The argument goes to postRotate, so this rotates rather than zooms.
        postRotate(degrees);
        invalidate();
    }

    /**
     * scale goes to postScale as a relative factor.
     */
    public void zoomOut(float scale) {
        postScale(scale);
        invalidate();
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public int getRadius() {
        return radius;
    }

    public void setBottom() {
        RectF rect = getBitmapRect();
        // Example: with a view height of 800 and a bitmap bottom at 700, this pans down by 100.
        panBy(0, (float) getHeight() - rect.bottom);
    }

    public void setCenter() {
        RectF rect = getBitmapRect();
        float x1 = -rect.left;
        float y1 = -rect.top;
        float x2 = getWidth() - rect.right;
        float y2 = getHeight() - rect.bottom;

        // Averaging the shift that aligns the left edge with the shift that aligns the right edge
        // centers the rect. For example, a width of 400 with the rect from 50 to 250 gives
        // (-50+150)/2 = 50, which moves the rect to 100 to 300.
        panBy((x1 + x2) / 2, (y1 + y2) / 2);
    }

    public void setLeft() {
        RectF rect = getBitmapRect();
        // Moves the bitmap's left edge to x = 0.
        panBy(-rect.left, 0);
    }

    public void setLockTouch(boolean lock) {
        lockTouch = lock;
    }

    public void setRight() {
        RectF rect = getBitmapRect();
        // Moves the bitmap's right edge to the view's right edge.
        panBy((float) getWidth() - rect.right, 0);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setTop() {
        RectF rect = getBitmapRect();
        // Moves the bitmap's top edge to y = 0.
        panBy(0, -rect.top);

    }

    public interface OnImageViewTouchListener {
        /**
         * eventType 0 is sent for a finger press.
         */
        void onEvent(int eventType);
    }

}
