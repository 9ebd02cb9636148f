// Stand-in for the maker's base library ad click recorder: counts ad clicks by screen, for analytics, which send nothing.
package org.aurona.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AdClickRecorder {
    public static void recordHomeTopClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "hometop");
    }

    public static void recordShareClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "share");
    }

    public static void recordExitClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "exit");
    }

    public static void recordChargeClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "charge");
    }

    public static void recordOtherClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "other");
    }
}
