// Stand-in for the maker's snap-tag layer: text tags laid over a picture, selectable by touch and drawn into the saved picture.
package org.aurona.lib.SysSnap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DragSnapView extends FrameLayout {
    public interface OnSnapListener {
        void onSnapUpdated();
        void onTagClicked(TextView v);
    }

    private OnSnapListener listener;
    private final List<TextView> tags = new ArrayList<TextView>();
    private TextView selected;
    private int tagTextColor = Color.WHITE;
    private int tagBgColor = Color.parseColor("#88000000");

    public DragSnapView(Context context) { super(context); }
    public DragSnapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnSnapListener(OnSnapListener listener) { this.listener = listener; }
    public boolean containsTag(TextView v) { return tags.contains(v); }
    public boolean isTagSelected(TextView v) { return v != null && v == selected; }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        if (selected != null) selected.setTextColor(color);
    }

    public void setTagBgColor(int color) {
        tagBgColor = color;
        if (selected != null) selected.setBackgroundColor(color);
    }

    /** Sets the selected tag's text, or adds a new tag in the middle (and selects it) when none is selected. */
    public void setTagText(CharSequence text) {
        if (selected == null) {
            final TextView tag = new TextView(getContext());
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(12, 6, 12, 6);
            tag.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    selected = tag;
                    if (listener != null) listener.onTagClicked(tag);
                }
            });
            tags.add(tag);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            selected = tag;
        }
        selected.setText(text);
        selected.setTextColor(tagTextColor);
        selected.setBackgroundColor(tagBgColor);
        if (listener != null) listener.onSnapUpdated();
    }

    /** Draws every tag into canvas, placed as on screen and scaled from this view's size to the canvas's. */
    public void drawTags(Canvas canvas) {
        if (tags.isEmpty() || getWidth() <= 0 || getHeight() <= 0) return;
        float sx = canvas.getWidth() / (float) getWidth(), sy = canvas.getHeight() / (float) getHeight();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint bg = new Paint();
        for (TextView tag : tags) {
            float left = tag.getLeft() * sx, top = tag.getTop() * sy, right = tag.getRight() * sx, bottom = tag.getBottom() * sy;
            bg.setColor(((android.graphics.drawable.ColorDrawable) tag.getBackground()).getColor());
            canvas.drawRect(left, top, right, bottom, bg);
            text.setColor(tag.getCurrentTextColor());
            text.setTextSize(tag.getTextSize() * sy);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tag.getText().toString(), (left + right) / 2, (top + bottom) / 2 - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
