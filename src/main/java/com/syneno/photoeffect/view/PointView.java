/*
 * Takes its horizontal span and page height once, at construction, and redraws the dots whenever
 * setPoint changes the index or count.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The page dots under the horizontal home pager: one dot per page, the current one filled.
 */
public class PointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int viewWidth;
    private final int pageHeight;
    private int index;
    private int count;

    public PointView(Context context, int viewWidth, int pageHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.pageHeight = pageHeight;
    }

    public void setPoint(int index, int count) {
        this.index = index;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page, or none, shows no dots.
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 12 * density;
        // Dots sit 8 dp above the bottom of whichever is shorter, the view or the page, and are
        // centred on the given width rather than the measured one; at density 2 with width 720 and
        // three pages, the centres fall at 336, 360 and 384.
        float y = Math.min(getHeight(), pageHeight) - 8 * density;
        float x = (viewWidth - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == index ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
