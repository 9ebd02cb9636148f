// Stand-in for the maker's base library share with text: the system share intent with a picture and a text.
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

public class ShareWithText {

    /** tag names the share in the log. */
    public static void shareImage(Activity activity, String packageName, String tag, String text, Uri uri) {
        Log.d(tag, "share to " + packageName);
        ShareToApp.start(activity, ShareToApp.buildSendIntent(packageName, uri, "image/*", text));
    }
}
