// Stand-in for the maker's base library ad click helper: counts an ad click, for analytics, which send nothing.
package org.aurona.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AdClickUtil {
    public static void onAdClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "button");
    }
}
