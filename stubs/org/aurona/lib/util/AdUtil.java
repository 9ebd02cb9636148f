// Stand-in for the maker's base library ad helper: an ad click is counted for analytics, which sends nothing.
package org.aurona.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AdUtil {

    public static void onAdClick(Context context) {
        MobclickAgent.onEvent(context, "ad", "click");
    }
}
