// Stand-in for the maker's base library display helper under its short name: dp to px.
package org.aurona.lib.k;

import android.content.Context;

import org.aurona.lib.util.DisplayUtil;

public class d {

    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /** The screen's width in dp. */
    public static int a(Context context) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in px. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
