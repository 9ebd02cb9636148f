package org.syneno.libfacestickercamera.widget.filterbar;

import android.content.Context;

/**
 * The first-style filter bar of the camera: the same filter row as FilterBarTheme2View, at the
 * default bar height.
 */
public class FilterBarView extends FilterBarTheme2View {

    public FilterBarView(Context context) {
        super(context, (int) (100 * context.getResources().getDisplayMetrics().density));
    }
}
