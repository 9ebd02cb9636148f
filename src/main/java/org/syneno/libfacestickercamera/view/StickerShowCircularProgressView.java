/*
 * Capture button drawn as an image view whose private drawable paints a translucent filled disc, a
 * full ring and a progress arc. The arc sweeps process/total of a circle clockwise from the top,
 * in videoColor in video mode and progressColor otherwise. onMeasure keeps the view square, and
 * the setters trigger redraws by invalidating the drawable.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.aurona.lib.screen.DisplayUtil;

public class StickerShowCircularProgressView extends AppCompatImageView {
    private Paint paint;
    private Drawable drawable;
    private int strokeWidth = 4;
    private int process = 0;
    private boolean isVideo = false;
    private int total = 100;
    /**
     * Colours are ARGB; bgColor is white at about half alpha.
     */
    private int bgColor = 0x80ffffff;
    private int progressColor = 0xffffffff;
    private int ringColor = 0xffffffff;
    private int videoColor = 0xfffd5069;

    public StickerShowCircularProgressView(Context context) {
        this(context, null);
    }

    public StickerShowCircularProgressView(Context context,
                                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerShowCircularProgressView(Context context,
                                           AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The default of 4 is taken as dp and converted to pixels once, here.
        strokeWidth = DisplayUtil.dip2px(getContext(), strokeWidth);

        paint = new Paint();
        paint.setAntiAlias(true);
        drawable = new CircularProgressDrawable();
        setImageDrawable(drawable);
    }

    public int getProcess() {
        return process;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Passes one spec for both dimensions so the view is square: the height spec when the
        // width is wrap_content, otherwise the width spec.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    public void setProcess(int pro) {
        process = pro;
        // Posting the invalidate lets progress updates come from any thread, while the drawable is
        // redrawn on the UI thread.
        post(new Runnable() {
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setStroke(float stroke) {
        strokeWidth = DisplayUtil.dip2px(getContext(), stroke);
        paint.setStrokeWidth(strokeWidth);
        drawable.invalidateSelf();
    }

    public void setTotal(int total) {
        this.total = total;
        drawable.invalidateSelf();
    }

    public void setVideo(boolean video) {
        isVideo = video;
        post(new Runnable() {
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    private class CircularProgressDrawable extends Drawable {
        private RectF arcRect;

        public CircularProgressDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            int size = getWidth();
            // Half the stroke width, using integer division; insetting by it keeps the stroke
            // inside the view. With size 200 and stroke 12, the ring radius is 94, the disc radius
            // is 88, and the arc box runs from 6 to 194.
            float MARGIN = strokeWidth / 2;
            // Allocated on the first draw only; its bounds follow the current size and stroke.
            if (arcRect == null) {
                arcRect = new RectF();
            }
            arcRect.set(MARGIN, MARGIN, size - MARGIN,
                    size - MARGIN);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawCircle(size / 2, size / 2, size / 2 - MARGIN * 2, paint);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            canvas.drawCircle(size / 2, size / 2, size / 2 - MARGIN, paint);

            if (isVideo) {
                paint.setColor(videoColor);
            } else {
                paint.setColor(progressColor);
            }
            // The sweep is process/total of 360 degrees, so process 2500 of total 10000 draws a 90
            // degree arc.
            canvas.drawArc(arcRect, startAngle,
                    process * 360 / (float) total, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

    /**
     * -90 degrees puts the arc start at the top, since canvas angles start at three o'clock and
     * run clockwise.
     */
    private int startAngle = -90;
}
