// Stand-in for the maker's touch pointer: a transparent overlay that shows a ring at the touched point and passes touches on.
package org.aurona.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchPointView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchListener pointListener;
    private boolean showPoint;
    private float x, y;
    private int pointColor = Color.WHITE;

    public TouchPointView(Context context) { this(context, null); }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** The listener that gets the touches while the pointer is in use; null passes them through. */
    public void setPointListener(OnTouchListener listener) {
        pointListener = listener;
        if (listener == null) {
            showPoint = false;
            invalidate();
        }
    }

    /** Shows the ring at (x, y) in the given colour. */
    public void showPoint(float x, float y, int color) {
        this.x = x;
        this.y = y;
        pointColor = color;
        showPoint = true;
        invalidate();
    }

    public void hidePoint() {
        showPoint = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pointListener != null && pointListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPoint) {
            float r = 24 * getResources().getDisplayMetrics().density;
            paint.setColor(pointColor);
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
