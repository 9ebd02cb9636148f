/*
 * Reports whether the device runs Android API level Honeycomb or later.
 */
package com.syneno.photoeffect.widget.crop;

import android.os.Build;

public class CropCompat {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
