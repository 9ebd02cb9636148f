package com.syneno.photoeffect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ruler inside a MyHorizontalScrollView. Its value is the scroll offset in ruler units, from 0
 * to MAX_VALUE: the mark under the middle of the scroll view. Half a viewport of blank ruler on
 * each side lets both ends reach the middle.
 */
public class RuleView extends View {
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    /** Ruler units; the crop screen reads 9 as the centre and 9 units as 45 degrees. */
    public static final float MAX_VALUE = 18f;

    private final float unitPx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MyHorizontalScrollView scrollView;
    private OnValueChangeListener listener;
    private float value;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitPx = 20 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(unitPx / 10);
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    /** Sets the value without telling the listener and scrolls the ruler to it. */
    public void setDefaultScaleValue(float v) {
        value = Math.max(0, Math.min(MAX_VALUE, v));
        if (scrollView != null) {
            final int x = Math.round(value * unitPx);
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(x, 0);
                }
            });
        }
        invalidate();
    }

    /** The scroll view moved: the value follows its offset, and the listener hears it. */
    public void setScrollerChanged(int l, int t, int oldL, int oldT) {
        value = Math.max(0, Math.min(MAX_VALUE, l / unitPx));
        invalidate();
        if (listener != null) {
            listener.onValueChange(value);
        }
    }

    private int viewportWidth() {
        if (scrollView != null && scrollView.getWidth() > 0) {
            return scrollView.getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = viewportWidth() + Math.round(MAX_VALUE * unitPx);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = viewportWidth() / 2f;
        int h = getHeight();
        // A tick every half unit, a long one on whole units.
        for (int i = 0; i <= MAX_VALUE * 2; i++) {
            float x = start + i * unitPx / 2;
            float len = (i % 2 == 0) ? h * 0.6f : h * 0.3f;
            canvas.drawLine(x, h - len, x, h, paint);
        }
    }
}
