/*
 * Draws a synthetic portrait and runs FaceDetectProcessor on it under Robolectric, then checks the
 * landmarks it reports. portrait and detect are public static so other tests can reuse the same
 * picture and detection. detect sets a listener, starts detection and pumps the main looper until
 * the listener fires. The test then reads processed, allPoints and landmarks directly from the
 * processor.
 */
package com.syneno.photoeffect.beauty.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectProcessorTest {

    /** A portrait: skin oval with eyes and mouth on a blue background. */
    public static Bitmap portrait(int w, int h) {
        // For 240×320 the skin oval spans x 48–192 and y 48–272. The pupils sit at (91.2, 137.6)
        // and (148.8, 137.6) with radius 7.2, and the mouth spans x 100.8–139.2, y 211.2–230.4,
        // all inside the oval.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 60, 160));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(230, 180, 150));
        c.drawOval(w * 0.2f, h * 0.15f, w * 0.8f, h * 0.85f, p);
        p.setColor(Color.BLACK);
        c.drawCircle(w * 0.38f, h * 0.43f, w * 0.03f, p);
        c.drawCircle(w * 0.62f, h * 0.43f, w * 0.03f, p);
        p.setColor(Color.rgb(200, 40, 60));
        c.drawOval(w * 0.42f, h * 0.66f, w * 0.58f, h * 0.72f, p);
        return b;
    }

    /** Runs the app's detection on the picture and waits for its listener. */
    public static FaceDetectProcessor detect(Bitmap picture) throws InterruptedException {
        // A one-element array lets the anonymous listener set the flag while the local stays
        // effectively final.
        final boolean[] done = {false};
        FaceDetectProcessor processor = FaceDetectProcessor.getInstance();
        processor.setListener(new FaceDetectProcessor.OnProcessedListener() {
            @Override
            public void onProcessed() {
                done[0] = true;
            }
        });
        processor.start2(RuntimeEnvironment.getApplication(), picture);
        // Each round sleeps 20 ms of real time, then advances the main looper by 250 ms so work
        // posted to it runs; after 30 s of real time the loop stops and the assertion below fails.
        long end = System.currentTimeMillis() + 30000;
        while (!done[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue("detection finished", done[0]);
        return processor;
    }

    @Test
    public void landmarksAreLaidOutOnTheFaceInPictureUnits() throws Exception {
        FaceDetectProcessor processor = detect(portrait(240, 320));

        assertTrue(processor.processed);
        assertEquals(1, processor.getFaceCount());
        // The 212 values are 106 interleaved x,y pairs: index 92 is the x of point 46, as the
        // check on nose[0] below shows.
        assertEquals(212, processor.allPoints.length);
        for (float v : processor.allPoints) {
            assertTrue(v > 0f && v < 1f);
        }
        FaceLandmarks landmarks = processor.landmarks;
        // pupils 104/105 left and right of the nose tip 46, above the mouth 93
        float[] leftPupil = landmarks.getPoint(104), rightPupil = landmarks.getPoint(105), nose = landmarks.getPoint(46);
        assertTrue(leftPupil[0] < nose[0] && nose[0] < rightPupil[0]);
        assertTrue(leftPupil[1] < nose[1] && nose[1] < landmarks.getPoint(93)[1]);
        assertEquals(processor.allPoints[92], nose[0], 0f);
        // the forehead points found on the edge picture are in the landmark set too
        assertNotNull(landmarks.getPoint(107));
    }
}
