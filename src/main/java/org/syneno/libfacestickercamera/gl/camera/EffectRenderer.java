package org.syneno.libfacestickercamera.gl.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libfacestickercamera.camera.CameraActivity;

/**
 * Makes pictures from camera frames: turns an NV21 preview frame upright (mirrored for the front
 * camera) and renders it through the live filter chain offscreen. A capture is made when the camera
 * screen has set CameraActivity.captureReady.
 */
public class EffectRenderer {
    private final Context context;

    public EffectRenderer(Context context) {
        this.context = context;
    }

    /** True once per capture the camera screen asked for; the request is cleared as it is taken. */
    public boolean takeCaptureRequest() {
        synchronized (CameraActivity.class) {
            if (CameraActivity.captureReady) {
                CameraActivity.captureReady = false;
                return true;
            }
            return false;
        }
    }

    /** The frame turned upright and run through the filter chain (offscreen GPU render). */
    public Bitmap renderFrame(byte[] nv21, int width, int height, int rotation, boolean mirror, GPUImageFilter filter) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(nv21ToArgb(nv21, width, height), width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
        if (upright != frame) {
            frame.recycle();
        }
        Bitmap result = AsyncGpuFliterUtil.filter(upright, filter);
        if (result != upright) {
            upright.recycle();
        }
        return result;
    }

    /** NV21 (full-size Y plane, then interleaved V/U at quarter size) to ARGB, BT.601. */
    static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = (nv21[j * width + i] & 0xff) - 16;
                if (y < 0) y = 0;
                int uvIndex = uvRow + (i & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
