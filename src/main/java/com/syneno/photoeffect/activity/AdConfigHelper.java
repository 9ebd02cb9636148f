/*
 * Holds app-wide static flags and helpers that pick a maximum image side from device memory,
 * alternate a home-screen GIF banner between two drawables, and limit how often interstitial ads
 * show. The interstitial limit keeps one epoch-millisecond timestamp in the preference file
 * "ad_config_info". shouldShowInterstitial reads it through getInterstitialShowTime and, when
 * enough time has passed, writes the current time through recordInterstitialShowTime. The GIF
 * toggle keeps its own "0"/"1" state in a separate preference file. The size helpers read the low
 * and large memory flags from PhotoMakerupApplication, and low memory wins when both are set.
 */
package com.syneno.photoeffect.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.application.PhotoMakerupApplication;

import java.util.Date;

import org.aurona.lib.util.LogUtil;
import org.aurona.lib.util.SnapPrefUtil;

import pl.droidsonroids.gif.GifImageView;

public class AdConfigHelper {
    public static boolean isFirstRun = true;
    /**
     * ShareActivity reads this in setupViews, onDestroy and the Instagram and Facebook listeners
     * to choose between the fixed square preview with QQ and Weibo targets and the tap-to-expand
     * thumbnail with Instagram and Facebook targets.
     */
    public static boolean useNewShareLayout = false;
    public static boolean isLowEndDevice = false;
    /**
     * Returns the largest image side in px. Below API 14 quality tiers decide, and deviceQuality
     * must be non-null there. Otherwise the memory class decides.
     */
    public static int getMaxImageSize(Context context, String deviceQuality) {
        // Below API 14 the tier comes from the first substring that matches, checked in the order
        // high, middle, lower, so a string matching none keeps this 960.
        int maxsize = 960;
        boolean lowMemoryDevice = PhotoMakerupApplication.lowMemoryDevice;
        boolean largeMemDevice = PhotoMakerupApplication.largeMemoryDevice;
        if (Build.VERSION.SDK_INT < 14) {
            if (deviceQuality.contains("high")) {
                if (lowMemoryDevice) {
                    maxsize = 800;
                } else if (largeMemDevice) {
                    maxsize = 1280;
                } else {
                    maxsize = 960;
                }
            } else if (deviceQuality.contains("middle")) {
                if (lowMemoryDevice) {
                    maxsize = 600;
                } else if (largeMemDevice) {
                    maxsize = 960;
                } else {
                    maxsize = 800;
                }
            } else if (deviceQuality.contains("lower")) {
                if (lowMemoryDevice) {
                    maxsize = 480;
                } else if (largeMemDevice) {
                    maxsize = 800;
                } else {
                    maxsize = 612;
                }
            }
        } else {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass gives the per-app heap limit in megabytes, and at 48 or less the side
            // is fixed at 800.
            int memoryClass = actManager.getMemoryClass();
            if (memoryClass <= 48) {
                maxsize = 800;
            } else {
                // This is the side of a square that fits the scaled heap budget. For memoryClass
                // 64 it is sqrt(64 × 0.036 / 6 × 1,000,000) = sqrt(384,000) ≈ 619, and for 256 it
                // is about 1239 after the int cast truncates. The 2000 cap is reached from
                // memoryClass 667 upward, since 667 × 6000 exceeds 4,000,000.
                double sideForMemory = Math.sqrt(memoryClass * 0.036f / 6.0f * 1000000f);
                // capped at 2000
                maxsize = (int) (sideForMemory > 2000.0 ? 2000.0 : sideForMemory);
            }
        }
        return maxsize;
    }

    /**
     * Uses the same tiers with no API check. deviceQuality must be non-null, and an unmatched
     * value gives 960.
     */
    public static int getMaxSizeForQuality(String deviceQuality) {
        int maxsize = 800;
        boolean lowMemoryDevice = PhotoMakerupApplication.lowMemoryDevice;
        boolean largeMemDevice = PhotoMakerupApplication.largeMemoryDevice;
        // Uses the same substring order and the same values as the pre-API-14 branch of
        // getMaxImageSize.
        if (deviceQuality.contains("high")) {
            if (lowMemoryDevice) {
                maxsize = 800;
            } else if (largeMemDevice) {
                maxsize = 1280;
            } else {
                maxsize = 960;
            }
        } else if (deviceQuality.contains("middle")) {
            if (lowMemoryDevice) {
                maxsize = 600;
            } else if (largeMemDevice) {
                maxsize = 960;
            } else {
                maxsize = 800;
            }
        } else if (deviceQuality.contains("lower")) {
            if (lowMemoryDevice) {
                maxsize = 480;
            } else if (largeMemDevice) {
                maxsize = 800;
            } else {
                maxsize = 612;
            }
        } else {
            maxsize = 960;
        }
        return maxsize;
    }

    /**
     * Stores the current time as a decimal string of epoch milliseconds, which is the format
     * getInterstitialShowTime parses back.
     */
    public static void recordInterstitialShowTime(Context context) {
        Date date = new Date();
        long time = date.getTime();
        SnapPrefUtil.savePreference(context, "ad_config_info", "iad_show_time", String.valueOf(time));
        LogUtil.debug("SysConfig", "recordIAdShowTime" + String.valueOf(time));
    }

    /**
     * Preference file and key that hold the "0"/"1" toggle used by updateGifAdImage.
     */
    public static String gifPrefsName = "Preferences_Gif";
    public static String gifPrefsValueKey = "Preferences_Gif_Value";

    /**
     * Alternates between two banner drawables on successive calls. A missing or "0" value shows
     * home_top_ad and stores "1", and "1" shows home_top_ad3 and stores "0". Any other stored
     * value leaves both the view and the preference untouched. The state is saved before the image
     * is set, so the toggle still advances when setImageResource throws and the exception is
     * swallowed.
     */
    public static void updateGifAdImage(Context context, Resources resource, GifImageView gifView) {
        String gifImg = SnapPrefUtil.getPreference(context, gifPrefsName, gifPrefsValueKey);
        if (gifImg == null || gifImg.equals("0")) {
            SnapPrefUtil.savePreference(context, gifPrefsName, gifPrefsValueKey, "1");
            try {
                gifView.setImageResource(R.drawable.home_top_ad);
            } catch (Exception e) {

            }
        } else if (gifImg.equals("1")) {
            SnapPrefUtil.savePreference(context, gifPrefsName, gifPrefsValueKey, "0");
            try {
                gifView.setImageResource(R.drawable.home_top_ad3);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns 0 when the timestamp is absent, empty or not a valid long, so shouldShowInterstitial
     * treats the ad as never shown.
     */
    public static long getInterstitialShowTime(Context context) {
        long showtime = 0;
        String showtimestr = SnapPrefUtil.getPreference(context, "ad_config_info", "iad_show_time");
        if (showtimestr != null && showtimestr.length() > 0) {
            LogUtil.debug("SysConfig", "getIAdShowTime" + showtimestr);
            try {
                showtime = Long.parseLong(showtimestr);
            } catch (Exception e) {

            }
        }
        return showtime;
    }

    /**
     * This both checks and consumes: a true result stores the current time at once, so the next
     * true needs more than 180,000 ms (3 minutes) to pass. With no stored time the difference is
     * the whole epoch time, so the first call returns true. If the clock is set before the stored
     * time, the difference is negative and the method returns false until the clock catches up.
     */
    public static boolean shouldShowInterstitial(Context context) {
        boolean shouldShow = false;
        Date date = new Date();
        long curtime = date.getTime();
        long showtime = getInterstitialShowTime(context);
        if (curtime - showtime > 3 * 60 * 1000) {
            shouldShow = true;
            recordInterstitialShowTime(context);
        }

        return shouldShow;
    }

}
