package org.syneno.libcolorphoto.application;

import android.graphics.Bitmap;

/**
 * Library-wide state of the colour-splash screens: whether the process may decode large
 * pictures, and the picture shared from the editor with the screens after it.
 */
public class ColorPhotoApplication {
    /** True when the VM may use at least 128 MB, so pictures decode at up to 1200 px. */
    public static boolean isLargeMemory = Runtime.getRuntime().maxMemory() >= 128L * 1024 * 1024;

    private static Bitmap shareData;

    public static void setShareData(Bitmap bitmap) {
        shareData = bitmap;
    }

    public static Bitmap getShareData() {
        return shareData;
    }
}
