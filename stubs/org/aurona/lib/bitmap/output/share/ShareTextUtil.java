// Stand-in for the maker's base library share text: a hashtag made of the app's label.
package org.aurona.lib.bitmap.output.share;

import android.content.Context;

public class ShareTextUtil {

    public static String getShareText(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return "#" + label.toString().replace(" ", "");
    }
}
