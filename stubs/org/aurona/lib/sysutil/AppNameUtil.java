// Stand-in for the maker's app-name helper: the folder name an app uses, from its package name.
package org.aurona.lib.sysutil;

public class AppNameUtil {
    /** The last part of the package name, e.g. "photoeffect" for com.syneno.beauty.photoeffect. */
    public static String getAppName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
