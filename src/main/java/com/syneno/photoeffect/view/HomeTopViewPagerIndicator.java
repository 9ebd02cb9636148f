/*
 * Draws its dots on each onDraw from two ints, the count and the selected index, and both setters
 * invalidate so a change shows at the next frame.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a banner pager: one dot per page, the selected one filled white, the others grey.
 */
public class HomeTopViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewCount;
    private int selected;

    public HomeTopViewPagerIndicator(Context context) {
        this(context, null);
    }

    public HomeTopViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewCount <= 0) {
            return;
        }
        // Dot size follows the view height: the radius is a quarter of it and centres sit one
        // height apart. For example, height 20, width 200 and three dots give radius 5 and centres
        // at 80, 100 and 120; an index outside 0..count-1 leaves every dot grey.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (viewCount - 1)) / 2f;
        for (int i = 0; i < viewCount; i++) {
            paint.setColor(i == selected ? 0xFFFFFFFF : 0x80808080);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
