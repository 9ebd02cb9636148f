package org.syneno.libfacestickercamera.hardware.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size for a screen: among the sizes whose long-to-short ratio is
 * closest to the wanted ratio, the smallest one at least as wide (short side) as the screen, or
 * else the largest of them.
 */
public class PreviewSizeSelector {

    private static PreviewSizeSelector instance;

    public static synchronized PreviewSizeSelector getInstance() {
        if (instance == null) {
            instance = new PreviewSizeSelector();
        }
        return instance;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int screenWidth, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            bestDiff = Math.min(bestDiff, Math.abs(ratioOf(size) - ratio));
        }
        Camera.Size fitting = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (Math.abs(ratioOf(size) - ratio) > bestDiff + 0.01f) {
                continue;
            }
            int shortSide = Math.min(size.width, size.height);
            if (shortSide >= screenWidth && (fitting == null || shortSide < Math.min(fitting.width, fitting.height))) {
                fitting = size;
            }
            if (largest == null || shortSide > Math.min(largest.width, largest.height)) {
                largest = size;
            }
        }
        return fitting != null ? fitting : largest;
    }

    private static float ratioOf(Camera.Size size) {
        return Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
    }
}
