/*
 * Draws two vertical and two horizontal lines that split the view into thirds. It has no state
 * beyond its paint, and the lines are recomputed from the current size on each draw.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rule-of-thirds lines over the camera preview, shown while the grid setting is on.
 */
public class CameraGridView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraGridView(Context context) {
        this(context, null);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 is about 60% opaque white. The stroke width is one dp expressed in pixels.
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // i = 1 and i = 2 give the lines at one third and two thirds. For a 1080-pixel-wide view,
        // x = 360 and 720. Float division keeps the positions exact when the size is not divisible
        // by 3.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
        }
    }
}
