/*
 * Keeps a list of text labels laid over the collage and draws them into an exported bitmap.
 * applyText is the only place labels are created or changed: it edits the label chosen by the last
 * tap, or adds a new centred one, then clears the selection. Each label's touch listener moves the
 * label by translation and, on a tap without a drag, marks it selected and reports it, so the next
 * applyText edits that label. drawLabels maps each label's laid-out position plus its translation
 * into the canvas's size.
 */
package com.syneno.photoeffect.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage's text layer: text labels laid over the collage. A tap on a label selects it and
 * reports it; a label can be dragged to another place.
 */
public class DragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onSnapTextViewClick(DragSnapTextView dragSnapTextView);
    }

    private OnSnapListener listener;
    /**
     * Labels in the order they were created; drawLabels paints them in this order, so later labels
     * cover earlier ones.
     */
    private final List<DragSnapTextView> labels = new ArrayList<DragSnapTextView>();
    private DragSnapTextView selected;

    public DragSnapView(Context context) {
        super(context);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public boolean containsTextView(DragSnapTextView view) {
        return labels.contains(view);
    }

    public boolean isTextViewSelected(DragSnapTextView view) {
        return view != null && view == selected;
    }

    /** Sets the selected label's text and colours, or adds a new label in the middle when none is selected. */
    public void applyText(CharSequence text, int textColor, int backgroundColor) {
        if (selected == null) {
            final DragSnapTextView label = new DragSnapTextView(getContext());
            label.setOnTouchListener(new OnTouchListener() {
                // These are raw screen coordinates, so the label's own movement during the drag
                // does not shift the reference point.
                float lastX, lastY, downX, downY;
                boolean dragged;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        dragged = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // Once the finger strays more than the touch slop from the press point,
                        // the gesture counts as a drag and its ACTION_UP selects nothing.
                        if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                            dragged = true;
                        }
                        // Translation grows by the raw move since the last event: a move from x
                        // 100 to x 112 shifts the label 12 px right.
                        label.setTranslationX(label.getTranslationX() + event.getRawX() - lastX);
                        label.setTranslationY(label.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
                        selected = label;
                        if (listener != null) {
                            listener.onSnapTextViewClick(label);
                        }
                    }
                    // Consuming every event, including ACTION_DOWN, keeps the move and up events
                    // coming to this listener.
                    return true;
                }
            });
            labels.add(label);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            selected = label;
        }
        selected.setText(text);
        selected.setColors(textColor, backgroundColor);
        // With the selection cleared, a following call without a new tap adds another label.
        selected = null;
    }

    /** Draws every label into canvas, placed as on screen and scaled from this view's size to the canvas's. */
    public void drawLabels(Canvas canvas) {
        // Nothing is drawn before layout, which also keeps the divisions below from using a zero
        // size.
        if (labels.isEmpty() || getWidth() <= 0 || getHeight() <= 0) return;
        // The x and y scales are separate: a 540x540 view drawn into a 1080x1620 canvas gives sx 2
        // and sy 3, and the text size follows sy.
        float sx = canvas.getWidth() / (float) getWidth(), sy = canvas.getHeight() / (float) getHeight();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint bg = new Paint();
        for (DragSnapTextView label : labels) {
            float left = (label.getLeft() + label.getTranslationX()) * sx;
            float top = (label.getTop() + label.getTranslationY()) * sy;
            float right = left + label.getWidth() * sx, bottom = top + label.getHeight() * sy;
            bg.setColor(label.getDragSnapTextViewTextBackgroundColor());
            canvas.drawRect(left, top, right, bottom, bg);
            text.setColor(label.getDragSnapTextViewTextColor());
            text.setTextSize(label.getTextSize() * sy);
            text.setTextAlign(Paint.Align.CENTER);
            // The baseline sits at the box centre minus half of ascent plus descent, which centres
            // the glyphs vertically in the box.
            canvas.drawText(label.getText().toString(), (left + right) / 2,
                    (top + bottom) / 2 - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
