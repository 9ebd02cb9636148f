package org.syneno.libfacestickercamera.image;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Hands the camera's picture to the next screen by name: a bare name (such as
 * "camera_ori_img") is a file in the camera's own folder on external storage, and a name with a
 * path is used as it stands.
 */
public class BitmapIo {

    public static File fileOf(String name) {
        if (name.indexOf('/') >= 0) {
            return new File(name);
        }
        return new File(new File(Environment.getExternalStorageDirectory(), ".stickercamera"), name);
    }

    /** The picture stored under name, or null when there is none. */
    public static Bitmap read(String name) {
        return ImageUtils.loadBitmap(name);
    }
}
