package com.syneno.photoeffect.lib.util;

import android.content.Context;

/**
 * Screen size helpers read from the display metrics.
 */
public class ScreenUtil {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
