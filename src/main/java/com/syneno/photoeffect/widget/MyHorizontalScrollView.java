/*
 * Horizontal scroll view that reports every change of scroll offset to one optional listener.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener scrollListener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        scrollListener = null;
    }

    public interface OnScrollChangedListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Runs after the base class has handled the change; l and t are the new offsets and oldl
        // and oldt the previous ones. Only the last listener set receives them, and setting null
        // stops the reports.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
}
