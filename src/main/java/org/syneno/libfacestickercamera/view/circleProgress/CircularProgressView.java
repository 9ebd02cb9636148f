package org.syneno.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera's shutter button: a disc in the normal colour inside a ring in the second colour.
 * While a video records, the recorded part of the ring (process of total) is drawn in the video
 * colour.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int mNormalColor = 0x33FFFFFF;
    private int mSecondColor = 0xFFFFFFFF;
    private int mVideoProcessColor = 0xFFFF8822;
    private int process = 0;
    private int total = 100;
    private boolean video = false;
    private final float stroke;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = 4 * getResources().getDisplayMetrics().density;
    }

    public void setmNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setmSecondColor(int color) {
        mSecondColor = color;
        invalidate();
    }

    public void setmVideoProcessColor(int color) {
        mVideoProcessColor = color;
        invalidate();
    }

    public void setProcess(int process) {
        this.process = process;
        postInvalidate();
    }

    /** Must not be 0: the recorded arc is process / total of the ring. */
    public void setTotal(int total) {
        this.total = total;
        postInvalidate();
    }

    public void setVideo(boolean video) {
        this.video = video;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mNormalColor);
        canvas.drawCircle(cx, cy, radius - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(mSecondColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (video && process > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(mVideoProcessColor);
            canvas.drawArc(arcRect, -90, process * 360f / total, false, paint);
        }
    }
}
