// Stand-in for the maker's circle page indicator: one dot per pager page, the current one filled.
package org.aurona.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per pager page in fixed grays, with radius a quarter of the view's height and
 * centres three radii apart, filling the current page's dot.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private ViewPager viewPager;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) { this(context, null); }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (12 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) return;
        float r = getHeight() / 4f;
        float step = r * 3;
        float x0 = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(x0 + i * step, getHeight() / 2f, r, paint);
        }
    }
}
