// Stand-in for the base library's texture-coordinate helper: texture coordinates for a rotation and flips.
package org.aurona.lib.filter.gpu.util;

public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    public static final float[] TEXTURE_ROTATED_90 = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    public static final float[] TEXTURE_ROTATED_180 = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    public static final float[] TEXTURE_ROTATED_270 = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        switch (rotation) {
            case ROTATION_90:
                rotated = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotated = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotated = TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TEXTURE_NO_ROTATION;
                break;
        }
        float[] out = rotated.clone();
        for (int i = 0; i < out.length; i += 2) {
            if (flipHorizontal) {
                out[i] = 1.0f - out[i];
            }
            if (flipVertical) {
                out[i + 1] = 1.0f - out[i + 1];
            }
        }
        return out;
    }
}
