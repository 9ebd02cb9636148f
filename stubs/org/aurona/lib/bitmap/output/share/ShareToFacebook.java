// Stand-in for the maker's base library Facebook share: the system share intent aimed at Facebook.
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.aurona.lib.packages.SharePackages;

public class ShareToFacebook {

    public static void shareImage(Activity activity, Uri uri) {
        ShareToApp.shareImageToPackage(activity, SharePackages.FACEBOOK, uri);
    }
}
