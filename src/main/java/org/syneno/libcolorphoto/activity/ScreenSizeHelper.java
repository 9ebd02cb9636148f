/*
 * Counts a screen as large when its height exceeds 480 dp; ColorSplashActivity uses this to choose
 * margins and show the banner.
 */
package org.syneno.libcolorphoto.activity;

import android.content.Context;

import org.aurona.lib.screen.DisplayUtil;

public class ScreenSizeHelper {
	public static boolean flagOne = false;
	public static boolean flagTwo = false;

	public static boolean isLargeScreen(Context context) {
        return DisplayUtil.screenHeightDp(context) > 480;
    }
}
