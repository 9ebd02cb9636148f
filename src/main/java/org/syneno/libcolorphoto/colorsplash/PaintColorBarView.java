/*
 * Builds the bar entirely in code, with one optional listener that every tap goes through. The two
 * text buttons only forward their taps. refresh rebuilds the swatches from ColorGalleryData's
 * current count and colours and then re-outlines whatever position selectedIndex holds, so the
 * selection survives a rebuild by position, not by colour. A swatch tap first moves the outline to
 * itself and then reports its colour. setPointToIndex only changes the outlines.
 */
package org.syneno.libcolorphoto.colorsplash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.syneno.libcolorphoto.R;
import org.syneno.libcolorphoto.colorgallery.ColorGalleryData;

/**
 * The paint colour bar: a hide button, a row of swatches from ColorGalleryData (the selected one
 * outlined) and a button for more colours.
 */
public class PaintColorBarView extends LinearLayout {

    public interface OnPaintColorChangeListener {
        void onColorChange(int color);

        void onMoreColorClick();

        void onHide();
    }

    /**
     * Stays null until a listener is set; every tap checks for null first, so taps before then
     * report nothing.
     */
    private OnPaintColorChangeListener listener;
    private final LinearLayout swatches;
    /**
     * A position in the swatch row, kept across refresh. If it is past the end after a rebuild,
     * the loop in setPointToIndex never matches it and no swatch is outlined.
     */
    private int selectedIndex = 0;
    /**
     * 36 dp in pixels, and the base for the other sizes: a quarter for button padding, a sixth for
     * swatch spacing, a tenth for the selected outline. At density 2 these are 72, 18, 12 and 7
     * px.
     */
    private final int swatchSize;

    public PaintColorBarView(Context context) {
        super(context);
        float d = getResources().getDisplayMetrics().density;
        swatchSize = (int) (36 * d);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF263238);
        setPadding((int) (4 * d), (int) (8 * d), (int) (4 * d), (int) (8 * d));

        TextView hide = button(context, R.string.cp_hide);
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
        addView(hide);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        swatches = new LinearLayout(context);
        swatches.setOrientation(HORIZONTAL);
        scroll.addView(swatches);
        // A width of 0 with weight 1 makes the scroller take whatever width the two buttons leave,
        // so the buttons are never squeezed by a long swatch row.
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView more = button(context, R.string.cp_more_color);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreColorClick();
                }
            }
        });
        addView(more);
        // Runs in the constructor after swatchSize is set, because refresh sizes every swatch from
        // it.
        refresh();
    }

    private TextView button(Context context, int text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(swatchSize / 4, 0, swatchSize / 4, 0);
        return tv;
    }

    /**
     * Replaces any earlier listener; passing null stops all reports.
     */
    public void setOnPaintColorChangListener(OnPaintColorChangeListener listener) {
        this.listener = listener;
    }

    /** Outlines the swatch at index; the colour itself is not applied. */
    public void setPointToIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            // The cast holds because refresh is the only place that adds children, and it gives
            // each one a GradientDrawable.
            GradientDrawable bg = (GradientDrawable) swatches.getChildAt(i).getBackground();
            bg.setStroke(i == selectedIndex ? swatchSize / 10 : 1, i == selectedIndex ? Color.WHITE : Color.DKGRAY);
        }
    }

    /** Rebuilds the swatches from ColorGalleryData. */
    public void refresh() {
        // Clears the old swatches first so that repeated refreshes do not stack duplicates.
        swatches.removeAllViews();
        for (int i = 0; i < ColorGalleryData.getCount(); i++) {
            // Each click handler captures its own index and colour at build time, so a colour
            // changed in ColorGalleryData is only reported after another refresh.
            final int index = i;
            final int color = ColorGalleryData.getColor(i);
            View swatch = new View(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(color);
            swatch.setBackground(bg);
            LayoutParams lp = new LayoutParams(swatchSize, swatchSize);
            lp.leftMargin = swatchSize / 6;
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPointToIndex(index);
                    if (listener != null) {
                        listener.onColorChange(color);
                    }
                }
            });
            swatches.addView(swatch, lp);
        }
        // New drawables start without an outline, so the selection has to be drawn again.
        setPointToIndex(selectedIndex);
    }
}
