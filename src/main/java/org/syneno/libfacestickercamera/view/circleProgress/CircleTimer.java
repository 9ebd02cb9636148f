package org.syneno.libfacestickercamera.view.circleProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The interval timer ring around the shutter: start(seconds) shows it and lets the ring run down;
 * when it is empty the listener is told, unless cancel() came first.
 */
public class CircleTimer extends View {

    public interface OnTimerOverListener {
        void onTimerOver();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnTimerOverListener listener;
    private ValueAnimator animator;
    private float left = 0f;

    public CircleTimer(Context context) {
        this(context, null);
    }

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFF8822);
    }

    public void setCircleTimerOver(OnTimerOverListener listener) {
        this.listener = listener;
    }

    public void start(float seconds) {
        cancel();
        setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration((long) (seconds * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                left = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onTimerOver();
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        left = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360 * left, false, paint);
    }
}
