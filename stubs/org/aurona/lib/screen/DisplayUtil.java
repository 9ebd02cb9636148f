// Stand-in for the maker's base library screen helper (screen package): screen size and dp/px from the display metrics.
package org.aurona.lib.screen;

import android.content.Context;

public class DisplayUtil {
    /** A length given in dp, in pixels. */
    public static int convertDimension(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenHeightDp(Context context) {
        return (int) (screenHeight(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return screenHeight(context);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return (int) (getScreenWidthPx(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of a full-screen tool panel: the screen's height in px. */
    public static int getPanelHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
