package org.syneno.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The camera's beauty level bar. The camera keeps a reference to it; its level controls are the
 * seek bars the camera binds itself.
 */
public class Beautybarview extends LinearLayout {

    public Beautybarview(Context context) {
        super(context);
    }

    public Beautybarview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
