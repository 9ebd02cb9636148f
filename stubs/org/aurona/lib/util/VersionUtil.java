// Stand-in for the maker's version helper: the app's version name from the package manager.
package org.aurona.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    /** The installed version name, or null when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
