package org.syneno.bcollage.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The collage library's filter bar container; dispose drops its content. */
public class LibCollageFilterBarView extends FrameLayout {
    public LibCollageFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispose() {
        removeAllViews();
    }
}
