/*
 * Supplies a count and a Bitmap per position to the thumbnail adapters.
 */
package com.syneno.photoeffect.beauty.ui;

import android.graphics.Bitmap;

public interface BitmapDataSource {

    int getCount();

    Bitmap getBitmap(int position);
}
