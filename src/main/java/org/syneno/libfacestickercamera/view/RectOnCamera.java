/*
 * Overlay view that draws a short animated focus ring and turns raw touches into camera gestures
 * reported through AutoFocusCallback. onTouchEvent sorts each touch sequence into a two-finger
 * pinch, a horizontal or vertical swipe, or a tap. A tap moves the ring centre to the lift point
 * and calls invalidate, and onDraw then keeps invalidating itself until the animation window ends.
 * Fields carry state between events: the down position, the latest move deltas, the pinch span,
 * and flags that stop a pinch or a detected swipe from also counting as a tap. setIAutoFocus must
 * be called before touches arrive, since the callback is invoked without a null check.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.aurona.lib.screen.DisplayUtil;

public class RectOnCamera extends View {
    private Paint paint;
    private Point center;
    private int screenWidth,  screenHeight;
    private int radius;

    /**
     * A value of -1 means no animation is running; onDraw stamps the start time on the first frame
     * and puts -1 back when the run ends.
     */
    private long startTime = -1;
    private long offsetTime = 0;
    private long duration = 2000;

    private PointF downPoint = new PointF();
    private int downX, downY, deltaX, deltaY;
    /**
     * Distance in pixels a finger must travel by lift time before it counts as a swipe; the move
     * check in onTouchEvent uses the same 100 px as a literal.
     */
    private int swipeThreshold = 100;
    private boolean swipeLeft;
    private AutoFocusCallback autoFocusCallback;

    double currentSpan = 0, lastSpan = 0;
    private boolean isPinching = false;
    /**
     * Cleared by any pinch event, so that lifting the last finger after a pinch is consumed
     * instead of being read as a tap or swipe.
     */
    private boolean tapAllowed = true;
    private boolean swipeDetected = false;

    /** 底部预留区域的高度 */
    private int bottomOffset;

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectOnCamera(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenSize(context);
        initPaint(context);
    }

    public interface AutoFocusCallback {
        /**
         * 点击屏幕回调
         */
        void onFocusTap(MotionEvent event);
        /**
         * 手指快速左右横滑后抬起时回调
         */
        void onSwipeEnd(MotionEvent event,boolean right);
        /**
         * 用户左右滑屏时回调
         */
        void onHorizontalSwipe(boolean left);
        /**
         * 用户上下滑屏时回调
         */
        void onVerticalSwipe();

        /*** 捏合状态改变时回调 */
        void onPinchStateChanged(boolean isPinching);

        /*** 该方法当捏合时实时回调*/
        void onPinchZoom(double deltaDistance);
    }

    /**
     * Uses the full display metrics, not the view's own size, so the default centre and the
     * gesture cut-off lines are in screen pixels.
     */
    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        center = new Point(screenWidth / 2, screenHeight / 2);
        // The ring radius is a tenth of the screen width, for example 108 px on a 1080 px wide
        // display.
        radius = (int) (0.1 * screenWidth);
        // 60 dp converted by DisplayUtil.dip2px; it is subtracted from the three-quarter height
        // line to find where gestures near the bottom stop being reported.
        bottomOffset = DisplayUtil.dip2px(getContext(), 60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        paint.setColor(Color.WHITE);
        Log.i("RectOnCamera", "onDraw");
        if (startTime == -1) {
            startTime = SystemClock.uptimeMillis();
        }

        // Progress runs three times faster than duration, so per goes from 0 to 1 in about 667 ms
        // of a 2000 ms duration, and is clamped to that range.
        float per = (SystemClock.uptimeMillis() - startTime - offsetTime)
                / (float) duration * 3.0f;
        per = Math.max(0, Math.min(per, 1));
        boolean focus = 0 <= per && per < 1;
        if (focus) {
            canvas.save();

            canvas.drawCircle(center.x, center.y, radius, paint);
            // The inner circle grows in the first half and shrinks in the second. With radius 108
            // it starts at 45, reaches 72 at per 0.5, and ends near 44.5 as per approaches 1.
            if (per < 0.5) {
                canvas.drawCircle(center.x, center.y, radius * 5 / 12 + 2
                        * per * (radius * 3 / 12), paint);
            } else {
                canvas.drawCircle(center.x, center.y, radius * 8 / 12 - 2
                        * (per - 00.49f) * (radius * 3 / 12), paint);
            }
            canvas.restore();
        }

        // Redrawing until per reaches 1 drives the animation frame by frame; resetting startTime
        // lets the next invalidate start a fresh run.
        if(focus){
            invalidate();
        } else {
            startTime = -1;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        isPinching = false;

        // A second finger going down starts a pinch, and the starting span is the distance between
        // the two pointers. The pinch-start callback fires only when both fingers are above the
        // cut-off line, for example 1260 px on a 1920 px high screen with a 180 px offset.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
            int xx = Math.abs((int)event.getX(0) - (int)event.getX(1));
            int yy = Math.abs((int)event.getY(0) - (int)event.getY(1));
            currentSpan = Math.sqrt((double) xx * xx + (double) yy * yy);
            lastSpan = currentSpan;
            isPinching = true;
            tapAllowed = false;
            if (event.getY(0) < screenHeight / 4.0f * 3 - bottomOffset && event.getY(1) < screenHeight / 4.0f * 3 - bottomOffset) {
                autoFocusCallback.onPinchStateChanged(true);
            }
        }
        // 手指移动的时候计算两点之间的距离
        else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount) {
            int xx = Math.abs((int)event.getX(0) - (int)event.getX(1));
            int yy = Math.abs((int)event.getY(0) - (int)event.getY(1));
            // The callback gets the change since the previous move, negative as the fingers close;
            // a span going from 300 to 280 reports -20.
            double spaceDistance = Math.sqrt((double) xx * xx + (double) yy * yy);
            if (lastSpan > spaceDistance) {
                autoFocusCallback.onPinchZoom(spaceDistance - lastSpan);
            } else {
                autoFocusCallback.onPinchZoom(spaceDistance - lastSpan);
            }
            lastSpan = spaceDistance;
            isPinching = true;
            tapAllowed = false;
        }
        // 多点触摸时其中一个手指抬起
        else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointerCount) {
            autoFocusCallback.onPinchStateChanged(false);
        }
        // Single-finger handling runs only for events that were not treated as pinch steps above.
        if (!isPinching) {            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                downX = (int) event.getX();
                downY = (int) event.getY();
                swipeDetected = false;
                break;
            case MotionEvent.ACTION_UP:
                // After a pinch, the final lift only re-arms tapping and returns.
                if (!tapAllowed) {
                    tapAllowed = true;
                    break;
                }
                // A horizontal swipe already seen during moves is reported on lift with its
                // direction. Here deltaX is still the field set in ACTION_MOVE, so right is true
                // when the finger ended more than 100 px to the right of where it went down.
                if (swipeDetected) {
                    autoFocusCallback.onSwipeEnd(event, deltaX > 100);
                    break;
                }
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                // The ring centre follows every lift that gets this far, even one that is read as
                // a swipe.
                center = new Point(currentX, currentY);

                float deltaX = event.getX() - downPoint.x;
                float deltaY = event.getY() - downPoint.y;

                // Vertical wins only when it is past the threshold and larger than the horizontal
                // movement: dx 80 with dy 150 is vertical, while dx 150 with dy 80 is horizontal.
                if (Math.abs(deltaY) > swipeThreshold
                        && Math.abs(deltaY) > Math.abs(deltaX)) {
                    autoFocusCallback.onVerticalSwipe();
                } else if (Math.abs(deltaX) > swipeThreshold) {
                    if (deltaX < 0) {
                        swipeLeft = true;
                    } else {
                        swipeLeft = false;
                    }
                    // Horizontal swipes that end below the cut-off line are not reported.
                    if (currentY < screenHeight / 4.0f * 3 - bottomOffset) {
                        autoFocusCallback.onHorizontalSwipe(swipeLeft);
                    }
                    downPoint.set(event.getX(), event.getY());
                } else {
                    // Anything under the threshold is a tap: the callback gets the event, and
                    // invalidate restarts the ring at the new centre.
                    autoFocusCallback.onFocusTap(event);
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.deltaX = (int) event.getX() - downX;
                this.deltaY = (int) event.getY() - downY;
                // Marks a swipe once the finger is more than 100 px sideways and has moved more
                // sideways than up or down. The flag is recomputed on every move, so drifting back
                // towards the start clears it.
                swipeDetected = Math.abs(this.deltaX) > 100
                        && Math.abs(this.deltaX) > Math.abs(this.deltaY);
                break;
            default:
                break;
        }
        }
        // Consuming every event keeps the whole gesture, including later pointer events, coming to
        // this view.
        return true;
    }

    public void setIAutoFocus(AutoFocusCallback callback) {
        autoFocusCallback = callback;
    }
}
