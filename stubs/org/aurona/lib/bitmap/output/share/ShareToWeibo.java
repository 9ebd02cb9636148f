// Stand-in for the maker's base library Weibo share: the system share intent aimed at Weibo.
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.aurona.lib.packages.SharePackages;

public class ShareToWeibo {

    public static void shareImage(Activity activity, Uri uri) {
        ShareToApp.shareImageToPackage(activity, SharePackages.WEIBO, uri);
    }
}
