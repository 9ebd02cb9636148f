// Stand-in for the maker's base library screen helper: dp/px conversion and screen size from the display metrics.
package org.aurona.lib.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return (int) (getScreenWidth(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenHeightDp(Context context) {
        return (int) (getScreenHeight(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /** The longest side a full-size picture is loaded at: the screen's longer side, at least 960. */
    public static int getMaxBitmapSize(Context context) {
        return Math.max(960, Math.max(getScreenWidth(context), getScreenHeight(context)));
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int screenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
