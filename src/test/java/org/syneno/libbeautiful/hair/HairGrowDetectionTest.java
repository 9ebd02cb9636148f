/*
 * Builds a made-up portrait, sets known forehead points, runs the hair grow detection
 * asynchronously and checks the colours of its result. The picture is a skin-coloured ellipse on a
 * dark background. A matching region map marks outside the face black, the upper face green and
 * the rest white. Face detection is started through the FindFaceManager singleton and polled until
 * its points appear. Its forehead points are then replaced so the hairline follows the drawn
 * ellipse exactly. The result listener stores the bitmap in a field that the second wait loop
 * watches.
 */
package org.syneno.libbeautiful.hair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.libbeautiful.activity.FindFaceManager;
import org.syneno.libbeautiful.data.FacePoints;

/** Hair detection on a made portrait: the flood marks the hair above the face red, the skin blue. */
@RunWith(RobolectricTestRunner.class)
public class HairGrowDetectionTest {
    /**
     * Set by the detection callback and read by the wait loop; it stays null until the callback
     * runs.
     */
    private Bitmap result;

    /**
     * Ellipse test in normalised units: centre (0.5, 0.55), half-width 0.3, half-height 0.33. For
     * example the top point u = 0.5, v = 0.22 gives du = 0 and dv = -1, a sum of 1, so it counts
     * as inside.
     */
    private static boolean inFace(float u, float v) {
        float du = (u - 0.5f) / 0.3f, dv = (v - 0.55f) / 0.33f;
        return du * du + dv * dv <= 1f;
    }

    @Test
    public void marksHairRedAndSkinBlue() throws Exception {
        int w = 240, h = 320;
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap region = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel centres mapped to 0..1, so x = 119 of 240 gives u = 119.5 / 240 ≈ 0.498.
                float u = (x + 0.5f) / w, v = (y + 0.5f) / h;
                boolean face = inFace(u, v);
                picture.setPixel(x, y, face ? Color.rgb(220, 170, 140) : Color.rgb(60, 40, 30));
                // Face pixels with v below 0.30 are green, the rest of the face white, and
                // everything outside the ellipse black.
                region.setPixel(x, y, !face ? Color.BLACK : v < 0.30f ? Color.GREEN : Color.WHITE);
            }
        }
        FindFaceManager.getInstance().setOnFindFaceListener(null);
        FindFaceManager.getInstance().initFace(RuntimeEnvironment.getApplication(), picture);
        long end = System.currentTimeMillis() + 5000;
        // This wait only sleeps and never pumps the main looper. After five seconds the assertion
        // below fails.
        while (FindFaceManager.getInstance().mFacePoints == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        FacePoints points = FindFaceManager.getInstance().mFacePoints;
        assertNotNull(points);
        // Forehead hairline and the arc above it, left to right (indices 107..117 and 207..217).
        float[] hairline = new float[22], arc = new float[22];
        // Eleven points per curve, with the angle going from pi down to 0 in steps of pi/10, so k
        // = 0 is the leftmost point and k = 10 the rightmost. At k = 5 the hairline point is (0.5,
        // 0.22), the ellipse's top, and the arc point is (0.5, 0.395 - 0.27) = (0.5, 0.125).
        for (int k = 0; k < 11; k++) {
            double a = Math.PI - Math.PI * k / 10;
            hairline[2 * k] = (float) (0.5 + 0.3 * Math.cos(a));
            hairline[2 * k + 1] = (float) (0.55 - 0.33 * Math.sin(a));
            arc[2 * k] = hairline[2 * k];
            // The arc reuses the hairline's x values with a flatter, higher curve, so it lies
            // between the hairline and the top of the picture.
            arc[2 * k + 1] = (float) (0.395 - 0.27 * Math.sin(a));
        }
        points.setForeheadPoints(hairline);
        points.setForeheadPointsCircle(arc);

        new HairGrowDetection(picture, region, points).executeAsyncDetect(new HairGrowDetection.OnDetectionResultListener() {
            @Override
            public void onDetectionResult(Bitmap resultBitmap) {
                result = resultBitmap;
            }
        });
        end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(result);
        // Counts red pixels that fall inside the face ellipse, which must be none, and blue pixels
        // anywhere.
        int redInFace = 0, blue = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = result.getPixel(x, y);
                if (c == Color.RED) {
                    if (inFace((x + 0.5f) / w, (y + 0.5f) / h)) redInFace++;
                } else if (c == Color.BLUE) {
                    blue++;
                }
            }
        }
        // Pixel (120, 10) sits at v ≈ 0.033, above the face and above the arc, in the dark hair
        // area.
        assertEquals(Color.RED, result.getPixel(w / 2, 10));
        assertEquals(0, redInFace);
        assertTrue(blue > 0);
        // The input picture must be unchanged, so detection draws its marks into another bitmap.
        assertEquals(Color.rgb(220, 170, 140), picture.getPixel(w / 2, h / 2));
    }
}
