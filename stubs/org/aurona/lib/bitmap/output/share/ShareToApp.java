// Stand-in for the maker's base library share helper: sends a picture with the system's ACTION_SEND intent.
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareToApp {

    /** The ACTION_SEND intent carrying uri as EXTRA_STREAM, for packageName when it is not null. */
    static Intent buildSendIntent(String packageName, Uri uri, String type, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) intent.setPackage(packageName);
        return intent;
    }

    /** Starts intent; when the target app is not installed, says so in a toast. */
    static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to share with", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareImageToPackage(Activity activity, String packageName, Uri uri) {
        start(activity, buildSendIntent(packageName, uri, "image/*", null));
    }

    /** Lets the user pick any app that takes a picture. */
    public static void shareImage(Activity activity, Uri uri) {
        start(activity, Intent.createChooser(buildSendIntent(null, uri, "image/*", null), "Share"));
    }
}
