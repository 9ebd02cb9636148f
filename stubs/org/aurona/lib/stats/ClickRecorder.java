// Stand-in for the maker's base library click statistics: counts a button ad click, for analytics, which send nothing.
package org.aurona.lib.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class ClickRecorder {
    public static void recordClick(Context context) {
        MobclickAgent.onEvent(context, "ad_click", "button");
    }
}
