package com.syneno.photoeffect.view;

import android.graphics.Bitmap;

/**
 * Hears the picture that an effect run produced (null when it produced none).
 */
public interface BitmapCallback {
    void onResult(Bitmap bitmap);
}
