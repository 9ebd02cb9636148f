/*
 * Implements pinch zoom and panning by changing this view's own layout width and height, between
 * the size given to setInitWidth and three times that, and by scrolling the parent, which must be
 * a FrameLayout. One finger drags through setDragMatrix. A second finger switches to zoom mode,
 * where setZoomMatrix pans while the finger spread stays within 100 px of its value at the gesture
 * start; beyond that it resizes the view and reports each step's scale Matrix to the listener.
 * onInterceptTouchEvent decides whether children or this view get the events. The listener is
 * called without a null check, so it must be set before touches arrive.
 */
package org.syneno.libbeautiful.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

@SuppressLint("AppCompatCustomView")
public class MyZoomView extends FrameLayout {
    /**
     * Cleared by resetView and set again only by setTouchAble; while it is false, onTouchEvent
     * still consumes events but ignores them.
     */
    private boolean touchAble = true;
    private static final String TAG = "MyZoomView";
    //两种模式
    private static final int MODE_DRAG = 1;//拖动
    private static final int MODE_ZOOM = 2;//缩放
    /**
     * Stays 0 until the first down or the first intercepted two-finger event; in mode 0 a move
     * neither drags nor zooms.
     */
    private int mMode = 0;

    /**
     * Updated after each zoom step, so each scale is relative to the previous step, not to the
     * gesture start.
     */
    private float mStartDis;//开始的两点之间的距离

    private PointF startPoint = new PointF();
    private int initWidth;
    private int initHeigth;
    private int maxWidth;
    private int maxHeigth;
    /**
     * When true, one-finger touches go to children and two-finger touches are intercepted for
     * zooming.
     */
    private boolean isManual;
    private OnZoomListener mListener;
    private boolean isFaceSticker = true;
    private boolean isHairStyle = false;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Spread between the two pointers at the first zoom move of a gesture; later steps compare
     * against it to tell panning from pinching.
     */
    private float downPointDis;
    /**
     * Set at that first move and cleared on any pointer lift, so the next two-finger gesture
     * records new reference values.
     */
    boolean isOnce = false;

    public interface OnZoomListener {
        void onMatrix(Matrix matrix);

        void onTouchDownLayoutP();

        void onTouchUpLayoutP();
    }

    public MyZoomView(Context context) {
        super(context);
        init();
    }

    public MyZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        mListener = listener;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // One pointer keeps the default handling so a child gets it. With two or more, this view
        // takes over the gesture and enters zoom mode with the current spread.
        if (isManual) {//手动缩放
            int count = event.getPointerCount();
            if (count == 1) {//单指触摸
                Log.d(TAG, "onInterceptTouchEvent: 涂抹");
                return super.onInterceptTouchEvent(event);
            } else {
                mListener.onTouchDownLayoutP();
                Log.d(TAG, "onInterceptTouchEvent: 缩放");
                mMode = MODE_ZOOM;
                mStartDis = distance(event);//获取两点之间开始距离
                return true;
            }
        } else {
            Log.d(TAG, "onInterceptTouchEvent: 缩放2");
            // Outside manual mode, children get events only while isFaceSticker is true; otherwise
            // every event is intercepted.
            if (isFaceSticker) {
                return super.onInterceptTouchEvent(event);
            }
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Restores the initial size, scrolls the parent back to the origin and disables touch until
     * setTouchAble(true) is called.
     */
    public void resetView() {
        touchAble = false;
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        }
        layoutParams.width = initWidth;
        layoutParams.height = initHeigth;
        setLayoutParams(layoutParams);
        ((FrameLayout) getParent()).scrollTo(0,0);
        mListener.onTouchUpLayoutP();
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;

    }

    public void setTouchDown(MotionEvent event) {
        mListener.onTouchDownLayoutP();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With hair style on, events are consumed but nothing moves.
        if (!isHairStyle) {
            if (touchAble) {
                if (layoutParams == null) {
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                }
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        Log.i("ACTION_POINTER_UP", "MODE_DRAG");
                        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                            // Only the primary pointer has raw coordinates here, so the remaining
                            // pointer's raw position is its local position plus the view's screen
                            // offset. For example, getRawX 500 with getX 200 gives an offset of
                            // 300, so a remaining pointer at local 350 becomes 650. This keeps a
                            // later one-finger drag from jumping.
                            int keep = event.getActionIndex() == 0 ? 1 : 0;
                            startPoint.set(event.getX(keep) + event.getRawX() - event.getX(), event.getY(keep) + event.getRawY() - event.getY());
                        }
                        isOnce = false;
                        // Any lift returns to drag mode, so the remaining finger goes on panning
                        // from startPoint.
                        mMode = MODE_DRAG;
                        mListener.onTouchUpLayoutP();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mMode = MODE_DRAG;
                        startPoint.set(event.getRawX(), event.getRawY());
                        mListener.onTouchDownLayoutP();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (mMode == MODE_ZOOM) {
                            // The first zoom move records the reference points and the spread for
                            // this gesture.
                            if (!isOnce) {
                                startPointA.set(event.getRawX(), event.getRawY());
                                startPointB.set(event.getX(1), event.getY(1));
                                isOnce = true;
                                downPointDis = distance(event);
                            }
                            //计算缩放比例
                            setZoomMatrix(event);
                        } else if (mMode == MODE_DRAG) {
                            setDragMatrix(event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Records the spread between pointers 0 and 1 as the base for the next
                        // scale.
                        mMode = MODE_ZOOM;
                        mStartDis = distance(event);
                        break;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Scrolls the parent by the finger's raw movement since the last event, with the opposite sign
     * so the content follows the finger. An axis is dropped for this event when its new scroll
     * would fall below 0 or beyond the extra size. With width 2000, initial width 1000 and scrollX
     * 950, a 100 px move left would give 1050 > 1000, so x does not move.
     */
    public void setDragMatrix(MotionEvent event) {
        int disX = (int) (event.getRawX() - startPoint.x);
        int disY = (int) (event.getRawY() - startPoint.y);
        if (Math.abs(((FrameLayout) getParent()).getScrollX() - disX) > getWidth() - initWidth || (((FrameLayout) getParent()).getScrollX() - disX < 0)) {
            disX = 0;
        }
        if (Math.abs(((FrameLayout) getParent()).getScrollY() - disY) > getHeight() - initHeigth || (((FrameLayout) getParent()).getScrollY() - disY < 0)) {
            disY = 0;
        }

        ((FrameLayout) getParent()).scrollBy(-disX, -disY);
        // Resetting the start point makes each event's delta incremental.
        startPoint.set(event.getRawX(), event.getRawY());
    }

    private PointF startPointA = new PointF();
    private PointF startPointB = new PointF();

    /**
     * Returns false if, on either axis, the two pointers moved in opposite directions or one of
     * them did not move; it returns true only when both moved the same way on both axes.
     */
    private boolean isDouLineMove(PointF endPointA, PointF endPointB) {
        float disAx = endPointA.x - startPointA.x;
        float disBx = endPointB.x - startPointB.x;

        float disAy = endPointA.y - startPointA.y;
        float disBy = endPointB.y - startPointB.y;
        if ((disAx <= 0 && disBx >= 0) || (disAx >= 0 && disBx <= 0) || (disAy <= 0 && disBy >= 0) || (disAy >= 0 && disBy <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * 双指缩放与平移
     */
    private void setZoomMatrix(MotionEvent event) {
        int count = event.getPointerCount();
        if (count >= 2) {
            float disNew = distance(event);//获取终点距离

            //获取缩放中心点坐标
            float f_x = (event.getX(1) - event.getX(0)) / 2 + event.getX(0);
            float f_y = (event.getY(1) - event.getY(0)) / 2 + event.getY(0);
            // Maps the midpoint into the view's initial size; at width 2000 with an initial width
            // of 1000, local 800 becomes 400.
            f_x = f_x * initWidth / getWidth();
            f_y = f_y * initHeigth / getHeight();

            if (disNew > 100) {//大于100才缩放，否则意味着太近了，缩放了也看不出效果
                // Going past the maximum keeps the current size rather than clamping to the
                // maximum, while going below the initial size clamps to it. At an initial width of
                // 1000, width 2800 with scale 1.2 gives 3360 > 3000 and stays 2800, and width 1500
                // with scale 0.5 becomes 1000.
                float scale = disNew / mStartDis;
                //图片高为缩放比例的高
                float ylength = getHeight() * scale;
                //图片宽为缩放比例的宽
                float xlength = getWidth() * scale;
                if (ylength > maxHeigth) {
                    ylength = getHeight();
                }
                if (ylength < initHeigth) {
                    ylength = initHeigth;
                }
                if (xlength > maxWidth) {
                    xlength = getWidth();
                }
                if (xlength < initWidth) {
                    xlength = initWidth;
                }

                // The scroll correction is the midpoint plus the growth in size, minus the mapped
                // midpoint and the current scroll. At an initial and current width of 1000,
                // midpoint 400, new width 1200 and scroll 0, x gives 400 + 200 - 400 - 0 = 200.
                float f_xmax = (event.getX(1) - event.getX(0)) / 2 + event.getX(0) + (xlength - getWidth());
                float f_ymax = (event.getY(1) - event.getY(0)) / 2 + event.getY(0) + (ylength - getHeight());
                //视图放大应该为 放大后到放大前的距离差

                f_xmax = f_xmax - f_x - ((FrameLayout) getParent()).getScrollX();
                f_ymax = f_ymax - f_y - ((FrameLayout) getParent()).getScrollY();

                Matrix matrix = new Matrix();
                // The listener gets the step ratio of new to current width, e.g. 1200/1000 = 1.2,
                // not the total zoom.
                float scaleNeedChange = xlength / ((float) getWidth());
                Log.i("lucalc", "scaleNeedChange ori:" + scaleNeedChange);
                matrix.postScale(scaleNeedChange, scaleNeedChange);
                PointF realpointa = new PointF();
                PointF realpointb = new PointF();
                realpointa.set(event.getRawX(), event.getRawY());
                realpointb.set(event.getX(1), event.getY(1));
                // While the spread stays within 100 px of its value at the first zoom move, the
                // step pans by the primary pointer's raw movement, with the same bounds as
                // setDragMatrix. Once the fingers move further apart or closer, the remaining
                // steps of the gesture zoom.
                if (Math.abs(distance(event) - downPointDis) < 100) {
                    Log.i("zoom", "平行移动");
                    int f_scroolx = (int) (realpointa.x - startPointA.x);
                    int f_scrooly = (int) (realpointa.y - startPointA.y);
                    f_scroolx = (Math.abs(((FrameLayout) getParent()).getScrollX() - f_scroolx) > getWidth() - initWidth || (((FrameLayout) getParent()).getScrollX() - f_scroolx < 0)) ? 0 : f_scroolx;
                    f_scrooly = (Math.abs(((FrameLayout) getParent()).getScrollY() - f_scrooly) > getHeight() - initHeigth || (((FrameLayout) getParent()).getScrollY() - f_scrooly < 0)) ? 0 : f_scrooly;
                    ((FrameLayout) getParent()).scrollBy(-f_scroolx, -f_scrooly);

                } else {
                    Log.i("zoom", "缩放");
                    // Called on every zoom step, even when the size ends up unchanged.
                    mListener.onMatrix(matrix);
                    // Layout and scroll change only when the integer size differs, so an equal
                    // size causes no relayout.
                    if (Math.abs(layoutParams.width - (int) xlength) > 0 || Math.abs(layoutParams.height - (int) ylength) > 0) {
                        layoutParams.width = (int) xlength;
                        layoutParams.height = (int) ylength;
                        setLayoutParams(layoutParams);
                        ((FrameLayout) getParent()).scrollBy((int) f_xmax, (int) f_ymax);

                    }
                    // The base spread advances only when zooming, so a pan step keeps the spread
                    // from the last zoom step.
                    mStartDis = disNew;
                }
                // Updated after both branches so that pan deltas stay incremental.
                startPointA.set(event.getRawX(), event.getRawY());
                startPointB.set(event.getX(1), event.getY(1));

                // Panning and focal shifts can push the scroll negative, so a negative axis is
                // snapped back to zero.
                if (((FrameLayout) getParent()).getScrollX() < 0 || ((FrameLayout) getParent()).getScrollY() < 0) {
                    ((FrameLayout) getParent()).scrollTo(Math.max(0, ((FrameLayout) getParent()).getScrollX()), Math.max(0, ((FrameLayout) getParent()).getScrollY()));
                }
            }
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1 in local coordinates.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);//两个数平方的相加再开根号
    }

    public void setHairStyle(boolean hairStyle) {
        isHairStyle = hairStyle;
    }

    public void isFaceSticker(boolean faceSticker) {
        isFaceSticker = faceSticker;
    }

    /**
     * Drag bounds, zoom limits and resetView all read these sizes, so call this before gestures;
     * the maximum is three times each size.
     */
    public void setInitWidth(int width, int heigth) {
        initWidth = width;
        initHeigth = heigth;
        maxWidth = 3 * initWidth;
        maxHeigth = 3 * initHeigth;
    }
}
