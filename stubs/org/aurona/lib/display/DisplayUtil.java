// Stand-in for the maker's base library display helper: dp/px conversion and screen width from the display metrics.
package org.aurona.lib.display;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2pxFloat(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int screenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidthDp(Context context) {
        return (int) (screenWidthPx(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeightDp(Context context) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
