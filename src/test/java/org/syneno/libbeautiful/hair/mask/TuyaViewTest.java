/*
 * Paints a horizontal stroke on a TuyaView built over an empty detected mask, then checks the mask
 * that the listener receives after the stroke, after undo and after redo. Touch events go straight
 * to onTouchEvent, so the view needs a layout but no window. The field last always holds the most
 * recent mask, and every assertion reads it.
 */
package org.syneno.libbeautiful.hair.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Painting on the hair mask: the brush adds to the mask the colour filter reads, undo and redo follow. */
@RunWith(RobolectricTestRunner.class)
public class TuyaViewTest {
    private Bitmap last;

    /**
     * The same timestamp serves as both down time and event time. recycle returns the event to the
     * pool once the view has handled it.
     */
    private static void touch(TuyaView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void brushStrokeMarksTheMaskAndUndoRecoverFollow() {
        // Detected hair mask: empty (transparent), half the view's size.
        Bitmap detected = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        TuyaView view = new TuyaView(RuntimeEnvironment.getApplication(), 200, 200, detected);
        // Layout gives the view its 200 x 200 bounds before any touch arrives.
        view.layout(0, 0, 200, 200);
        view.setOnMaskBitmapListener(new TuyaView.OnMaskBitmapListener() {
            @Override
            public void onMaskUP(boolean hasSaved, boolean hasDeleted) {
            }

            @Override
            public void onMaskBmp(Bitmap bitmap) {
                last = bitmap;
            }
        });
        // Brush 1 paints the colour whose red channel is checked below to be 255.
        view.selectPaintColor(1);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 180, 100);
        // The stroke runs along y = 100 from x = 20 to x = 180.
        touch(view, MotionEvent.ACTION_UP, 180, 100);

        // The reported mask has the view's size of 200, not the 100 of the detected mask it was
        // built from.
        assertEquals(200, last.getWidth());
        int painted = last.getPixel(60, 100);
        assertTrue(Color.alpha(painted) > 200);
        assertEquals(255, Color.red(painted));
        // (100, 10) is 90 pixels from the stroke line, so it stays fully transparent.
        assertEquals(0, Color.alpha(last.getPixel(100, 10)));

        view.undo();
        // undo and recover each hand a new mask to onMaskBmp, which is why last shows their
        // effect.
        assertEquals(0, Color.alpha(last.getPixel(60, 100)));
        view.recover();
        assertEquals(255, Color.red(last.getPixel(60, 100)));
    }
}
