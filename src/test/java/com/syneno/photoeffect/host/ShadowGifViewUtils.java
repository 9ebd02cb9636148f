package com.syneno.photoeffect.host;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setting for Robolectric (robolectric.properties): the GIF library's native decoder can't
 * load on the JVM, so here no resource is taken as a GIF, and a GifImageView shows it as a plain
 * ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
