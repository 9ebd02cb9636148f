/*
 * Draws an image span vertically centred on its line and sets the line's font metrics so the line
 * is exactly as tall as the image.
 */
package com.syneno.photoeffect.activity.snap.snap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 解决文本和表情水平居中问题
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // This centres the drawable in the line box. For example, top 0, bottom 60 and a 40px-tall
        // drawable give (60-0-40)/2+0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // For example, a 60px drawable with a 40px font gives top 20 and bottom 40, so ascent
            // is -40 and descent is 20, a 60px line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

}
