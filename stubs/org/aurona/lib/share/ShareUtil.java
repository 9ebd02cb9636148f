// Stand-in for the maker's share helper: shares a text through the system's share chooser.
package org.aurona.lib.share;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {
    /** Sends text (with subject) to the app the user picks; packageName, when given, picks it. */
    public static void shareText(Context context, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, subject));
        }
    }
}
