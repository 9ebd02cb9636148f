package com.syneno.photoeffect.frame.view;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.lib.resource.widget.WBHorizontalListView;

/**
 * A horizontally scrolling row of an adapter's item views that reports item clicks.
 */
public class HorizontalListView extends WBHorizontalListView {

    public HorizontalListView(Context context) { this(context, null); }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls the row so that x is at the left edge. */
    public void scrollTo(int x) { scrollTo(x, 0); }
}
