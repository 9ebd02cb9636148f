/*
 * A seek bar that is measured, drawn and touched as a vertical bar, with progress growing from
 * bottom to top. onMeasure and onSizeChanged give the parent class swapped width and height, and
 * onDraw rotates the canvas so the parent's horizontal drawing fits the tall view. onTouchEvent
 * sets progress from the finger's vertical position through updateProgressFromTouch and flips the
 * tracking flag, which reports each gesture's start and stop to an OnSeekBarTouchListener. Most
 * touch steps and every setProgress call re-run onSizeChanged so the parent class lays itself out
 * again at the swapped size.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class VerticalSeekBar extends AppCompatSeekBar {
    private boolean inScrollingContainer = false;
    private int touchSlop;
    private float downY;
    private OnSeekBarTouchListener seekListener;
    /**
     * Added to the computed progress only when the touch falls inside the padded area, not when
     * the touch is clamped to either end.
     */
    float progressOffset;
    /**
     * True between startTracking and stopTracking; while it is false, ACTION_MOVE only checks the
     * touch slop.
     */
    private boolean tracking;
    public VerticalSeekBar(Context context){
        super(context);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With the single-argument constructor touchSlop stays 0, so any vertical movement starts tracking.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * Maps touch Y to progress with the top of the content area as maximum. For example, take
     * height 200, padding 10 each side and max 100. That gives contentHeight 180, and touchY 100
     * gives relativeY 90, 0.5 and progress 50 plus progressOffset. A touchY of 195 is below 190
     * and gives 0, while touchY 5 gives max.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        float offset = 0;
        float progressF = 0;
        final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        final int contentHeight = height - top - bottom;

        final int touchY = (int) event.getY();
        if(touchY > height-bottom)
            progressF = 0;
        else if(touchY < top)
            progressF = 1;
        else {
            final int relativeY = contentHeight - touchY + top;
            progressF = ((float)relativeY) / contentHeight;
            offset = progressOffset;
        }
        setProgress((int) (offset + progressF * getMax()));
    }

    private void requestParentDisallowIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }
    public void startTracking() {
        tracking = true;
        if (seekListener!=null) {
            seekListener.onStartTrackingTouch(this);
        }
    }
    public void stopTracking() {
        tracking = false;
        if (seekListener!=null) {
            seekListener.onStopTrackingTouch(this);
        }
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating counterclockwise makes the parent's x axis point up. Translating by
        // -getHeight() along that axis moves the bar back inside the view.
        canvas.rotate(-90.0F);
        canvas.translate(-getHeight(), 0.0F);
        super.onDraw(canvas);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the parent measures a horizontal bar whose length comes from
        // our height. The result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes so the parent sizes its drawables for a horizontal bar of length h.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(isEnabled())) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a scroller the down only records downY, so the parent can still take the
                // gesture as a scroll until movement passes touchSlop.
                if (isInScrollingContainer()) {
                    downY = event.getY();
                    break;
                }
                setPressed(true);
                invalidate();
                startTracking();
                updateProgressFromTouch(event);
                requestParentDisallowIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else {
                    final float y = event.getY();
                    // With touchSlop 8 and a down at 100, a move to 105 is ignored and a move to
                    // 109 starts tracking.
                    if (Math.abs(y - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        updateProgressFromTouch(event);
                        requestParentDisallowIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // Handles a tap that never passed the slop. Progress is still set, wrapped in
                    // start and stop callbacks so the listener sees a complete gesture.
                    startTracking();
                    updateProgressFromTouch(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            // Progress keeps the last value set during the gesture.
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event is consumed while enabled, including actions not handled above.
        return true;
    }


    /**
     * Tells VerticalSeekBar whether it is contained in a scrollable container or not.
     * VerticalSeekBar needs to handle touch events differently if it is in a scrollable
     * container by taking advantage of View's ViewConfiguration.getScaledTouchSlop().
     */
    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    /**
     * Sets a listener to receive notifications of when the user starts and
     * stops a touch gesture within the VerticalSeekBar.
     *
     * @param l
     *            The seek bar notification listener
     */
    public void setOnSeekBarChangeListener2(OnSeekBarTouchListener l) {
        seekListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs for programmatic changes too, so the parent class lays itself out again after every
        // progress update.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Callback for listeners of the {@link VerticalSeekBar} to be notified of touch-tracking
     * events.
     *
     */
    public interface OnSeekBarTouchListener {

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekBar The VerticalSeekBar being tracked
         */
        void onStartTrackingTouch(VerticalSeekBar seekBar);
        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekBar The VerticalSeekBar being tracked
         */
        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
}
