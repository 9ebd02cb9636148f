// Stand-in for the base library's app helper: whether a package is installed on the device.
package org.aurona.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
