package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The slim editor's picture. While touch is locked (manual slimming), a drag does not zoom: it
 * reports its start, every move (for the magnifier) and, on release, the move from the press
 * point, and the brush circle of the set radius is drawn under the finger.
 */
public class SlimFaceView extends AnceView {

    public interface DragListener {
        void onDragStart(MotionEvent e);

        void onDragPreview(MotionEvent event);

        void onDragMove(Point oldPoint, MotionEvent newPoint);

        void onDragEnd(MotionEvent e);
    }

    private DragListener dragListener;

    public SlimFaceView(Context context) {
        super(context);
    }

    public SlimFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlimFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSingleDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setRadius(int radius) {
        setPointWidth(radius * 2);
    }

    @Override
    protected void onDragStart(MotionEvent e) {
        if (dragListener != null) dragListener.onDragStart(e);
    }

    @Override
    protected void onDragMove(MotionEvent e) {
        if (dragListener != null) dragListener.onDragPreview(e);
    }

    @Override
    protected void onDragRelease(Point downPoint, MotionEvent e) {
        if (dragListener != null) dragListener.onDragMove(downPoint, e);
    }

    @Override
    protected void onDragEnd(MotionEvent e) {
        if (dragListener != null) dragListener.onDragEnd(e);
    }
}
