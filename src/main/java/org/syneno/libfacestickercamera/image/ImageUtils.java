package org.syneno.libfacestickercamera.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the photo preview: reads the captured picture, and writes it back once it carries
 * the timestamp. Pictures are named as BitmapIo names them.
 */
public class ImageUtils {

    /** Decodes the picture file, or returns null when it is missing or unreadable. */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !BitmapIo.fileOf(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(BitmapIo.fileOf(path).getPath(), options);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = BitmapIo.fileOf(path);
        return file.isFile() && file.delete();
    }

    /** Writes the bitmap to path as JPEG, or PNG when the path ends in .png. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = BitmapIo.fileOf(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("cannot write " + path);
            }
        } finally {
            out.close();
        }
    }
}
