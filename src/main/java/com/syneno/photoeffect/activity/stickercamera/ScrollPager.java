/*
 * Stacks two children vertically and pages between them: child 0 is a preview area and child 1
 * sits directly below it. A finger drag scrolls the pager, and the preview scrolls the opposite
 * way at half speed. On release the pager snaps to a page with a Scroller. Reaching page 0
 * notifies a listener after 500ms, then jumps back to the lower page after 1100ms. A click on the
 * pull-down view runs the same return-to-top sequence, and the pager starts out scrolled down by
 * the screen height.
 */
package com.syneno.photoeffect.activity.stickercamera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.LayoutMetrics;

import org.aurona.lib.screen.DisplayUtil;

public class ScrollPager extends ViewGroup {

    private final Context context;
    private int pageCount = 1;
    private Scroller scroller;
    private PageEventListener pageListener;
    private Handler handler = new Handler();
    /**
     * 下拉控制区高度
     */
    int pullThreshold;
    private ViewGroup previewGroup;
    private float lastY;
    private float lastX;
    private int deltaY;
    private int deltaX;
    private float startX;
    private float startY;
    /**
     * Posted with a 500ms delay, the same as the snap duration, so the listener fires as the
     * scroll animation ends.
     */
    private Runnable notifyTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != pageListener) {
                pageListener.onTopReached();
            }
        }
    };
    /**
     * Jumps back to the lower page without animation and clears the preview's offset, ready for
     * the next pull.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            ScrollPager.this.scrollTo(0, getHeight());
            previewGroup.scrollTo(0, 0);
        }
    };
    private boolean open;
    private int pullLength = 0;
    private int navBarHeight = 0;

    public ScrollPager(Context context) {
        this(context, null);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        this.context = context;
        // The initial scroll is posted, not applied directly, so it runs after construction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, DisplayUtil.getScreenHeight(context));
            }
        }, 1);

        // The context must be an Activity, or this cast throws. The navigation bar check below
        // also stores navBarHeight, which onMeasure adds to the lower page's height.
        WindowManager windowManager = ((Activity) getContext()).getWindowManager();

        if (hasNavigationBar(windowManager)){

        }

    }

    /**
     * Compares the full display size with the usable size. For example, a real height of 1920 and
     * a usable height of 1794 give navBarHeight 126 and return true.
     */
    @TargetApi(17)
    private boolean hasNavigationBar(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        navBarHeight = realHeight - displayHeight;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, its position is applied and invalidate() requests another
        // computeScroll on the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        // This gives the parallax effect. With height 1000 and scrollY 600, i is 400, so the
        // preview is scrolled by 200.
        int i = getHeight() - getScrollY();
        previewGroup.scrollTo(0, i / 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops a running snap and cancels the pending callbacks, so an
                // interrupted return to the top neither notifies nor resets.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    handler.removeCallbacks(notifyTopRunnable);
                    handler.removeCallbacks(resetRunnable);
                }
                lastX = x;
                lastY = y;
                startX = x;
                startY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves up, which scrolls the content up.
                deltaY = (int) (lastY - y);
                deltaX = (int) (lastX - x);
                // A step that would reach or pass either end (0 or child 1's height) is dropped
                // entirely, not clamped.
                if ((getScrollY() + deltaY >= getChildAt(1).getHeight()) || getScrollY() + deltaY <= 0)
                    deltaY = 0;
                scrollBy(0, deltaY);
                previewGroup.scrollBy(0, deltaY / -2);
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_UP: {
                // Snaps to page (scrollY + 0.3·height) / height. With height 1000, scrollY 750
                // gives page 1, and scrollY 650 gives page 0.
                double threshold = getHeight() * 0.3;
                int page = (getScrollY() + (int) threshold) / getHeight();
                int pageCount = getChildCount();
                if (page >= pageCount)
                    page = pageCount - 1;
                int delta = getHeight() * page - getScrollY();
                // The scroll is animated only when moving down to the target page or when
                // returning to page 0.
                if (delta > 0 || page == 0)
                    scroller.startScroll(0, getScrollY(), 0, delta, 500);
                if (page == 0) {
                    handler.postDelayed(notifyTopRunnable, 500);
                    handler.postDelayed(resetRunnable, 1100);
                }
                invalidate();
                // A release is consumed, and not passed to children, when vertical travel exceeds
                // 100px and the touch started above pullThreshold.
                int moveL = (int) (startY - y);
                if (Math.abs(moveL) > 100 && startY < pullThreshold) return true;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View pullDownView = findViewById(R.id.iv_pull_dowm);
        // The click notifies onPullDown, restarts both delayed callbacks, and animates a
        // full-height scroll up over 500ms.
        pullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != pageListener) {
                    pageListener.onPullDown();
                }
                handler.removeCallbacks(notifyTopRunnable);
                handler.removeCallbacks(resetRunnable);
                handler.postDelayed(notifyTopRunnable, 500);
                handler.postDelayed(resetRunnable, 1100);
                scroller.abortAnimation();
                scroller.startScroll(0, getScrollY(), 0, -getHeight(), 500);
                invalidate();
            }
        });
        // computeScroll and dispatchTouchEvent use previewGroup without a null check, so the
        // inflated layout must contain this id.
        previewGroup = (ViewGroup) findViewById(R.id.iv_pre_cream);
        // The pull-down hint bobs between -15px and 10px with overshoot, reversing forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -15f, 10f);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(700);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        pullDownView.startAnimation(translateAnimation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the first pageCount children top to bottom, each at a multiple of its own
        // measured height.
        for (int i = 0; i < pageCount; i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            child.layout(0, height * i, child.getMeasuredWidth(), height + height * i);
        }
        // The second child is always placed directly under the first child's measured height.
        View secondChild = getChildAt(1);
        View firstChild = getChildAt(0);
        secondChild.layout(0, firstChild.getMeasuredHeight(), secondChild.getMeasuredWidth(), firstChild.getMeasuredHeight() + secondChild.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View preView = getChildAt(0);
        View bottomView = getChildAt(1);

        // Child 0 gets the parent's full spec. Child 1's height is navBarHeight plus the layout's
        // bottom offset, keeping the parent's mode, and it bounds the drag range in
        // dispatchTouchEvent.
        measureChild(preView, widthMeasureSpec, heightMeasureSpec);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        LayoutMetrics layoutMetrics = new LayoutMetrics(context);
        int offset = navBarHeight;
        offset += layoutMetrics.getBottomOffset();
        measureChild(bottomView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(offset, specMode));

    }

    /**
     * Only one listener is kept, and a new one replaces the previous one.
     */
    public void setOnPageEventListener(PageEventListener listener) {
        pageListener = listener;
    }


    public interface PageEventListener {
        public void onTopReached();

        public void onPullDown();
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * The value is stored after DisplayUtil.convertDimension converts it.
     */
    public void setPullLength(int pullLength) {
        this.pullLength = DisplayUtil.convertDimension(getContext(), pullLength);
    }
}
