/*
 * A ScrollView that records where a touch began only when the content is scrolled to the top. It
 * turns the downward distance into a visual offset of the first child, and on release into an open
 * request. downY holds the start point, with -1 meaning no pull is possible; both the intercept
 * path and the touch path set it.
 */
package com.syneno.photoeffect.activity.stickercamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The home screen's scroll view. Pulling it down from the top by more than 100 dp and letting go
 * opens the camera through the listener; while pulling, the content follows the finger at half
 * speed.
 */
public class PullScrollView extends ScrollView {

    public interface OnOpenListener {
        void onOpen();
    }

    private OnOpenListener onOpenListener;
    /**
     * -1 marks a gesture that did not start at the top, so pull() returns 0 for it.
     */
    private float downY = -1;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    /**
     * Counts only downward distance; a move above the start point counts as 0.
     */
    private float pull(MotionEvent ev) {
        return downY < 0 ? 0 : Math.max(0, ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start point is recorded here as well, because when a child takes the DOWN event
            // this view only sees it in onInterceptTouchEvent.
            downY = getScrollY() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0 && pull(ev) > 0 && getChildCount() > 0) {
                    // The content moves half the pull distance: a 200 px pull shifts it down 100
                    // px.
                    getChildAt(0).setTranslationY(pull(ev) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never opens. At density 3 the threshold is 300 px of finger
                // movement, measured before the halving.
                boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pull(ev) > 100 * getResources().getDisplayMetrics().density;
                if (getChildCount() > 0) {
                    getChildAt(0).setTranslationY(0);
                }
                downY = -1;
                if (open && onOpenListener != null) {
                    onOpenListener.onOpen();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
