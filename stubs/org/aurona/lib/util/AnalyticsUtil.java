// Stand-in for the maker's base library analytics helper: counts ad clicks by screen, for analytics, which send nothing.
package org.aurona.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtil {
    public static void trackHomeTopClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "hometop");
    }

    public static void trackShareClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "share");
    }

    public static void trackExitClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "exit");
    }

    public static void trackChargeClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "charge");
    }

    public static void trackOtherClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "other");
    }
}
