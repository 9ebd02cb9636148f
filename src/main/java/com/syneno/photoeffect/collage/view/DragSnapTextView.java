/*
 * A centred, padded text label that keeps the colours last given to setColors, because
 * DragSnapView.drawLabels reads them back through the getters when it paints the label into a
 * bitmap.
 */
package com.syneno.photoeffect.collage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** One text label of the collage's text layer, with its own text and background colours. */
public class DragSnapTextView extends TextView {
    /**
     * Both are 0 until setColors runs; applyText always calls it right after setting the text.
     */
    private int textColor;
    private int textBackgroundColor;

    public DragSnapTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Six density-independent pixels, truncated to whole pixels: at density 2.0 pad is 12, so
        // the label gets 24 px left and right and 12 px top and bottom.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
    }

    public void setColors(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.textBackgroundColor = backgroundColor;
        setTextColor(textColor);
        setBackground(new ColorDrawable(backgroundColor));
    }

    public int getDragSnapTextViewTextColor() {
        return textColor;
    }

    public int getDragSnapTextViewTextBackgroundColor() {
        return textBackgroundColor;
    }
}
