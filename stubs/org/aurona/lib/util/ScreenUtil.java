// Stand-in for the maker's base library screen helper: dp to px from the display density.
package org.aurona.lib.util;

import android.content.Context;

public class ScreenUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
