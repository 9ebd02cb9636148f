// Stand-in for the maker's adjust-slider converter: maps a 0..100 slider to each filter's own units (50 unchanged; hue, shadows, highlights, vignette unchanged at 0).
package org.aurona.instafilter;

public class AdjustValueConverter {
    /** Linear from low at 0 through neutral at 50 to high at 100. */
    private static float range(int progress, float low, float neutral, float high) {
        int p = Math.max(0, Math.min(100, progress));
        if (p <= 50) return low + (neutral - low) * p / 50f;
        return neutral + (high - neutral) * (p - 50) / 50f;
    }

    public static float toBrightness(int p) { return range(p, -0.25f, 0f, 0.25f); }
    public static float toContrast(int p) { return range(p, 0.5f, 1f, 1.5f); }
    public static float toSaturation(int p) { return range(p, 0f, 1f, 2f); }
    public static float toExposure(int p) { return range(p, -1f, 0f, 1f); }
    public static float toWhiteBalance(int p) { return range(p, -100f, 0f, 100f); }
    public static float toSharpness(int p) { return range(p, -2f, 0f, 2f); }
    public static float toGamma(int p) { return range(p, 0.5f, 1f, 2f); }
    public static float toHue(int p) { return range(p, 0f, 180f, 360f); }
    public static float toShadows(int p) { return range(p, 0f, 0.5f, 1f); }
    public static float toHighlights(int p) { return range(p, 1f, 0.5f, 0f); }
    public static float toRed(int p) { return range(p, 0f, 1f, 2f); }
    public static float toGreen(int p) { return range(p, 0f, 1f, 2f); }
    public static float toBlue(int p) { return range(p, 0f, 1f, 2f); }
    public static float toVignette(int p) { return range(p, 0.75f, 0.525f, 0.3f); }
}
