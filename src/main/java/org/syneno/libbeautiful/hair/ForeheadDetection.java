package org.syneno.libbeautiful.hair;

import android.graphics.Bitmap;

import org.syneno.libbeautiful.data.FacePoints;

/**
 * Finds the forehead above the brows from a binary edge picture and the face points (both in
 * 0..1 picture units). An arc over the face, from contour point 0 to contour point 32, gives the
 * eleven circle points (indices 207..217, left to right); along each ray from the arc's centre to
 * an arc point, the first edge pixel above the brows is the hairline point (indices 107..117).
 */
public class ForeheadDetection {
    private static final int COUNT = 11;

    private final float[] mForeheadPoints = new float[COUNT * 2];
    private final float[] mForeheadPointsCircle = new float[COUNT * 2];

    private ForeheadDetection() {
    }

    public static ForeheadDetection create(Bitmap binaryBitmap, FacePoints facePoints) {
        ForeheadDetection detection = new ForeheadDetection();
        detection.detect(binaryBitmap, facePoints);
        return detection;
    }

    private void detect(Bitmap edge, FacePoints facePoints) {
        float[] left = facePoints.getPoint(0).clone();
        float[] right = facePoints.getPoint(32).clone();
        float browTop = Float.MAX_VALUE;
        for (int i = 33; i <= 42; i++) {
            browTop = Math.min(browTop, facePoints.getPoint(i)[1]);
        }
        float noseBridge = facePoints.getPoint(46)[1];
        float cx = (left[0] + right[0]) / 2f;
        float cy = (left[1] + right[1]) / 2f;
        float rx = Math.abs(right[0] - left[0]) / 2f;
        // The arc rises one brow-to-nose height above the brows.
        float ry = (cy - browTop) + Math.abs(noseBridge - browTop);

        int width = edge.getWidth();
        int height = edge.getHeight();
        for (int k = 0; k < COUNT; k++) {
            double angle = Math.PI - Math.PI * k / (COUNT - 1);
            float ax = (float) (cx + rx * Math.cos(angle));
            float ay = Math.max(0f, (float) (cy - ry * Math.sin(angle)));
            mForeheadPointsCircle[2 * k] = ax;
            mForeheadPointsCircle[2 * k + 1] = ay;

            float hx = ax;
            float hy = ay;
            int steps = Math.max(width, height);
            for (int s = 0; s <= steps; s++) {
                float t = (float) s / steps;
                float x = cx + (ax - cx) * t;
                float y = cy + (ay - cy) * t;
                if (y > browTop - 0.02f) {
                    continue;
                }
                int px = Math.min(width - 1, Math.max(0, (int) (x * width)));
                int py = Math.min(height - 1, Math.max(0, (int) (y * height)));
                int color = edge.getPixel(px, py);
                if (((color >> 16) & 0xff) > 128) {
                    hx = x;
                    hy = y;
                    break;
                }
            }
            mForeheadPoints[2 * k] = hx;
            mForeheadPoints[2 * k + 1] = hy;
        }
    }

    public float[] getForeheadPoints() {
        return mForeheadPoints;
    }

    public float[] getForeheadPointsCircle() {
        return mForeheadPointsCircle;
    }
}
