/*
 * Drives a BestDragSnapView under Robolectric with synthetic touch events. It checks that typed
 * text becomes one editable child label. A down and up pair at the same point should report a tap
 * and make that label current. A down, move, up sequence should end exactly one drag and shift the
 * label by the vertical distance travelled. The listener writes into one-element arrays because
 * anonymous classes can only capture effectively final locals.
 */
package com.syneno.photoeffect.activity.snap.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestDragSnapViewTest {

    /**
     * Sends one synthetic event at x 10, with the down time and event time equal. The y value is
     * the only coordinate that differs between calls, so the drag distance is the difference of
     * two calls' y.
     */
    private static void touch(TextView v, int action, float rawY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, rawY, 0);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void typedTextBecomesAnEditableSnapThatTapsAndDrags() {
        BestDragSnapView snaps = new BestDragSnapView(RuntimeEnvironment.getApplication());
        final TextView[] tapped = {null};
        final int[] drags = {0};
        snaps.setOnSnapListener(new BestDragSnapView.OnSnapListener() {
            @Override
            public void onSnap(TextView view) {
                tapped[0] = view;
            }

            @Override
            public void onDragEnd() {
                drags[0]++;
            }
        });
        snaps.setSnapTextColor(Color.WHITE);
        snaps.addSnapText("hello");
        // The second, longer text leaves a single child rather than a second one, so the child is
        // expected to show the latest string.
        snaps.addSnapText("hello world");
        assertEquals(1, snaps.getChildCount());
        TextView tag = (TextView) snaps.getChildAt(0);
        assertEquals("hello world", tag.getText().toString());
        assertTrue(snaps.canEdit(tag));
        // A TextView the snap view did not create must not count as editable.
        assertFalse(snaps.canEdit(new TextView(RuntimeEnvironment.getApplication())));

        touch(tag, MotionEvent.ACTION_DOWN, 100);
        touch(tag, MotionEvent.ACTION_UP, 100);
        assertSame(tag, tapped[0]);
        assertTrue(snaps.isCurrentText(tag));

        // Moving from y 100 to 160 is a 60 pixel drag. The label's translationY must follow it to
        // within half a pixel, and the up event must fire onDragEnd once.
        touch(tag, MotionEvent.ACTION_DOWN, 100);
        touch(tag, MotionEvent.ACTION_MOVE, 160);
        touch(tag, MotionEvent.ACTION_UP, 160);
        assertEquals(1, drags[0]);
        assertEquals(60f, tag.getTranslationY(), 0.5f);
    }
}
