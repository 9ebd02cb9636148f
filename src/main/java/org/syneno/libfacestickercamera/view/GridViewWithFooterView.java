package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of one sticker page, made in code for each group of the sticker pager.
 */
public class GridViewWithFooterView extends GridView {

    public GridViewWithFooterView(Context context) {
        super(context);
    }

    public GridViewWithFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
