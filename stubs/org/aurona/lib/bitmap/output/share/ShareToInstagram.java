// Stand-in for the maker's base library Instagram share: the system share intent aimed at Instagram.
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.aurona.lib.packages.SharePackages;

public class ShareToInstagram {

    public static void shareImage(Activity activity, Uri uri, boolean isVideo) {
        ShareToApp.start(activity, ShareToApp.buildSendIntent(SharePackages.INSTAGRAM, uri, isVideo ? "video/*" : "image/*", null));
    }
}
