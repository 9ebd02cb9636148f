package org.syneno.libsquare.color;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Returns ColorFilters that rotate the hue of what is drawn with them.
 */
public class HueRotateFilters {

    /**
     * Limits value to the range [-max, max].
     */
    protected static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    /**
     * Create a {@link ColorFilter} which rotates hue.
     *
     * @param degrees Degrees to rotate hue.
     * @return ColorFilter instance for use with a Paint.setColorFilter method.
     */
    public static ColorFilter createHueRotateFilter(float degrees) {
        ColorMatrix cm = new ColorMatrix();
        applyHueRotate(cm, degrees);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Apply hue rotation to matrix.
     *
     * @param cMatrix matrix
     * @param degrees Degrees to rotate.
     */
    public static void applyHueRotate(ColorMatrix cMatrix, float degrees) {
        // Degrees are clamped to [-180, 180], then turned into radians. For example, 90 becomes
        // π/2 and 270 clamps to π. A zero angle leaves the matrix untouched.
        if ((degrees = clamp(degrees, 180f) / 180.0f * (float) Math.PI) != 0) {
            float cosVal = (float) Math.cos(degrees);
            float sinVal = (float) Math.sin(degrees);
            // The weights sum to 1 and each row's sine terms cancel for equal RGB, so grays keep
            // their value under any rotation.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]{
                    lumR + cosVal * (1f - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1f - lumB), 0f, 0f,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1f - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0f, 0f,
                    lumR + cosVal * (-lumR) + sinVal * (-(1f - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1f - lumB) + sinVal * (lumB), 0f, 0f,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f};
            // postConcat applies this rotation after whatever transform cMatrix already holds.
            cMatrix.postConcat(new ColorMatrix(mat));
        }
    }
}
