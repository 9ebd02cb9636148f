// Stand-in for the maker's bitmap saver: compresses a picture to a new file off the main thread and
// reports the file's path and Uri on the main thread.
package org.aurona.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    /** The folder of a save place: the app's folder in the shared Pictures folder. */
    public static File dirOf(Context context, SaveDIR dir) {
        String app = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app);
    }

    public static void saveToDir(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                 SaveDoneListener listener) {
        saveBitmap(context, bitmap, dirOf(context, dir).getAbsolutePath(), format, listener);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                  SaveDoneListener listener) {
        saveToDir(context, bitmap, dir, format, listener);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                  OnSaveListener listener) {
        save(context, bitmap, dir, format, listener);
    }

    public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                            final OnSaveListener listener) {
        saveToDir(context, bitmap, dir, format, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                listener.onSaveDone(path, uri);
            }

            @Override
            public void onSavingException(Exception e) {
                listener.onSaveFailed(e);
            }
        });
    }

    /** Saves into the folder at dirPath, as a new file named after the time. */
    public static void saveBitmap(Context context, final Bitmap bitmap, final String dirPath,
                                  final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = write(bitmap, new File(dirPath), format);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSavingException(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File write(Bitmap bitmap, File dir, Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no picture to save");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ext);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("can't compress the picture");
            }
        } finally {
            out.close();
        }
        return file;
    }
}
