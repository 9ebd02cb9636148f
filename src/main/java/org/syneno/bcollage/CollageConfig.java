package org.syneno.bcollage;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device-dependent settings of the collage screens: whether the device is short of memory, whether
 * the screen needs extra room for the bars, and the saved picture's size.
 */
public class CollageConfig {
    /** True on devices with little memory; the screens then decode and save smaller pictures. */
    public static boolean isLowMemory = false;
    private static float screenAspect = 16f / 9f;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        isLowMemory = am != null && (am.isLowRamDevice() || am.getMemoryClass() < 64);
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenAspect = Math.max(dm.heightPixels, dm.widthPixels) / (float) Math.max(1, Math.min(dm.heightPixels, dm.widthPixels));
    }

    /** Tall screens (taller than 16:9) have room for 110 dp more of bars. */
    public static boolean needExtraSpace(Context context) {
        return screenAspect > 16f / 9f + 0.01f;
    }

    /** Width of the saved collage for a quality name: "high", "middle" or anything else for low. */
    public static int getOutputSize(String quality) {
        int size;
        if ("high".equals(quality)) {
            size = 1600;
        } else if ("middle".equals(quality)) {
            size = 1080;
        } else {
            size = 720;
        }
        return isLowMemory ? size * 2 / 3 : size;
    }
}
