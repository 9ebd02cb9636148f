/*
 * Checks the ad configuration helper against Robolectric's application. One test covers the
 * interstitial time gate, which keeps its last show time in a shared preference file. The other
 * covers the largest image size, which the helper derives from the device memory class.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.aurona.lib.util.SnapPrefUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigHelperTest {

    @Test
    public void interstitialIsAllowedOnceInThreeMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AdConfigHelper.shouldShowInterstitial(context));
        // Right after an allowed call the gate refuses, so an allowed call stamps the current time
        // as the show time.
        assertFalse(AdConfigHelper.shouldShowInterstitial(context));

        long fourMinutesAgo = System.currentTimeMillis() - 4 * 60 * 1000;
        // This backdates the stored time by four minutes, past the three-minute window, which
        // reopens the gate. The value is written as a decimal string under the same file and key
        // the helper reads.
        SnapPrefUtil.savePreference(context, "ad_config_info", "iad_show_time", String.valueOf(fourMinutesAgo));
        assertTrue(AdConfigHelper.shouldShowInterstitial(context));

        // An unreadable stored time counts as never shown.
        SnapPrefUtil.savePreference(context, "ad_config_info", "iad_show_time", "x");
        assertEquals(0, AdConfigHelper.getInterstitialShowTime(context));
    }

    @Test
    public void maxImageSizeGrowsWithTheMemoryClassUpTo2000() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(48);
        // Worked points: a memory class of 48 gives 800, 128 gives 876, and 1024 reaches the 2000
        // cap. A null second argument is accepted.
        assertEquals(800, AdConfigHelper.getMaxImageSize(context, null));
        shadowOf(am).setMemoryClass(128);
        assertEquals(876, AdConfigHelper.getMaxImageSize(context, null));
        shadowOf(am).setMemoryClass(1024);
        assertEquals(2000, AdConfigHelper.getMaxImageSize(context, null));
    }
}
