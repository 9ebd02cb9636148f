package org.syneno.libfacestickercamera.util;

import android.graphics.Bitmap;

import java.io.IOException;

import org.syneno.libfacestickercamera.image.ImageUtils;

/**
 * Stores the camera's finished picture under its BitmapIo name for the photo preview.
 */
public class BitmapUtil {

    public static void saveBitmap(String name, Bitmap bitmap) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no picture to save");
        }
        ImageUtils.saveBitmap(name, bitmap);
    }
}
