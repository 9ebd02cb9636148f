/*
 * An image view whose touch handling has two modes, chosen by the inherited touchLocked flag. When
 * unlocked, events go to the zooming view; when locked, every event is consumed and turned into
 * drag callbacks. onTouchEvent records the finger position and a dragging flag and then calls the
 * protected onDrag hooks, which forward to the listener. onDraw reads the same state to outline
 * the spot.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The acne editor's picture. While touch is locked (manual editing), a press shows a spot of the
 * set width under the finger and reports start, moves and the release point instead of zooming.
 */
public class AnceView extends ResetScaleImageView {

    public interface OnSingleDragListener {
        void onDragRelease(MotionEvent motionEvent);

        void onDragStart(MotionEvent motionEvent);

        void onDragMove(MotionEvent motionEvent);

        void onDragEnd(MotionEvent motionEvent);
    }

    private OnSingleDragListener singleDragListener;
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Spot diameter in pixels; onDraw uses half of it as the circle radius.
     */
    private int pointWidth = 40;
    private boolean dragging;
    private float touchX, touchY;
    /**
     * Where the current press began. It is copied before being passed on, so a later press cannot
     * change a point that a handler kept.
     */
    private final Point downPoint = new Point();

    public AnceView(Context context) {
        super(context);
        initPaint();
    }

    public AnceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AnceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        spotPaint.setStyle(Paint.Style.STROKE);
        spotPaint.setStrokeWidth(3);
        spotPaint.setColor(Color.WHITE);
    }

    public void setOnSingleDragListener(OnSingleDragListener listener) {
        singleDragListener = listener;
    }

    public void setPointWidth(int width) {
        pointWidth = width;
        invalidate();
    }

    public int getPointWidth() {
        return pointWidth;
    }

    /** Shows another picture of the same edit and keeps the user's zoom and pan. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        // Copies the display matrix before the bitmap changes, so the zoom and pan in place at
        // this moment are the ones reapplied.
        Matrix keep = new Matrix(getDisplayMatrix());
        setImageBitmap(bitmap, keep, -1f, -1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchLocked) {
            return super.onTouchEvent(event);
        }
        // The position is stored on every event so onDraw can place the spot, and the invalidate
        // below redraws after each event.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downPoint.set((int) touchX, (int) touchY);
                onDragStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(event);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // On release the listener gets onDragRelease first and onDragEnd second. A cancel
                // skips the release, so only a completed lift reaches onDragRelease.
                onDragRelease(new Point(downPoint), event);
                onDragEnd(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onDragEnd(event);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true while locked keeps the whole gesture here, so the parent class's zoom
        // handling never sees it.
        return true;
    }

    protected void onDragStart(MotionEvent e) {
        if (singleDragListener != null) singleDragListener.onDragStart(e);
    }

    protected void onDragMove(MotionEvent e) {
        if (singleDragListener != null) singleDragListener.onDragMove(e);
    }

    protected void onDragRelease(Point downPoint, MotionEvent e) {
        if (singleDragListener != null) singleDragListener.onDragRelease(e);
    }

    protected void onDragEnd(MotionEvent e) {
        if (singleDragListener != null) singleDragListener.onDragEnd(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The spot is drawn after the picture so the outline sits on top, and only while a press
        // is down.
        if (dragging) {
            canvas.drawCircle(touchX, touchY, pointWidth / 2f, spotPaint);
        }
    }
}
