// Stand-in for the maker's bordered image view: an ImageView that can stroke a coloured rectangle over its picture.
package org.aurona.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    private boolean showBorder;
    private int borderColor = 0xff888888;
    private float borderWidth = 2;
    private final Paint paint = new Paint();

    public BorderImageView(Context context) { super(context); }
    public BorderImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setShowBorder(boolean show) { showBorder = show; invalidate(); }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
    public void setBorderWidth(float width) { borderWidth = width; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            float h = borderWidth / 2;
            canvas.drawRect(h, h, getWidth() - h, getHeight() - h, paint);
        }
    }
}
