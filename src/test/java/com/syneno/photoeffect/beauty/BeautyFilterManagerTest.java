/*
 * Uses a synthetic 240 by 320 portrait from FaceDetectProcessorTest and its detected landmarks to
 * check BeautyFilterManager. Slim face filters are inspected through reflection. An automatic
 * filter must take the landmarks listed in the slimface_params asset along with the given ratio,
 * and a manual one the drag's own arrays with a fixed adjust ratio. The nose shadow mask must be
 * black in a corner and red on both sides of the nose, and the shadow call must deliver a
 * full-size bitmap once the main looper runs. Slim nose must place its filter points on the
 * manager's nose indices and fail at once on a null picture.
 */
package com.syneno.photoeffect.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessorTest;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.filter.AdjustPointsFilter;
import com.syneno.photoeffect.beauty.outline.FaceOutlineBlurDrawer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.libbeautiful.hair.FacePointsIndexParam;
import org.syneno.libbeautiful.hair.TextReadUtil;

@RunWith(RobolectricTestRunner.class)
public class BeautyFilterManagerTest {

    /**
     * Reads a private field by reflection from the object's runtime class only. getDeclaredField
     * does not search superclasses, so the field must be declared on that exact class.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void slimFaceFilterGetsTheLandmarksItsParamsName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Landmark points are fractions of the picture size, as the nose check below scales x by
        // 240.
        FaceLandmarks landmarks = FaceDetectProcessorTest.detect(FaceDetectProcessorTest.portrait(240, 320)).landmarks;
        BeautyFilterManager manager = BeautyFilterManager.getInstance(context);

        // true selects the face-driven path. The 0.4 ratio goes to ratioValue, and the zero drag
        // arrays leave adjustRatioValue at 0.
        AdjustPointsFilter slim = manager.createSlimFaceFilter(context, landmarks, 0.4f, true, new float[]{0, 0}, new float[]{0, 0});
        // Reads the same index list from the asset that the filter's points are expected to
        // follow, so the two can be matched one to one.
        int[] index = JSON.parseObject(TextReadUtil.readTextFromAsset(context, "beauty/slimface_params.txt"),
                FacePointsIndexParam.class).getPointindexarray();
        PointF[] points = (PointF[]) field(slim, "points");
        assertEquals(index.length, points.length);
        // Each filter point must equal the landmark at the matching index exactly, with a delta of
        // 0 and no scaling.
        for (int i = 0; i < index.length; i++) {
            assertEquals(landmarks.getPoint(index[i])[0], points[i].x, 0f);
            assertEquals(landmarks.getPoint(index[i])[1], points[i].y, 0f);
        }
        assertEquals(0.4f, (Float) field(slim, "ratioValue"), 0f);
        assertEquals(0f, (Float) field(slim, "adjustRatioValue"), 0f);

        // a manual drag: no face ratio, a small adjust ratio and the drag's points
        float[] src = {0.3f, 0.5f}, dst = {0.35f, 0.55f};
        // The 0.4 face ratio is still passed, yet on this path it must not reach ratioValue.
        AdjustPointsFilter drag = manager.createSlimFaceFilter(context, landmarks, 0.4f, false, src, dst);
        assertEquals(0f, (Float) field(drag, "ratioValue"), 0f);
        assertEquals(0.05f, (Float) field(drag, "adjustRatioValue"), 0f);
        // assertEquals on arrays compares references, so the filter must keep the very arrays
        // passed in, not copies.
        assertEquals(src, field(drag, "adjustSrcValue"));
        assertEquals(dst, field(drag, "adjustDstValue"));
    }

    @Test
    public void noseShadowMaskIsDrawnBesideTheNose() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = FaceDetectProcessorTest.portrait(240, 320);
        FaceLandmarks landmarks = FaceDetectProcessorTest.detect(picture).landmarks;

        // The drawer is given only a blank bitmap the size of the picture, and the corner pixel at
        // (2, 2) must come out black.
        Bitmap mask = new FaceOutlineBlurDrawer(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)).render();
        assertEquals(Color.BLACK, mask.getPixel(2, 2));
        // Uses the landmarks at indices 46 and 82 as the nose and a nose wing. The wing is
        // expected to lie to the left of the nose.
        float[] nose = landmarks.getPoint(46), wing = landmarks.getPoint(82);
        int redLeft = 0, redRight = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                // A red channel above 16 counts as shadow. Each such pixel is counted left or
                // right of the nose's pixel x, which is nose[0] times 240; on a nose at 0.5 the
                // split is at x 120. Both sides need more than 50 pixels.
                if (Color.red(mask.getPixel(x, y)) > 16) {
                    if (x < nose[0] * 240) redLeft++; else redRight++;
                }
            }
        }
        assertTrue("red on both sides of the nose: " + redLeft + "/" + redRight, redLeft > 50 && redRight > 50);
        assertTrue(wing[0] < nose[0]);

        final Bitmap[] result = {null};
        // The result is delivered through the main looper, so the looper is idled before the
        // bitmap is checked.
        BeautyFilterManager.getInstance(context).applyNoseShadow(30, picture, new BeautyFilterManager.BeautyCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result[0]);
        // The shadowed result must keep the 240 by 320 size of the input picture.
        assertEquals(240, result[0].getWidth());
        assertEquals(320, result[0].getHeight());
    }

    @Test
    public void slimNoseFilterFollowsTheNoseLandmarks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = FaceDetectProcessorTest.portrait(240, 320);
        FaceLandmarks landmarks = FaceDetectProcessorTest.detect(picture).landmarks;
        BeautyFilterManager manager = BeautyFilterManager.getInstance(context);
        final boolean[] failed = {false};
        BeautyFilterManager.BeautyCallback callback = new BeautyFilterManager.BeautyCallback() {
            @Override
            public void onFailure() {
                failed[0] = true;
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
            }
        };

        manager.slimNoseAsync(0.6f, picture, callback);
        // The filter and its nose indices are read right after the call returns, before any looper
        // idling, so the filter must be built synchronously.
        Object filter = field(manager, "slimNoseFilter");
        int[] index = (int[]) field(manager, "slimNosePoints");
        PointF[] points = (PointF[]) field(filter, "points");
        // Only x coordinates are compared here, and they must match exactly.
        for (int i = 0; i < index.length; i++) {
            assertEquals(landmarks.getPoint(index[i])[0], points[i].x, 0f);
        }
        assertEquals(0.6f, (Float) field(filter, "ratioValue"), 0f);

        // no picture: the failure callback, at once
        manager.slimNoseAsync(0.6f, null, callback);
        // No looper idling happens between the call and this check.
        assertTrue(failed[0]);
    }
}
