package com.syneno.photoeffect.activity.snap.snap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of text tags ("snaps") over the picture: a tag is added from the typed text, dragged
 * up and down with a finger, and tapped to edit it again.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onSnap(TextView view);

        void onDragEnd();
    }

    private OnSnapListener snapListener;
    private final List<TextView> snaps = new ArrayList<TextView>();
    private TextView currentText;
    private int snapTextColor = Color.WHITE;
    private int snapBackgroundColor = Color.parseColor("#88000000");

    public BestDragSnapView(Context context) {
        super(context);
    }

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        snapListener = listener;
    }

    public void setSnapTextColor(int color) {
        snapTextColor = color;
        if (currentText != null) currentText.setTextColor(color);
    }

    public void setSnapBackgroundColor(int color) {
        snapBackgroundColor = color;
        if (currentText != null) currentText.setBackgroundColor(color);
    }

    public boolean isCurrentText(TextView view) {
        return view != null && view == currentText;
    }

    /** Only this layer's own tags can be edited. */
    public boolean canEdit(TextView view) {
        return view != null && snaps.contains(view);
    }

    /** Puts text into the current tag, or makes a new tag across the middle when there is none. */
    public void addSnapText(CharSequence text) {
        if (currentText == null) {
            final TextView snap = new TextView(getContext());
            snap.setGravity(Gravity.CENTER);
            snap.setPadding(12, 8, 12, 8);
            snap.setOnTouchListener(new SnapTouch(snap));
            snaps.add(snap);
            addView(snap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            currentText = snap;
        }
        currentText.setText(text.toString());
        currentText.setTextColor(snapTextColor);
        currentText.setBackgroundColor(snapBackgroundColor);
    }

    /** A tap selects and reports the tag; a drag moves it up or down. */
    private class SnapTouch implements OnTouchListener {
        private final TextView snap;
        private float downY, startTranslation;
        private boolean moved;

        SnapTouch(TextView snap) {
            this.snap = snap;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getRawY();
                    startTranslation = snap.getTranslationY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getRawY() - downY;
                    if (Math.abs(dy) > 8) moved = true;
                    snap.setTranslationY(startTranslation + dy);
                    return true;
                case MotionEvent.ACTION_UP:
                    currentText = snap;
                    if (snapListener != null) {
                        if (moved) snapListener.onDragEnd();
                        else snapListener.onSnap(snap);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
