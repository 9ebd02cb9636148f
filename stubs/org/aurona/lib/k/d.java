// Stand-in for the maker's base library display helper under its short name: dp to px.
package org.aurona.lib.k;

import android.content.Context;

import org.aurona.lib.util.DisplayUtil;

public class d {

    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
