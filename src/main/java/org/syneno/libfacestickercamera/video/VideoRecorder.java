package org.syneno.libfacestickercamera.video;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the camera's shown frames into a video file through the media encoder. Frames are taken
 * only between start and stop.
 */
public class VideoRecorder {
    private final File file;
    private final com.c.a.a.b encoder;
    private boolean recording;

    public VideoRecorder(File file, int width, int height) throws IOException {
        this.file = file;
        this.encoder = new com.c.a.a.b(file, width, height);
    }

    public void start() {
        recording = true;
    }

    public void addFrame(Bitmap frame) {
        if (!recording || frame == null || frame.isRecycled()) {
            return;
        }
        try {
            encoder.a(frame);
        } catch (IOException e) {
            Log.e("VideoRecorder", "frame", e);
        }
    }

    /** Stops and finishes the file; with discard the file is deleted. True when a file was finished. */
    public boolean stop(boolean discard) {
        if (!recording) {
            return false;
        }
        recording = false;
        try {
            encoder.a();
        } catch (IOException e) {
            Log.e("VideoRecorder", "finish", e);
            if (discard) {
                file.delete();
            }
            return false;
        }
        if (discard) {
            file.delete();
            return false;
        }
        return true;
    }
}
