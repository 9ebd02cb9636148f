/*
 * Draws a bitmap across the full screen width with its lower edge cut into a downward arc. Setting
 * a bitmap triggers a new measure and draw; onMeasure sizes the view to the screen width and the
 * bitmap's aspect ratio and fills bitmapRect, which onDraw paints the bitmap into before laying a
 * white mask over it.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.photoeffect.lib.util.ScreenUtil;

public class ArcImageView extends View {
    private Context context;

    public ArcImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Bitmap displayBitmap;
    private boolean hasBitmap = false;
    private float aspectRatio = 1.0f;
    private RectF bitmapRect = new RectF();
    private Paint paint = new Paint();
    private float arcScale = 2.0f;

    public void setDisplayBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            hasBitmap = true;
            displayBitmap = bm;
            // Height over width, e.g. 600/800 = 0.75; a null or recycled bitmap is ignored and the
            // previous one stays.
            aspectRatio = (float) bm.getHeight() / bm.getWidth();
            requestLayout();
            invalidate();
        }
    }

    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private void drawArc(Canvas canvas) {
        canvas.drawBitmap(displayBitmap, null, bitmapRect, null);
        // A fresh view-sized mask bitmap is allocated on each draw.
        Bitmap tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tempBitmap);
        paint.setColor(Color.WHITE);
        c.drawRect(bitmapRect, paint);
        paint.setAlpha(0);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(xfermode);
        // The circle has radius 2h and its centre h above the top, so its lowest point touches the
        // bottom at mid-width; DST_IN with a transparent paint clears the white inside it. For a
        // square view the arc sits about 0.94h down at the sides, leaving white corners below it
        // that cover the image there.
        c.drawCircle(getWidth() / 2, getHeight() - getHeight() * arcScale,
                getHeight() * arcScale, paint);
        paint.setAlpha(255);
        paint.setXfermode(null);
        canvas.drawBitmap(tempBitmap, 0, 0, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBitmap) {
            drawArc(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasBitmap) {
            int sw = ScreenUtil.getScreenWidth(context);
            // Ignores the parent's constraints: with a 1080 pixel screen width from ScreenUtil and
            // ratio 0.75, the view is 1080 by 810.
            setMeasuredDimension(sw, (int) (sw * aspectRatio));
            bitmapRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
