// Stand-in for the base library's storage helper: the folder name an app keeps its pictures under.
package org.aurona.lib.storage;

public class StorageUtil {

    /** The last part of the package name, e.g. "photoeffect" for com.syneno.beauty.photoeffect. */
    public static String getAppFolderName(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return "Camera";
        }
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
