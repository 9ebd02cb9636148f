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

    /** Longest side, in pixels, to load a picture at: the screen's longer side. */
    public static int getImageSize(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** Screen width in pixels. */
    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    /** Screen width in dp. */
    public static int getScreenWidthDp(Context context) {
        return (int) (getScreenWidth(context) / context.getResources().getDisplayMetrics().density);
    }

    /** Screen height in dp. */
    public static int getScreenHeightDp(Context context) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density);
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The sticker bar's height: a third of the screen height, at least 200 dp. */
    public static int getStickerBarHeight(Context context) {
        int third = context.getResources().getDisplayMetrics().heightPixels / 3;
        return Math.max(third, dip2px(context, 200));
    }
}
