package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.widget.FrameLayout;

/** The background panel's container; dispose drops its content. */
public class ViewTemplateBg extends FrameLayout {
    public ViewTemplateBg(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
    }
}
