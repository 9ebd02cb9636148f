package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.widget.FrameLayout;

/** The container of the shadow seek bar in the seek bar area. */
public class ViewShadowBar extends FrameLayout {
    public ViewShadowBar(Context context) {
        super(context);
    }
}
