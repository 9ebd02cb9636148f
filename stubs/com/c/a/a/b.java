// Stand-in for the obfuscated media encoder library of the camera's video recording: no codec runs here, so the frames are written one after another as JPEG pictures (a plain motion-JPEG stream).
package com.c.a.a;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b {
    private final OutputStream out;
    private final int width;
    private final int height;
    private int frames;

    public b(File file, int width, int height) throws IOException {
        this.out = new BufferedOutputStream(new FileOutputStream(file));
        this.width = width;
        this.height = height;
    }

    /** Encodes one frame, scaled to the encoder's size. */
    public synchronized void a(Bitmap frame) throws IOException {
        Bitmap scaled = (frame.getWidth() == width && frame.getHeight() == height) ? frame
                : Bitmap.createScaledBitmap(frame, width, height, true);
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (scaled != frame) {
            scaled.recycle();
        }
        frames++;
    }

    /** Finishes the stream; returns the number of frames written. */
    public synchronized int a() throws IOException {
        out.flush();
        out.close();
        return frames;
    }
}
