/*
 * Tests GradientBarView through its listener, which stores the last selected resource, rotated
 * resource and reported angle in fields. The test clicks a list item, presses rotate, then moves
 * the slider, checking each callback in turn.
 */
package org.syneno.libsquare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syneno.libsquare.R;
import org.syneno.libsquare.manager.res.GradientRes;

@RunWith(RobolectricTestRunner.class)
public class GradientBarViewTest {
    private WBRes selected;
    private WBRes rotated;
    /**
     * A boxed Float stays null until onAngleChanged fires, so the test can tell "no angle
     * reported" apart from 0.
     */
    private Float angle;

    @Test
    public void pickRotateAndTurnAGradient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradientBarView bar = new GradientBarView(activity, null);
        bar.setOnGradientBgChangedListener(new GradientBarView.GradientBgListener() {
            public void onGradientSelected(WBRes res) { selected = res; }
            public void onGradientRotated(WBRes res) { rotated = res; }
            public void onAngleChanged(float a) { angle = a; }
            public void onClose() { }
        });
        WBHorizontalListView list = (WBHorizontalListView) bar.findViewById(R.id.horizontalGradientListView);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        GradientRes res = (GradientRes) selected;
        assertEquals(7, res.getOrientation());
        assertNull(angle); // selecting resets the slider without reporting an angle

        bar.findViewById(R.id.rotate_gradient).performClick();
        assertSame(res, rotated);
        assertEquals(0, res.getOrientation()); // 7 wraps round to 0

        ((SeekBar) bar.findViewById(R.id.seekbar_gradient)).setProgress(270);
        assertEquals(90f, angle, 0f);
    }
}
