/*
 * Writes a sticker icon bitmap to the given path as PNG, creating any missing parent folders
 * first. It returns false for a null or recycled bitmap, a null path, or an I/O error; otherwise
 * it returns what Bitmap.compress reports.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.resource;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a downloaded sticker icon at the material's icon path, so later binds read it from disk.
 */
public class StickerIconStore {

    public static boolean storeIcon(Bitmap bitmap, String iconFileName) {
        if (bitmap == null || bitmap.isRecycled() || iconFileName == null) {
            return false;
        }
        File file = new File(iconFileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 has no effect, because PNG is lossless. The stream is closed even
                // when compress fails.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
