/*
 * Drives BeautyView through manual face slimming and through export. laidOut sets the picture and
 * lays the view out at a fixed size, touch sends raw motion events and export collects the result
 * bitmap. field reads private state by reflection to check what the slim filter and ratio hold.
 * The slim test reuses FaceDetectProcessorTest for its portrait and landmarks.
 */
package com.syneno.photoeffect.beauty.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessorTest;
import com.syneno.photoeffect.beauty.filter.AdjustPointsFilter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeautyViewTest {

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static BeautyView laidOut(Bitmap picture, int w, int h) {
        BeautyView view = new BeautyView(RuntimeEnvironment.getApplication());
        view.setBitmap(picture, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    /**
     * The result is read as soon as exportResult returns, so a callback that runs later leaves
     * this returning null.
     */
    private static Bitmap export(BeautyView view, int width, boolean square) {
        final Bitmap[] out = {null};
        view.exportResult(width, square, new BeautyView.ResultCallback() {
            @Override
            public void onResult(Bitmap resultBitmap) {
                out[0] = resultBitmap;
            }
        });
        return out[0];
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void manualSlimDragWarpsFromTheDraggedPoints() throws Exception {
        Bitmap picture = FaceDetectProcessorTest.portrait(240, 320);
        FaceDetectProcessor processor = FaceDetectProcessorTest.detect(picture);
        BeautyView view = laidOut(picture, 480, 640);
        view.setFacePoints(processor.landmarks, processor.allPoints);

        view.setViewVisibility(1);
        view.resetSlim();
        SlimFaceView face = (SlimFaceView) view.findViewById(R.id.ivt_main);
        BeautySlimView slim = (BeautySlimView) face.getParent();
        // The slim panel is measured and laid out at 480×640 on its own so that the picture rect
        // read below comes from a sized view.
        slim.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        slim.layout(0, 0, 480, 640);
        RectF rect = face.getBitmapRect();
        assertTrue(rect.width() > 212);
        assertTrue(face.getBottom() <= view.findViewById(R.id.ll_revoke).getTop()); // undo and redo sit below the picture

        touch(face, MotionEvent.ACTION_DOWN, 150, 300);
        touch(face, MotionEvent.ACTION_MOVE, 160, 320);
        touch(face, MotionEvent.ACTION_UP, 180, 340);

        // The filter keeps the drag in picture fractions. The down point becomes the source and
        // the up point the destination, each offset by the rect's left and top and divided by its
        // width and height. The move at (160, 320) appears in neither.
        AdjustPointsFilter filter = (AdjustPointsFilter) field(slim, "slimFilter");
        assertNotNull(filter);
        assertArrayEquals(new float[]{(150 - rect.left) / rect.width(), (300 - rect.top) / rect.height()},
                (float[]) field(filter, "adjustSrcValue"), 1e-4f);
        assertArrayEquals(new float[]{(180 - rect.left) / rect.width(), (340 - rect.top) / rect.height()},
                (float[]) field(filter, "adjustDstValue"), 1e-4f);
        // a down-right drag raises the slim ratio by one step
        assertEquals(0.4f, (Float) field(slim, "ratio"), 1e-5f);

        // undo of the only step goes back to the picture and the default ratio; redo brings it back
        view.findViewById(R.id.iv_left).performClick();
        assertEquals(0.3f, (Float) field(slim, "ratio"), 1e-5f);
        view.findViewById(R.id.iv_right).performClick();
        assertEquals(0.4f, (Float) field(slim, "ratio"), 1e-5f);

        // The 240-wide export of the 240×320 portrait keeps its 3:4 shape, which makes it 320
        // high.
        view.applySlimResult(true);
        Bitmap saved = export(view, 240, false);
        assertEquals(240, saved.getWidth());
        assertEquals(320, saved.getHeight());
    }

    @Test
    public void squareExportFitsThePictureOnItsBlurredBackground() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BeautyView view = laidOut(picture, 200, 200);

        // The 200×100 picture exported 150 wide keeps its 2:1 shape, so it is 75 high.
        Bitmap plain = export(view, 150, false);
        assertEquals(150, plain.getWidth());
        assertEquals(75, plain.getHeight());

        // In a square export the 150×75 picture fills only part of the 150×150 square; row 5 lies
        // outside it and stays transparent while no background is set.
        Bitmap noBackground = export(view, 150, true);
        assertEquals(150, noBackground.getHeight());
        assertEquals(0, Color.alpha(noBackground.getPixel(75, 5)));

        // Once the blurred background is set, that same point becomes opaque, while the centre
        // still shows the red picture.
        view.setBlurBackground(picture);
        Bitmap square = export(view, 150, true);
        assertEquals(150, square.getWidth());
        assertEquals(150, square.getHeight());
        assertEquals(Color.RED, square.getPixel(75, 75));
        assertNotEquals(0, Color.alpha(square.getPixel(75, 5)));
    }
}
