/*
 * Wires a SquareAdjustBarView to a filter group, a parameter object and a listener, then moves its
 * seek bar first in brightness mode and then in contrast mode. Each mode's value lands in its own
 * field of AdjustParams. Each mode adds one filter of its own type to the shared group, in the
 * order the modes were used. The listener is handed that same group object.
 */
package com.syneno.photoeffect.square.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;
import org.aurona.lib.resource.view.ResImageLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareAdjustBarViewTest {

    @Test
    public void chosenModeDrivesItsOwnFilterInTheGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareAdjustBarView bar = new SquareAdjustBarView(activity);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        AdjustParams params = new AdjustParams();
        // A one-element array lets the anonymous listener store the group it is handed, because
        // the listener can only capture final locals.
        final GPUImageFilterGroup[] reported = new GPUImageFilterGroup[1];
        // The bar writes its values into this group and this params object, so both must be set
        // before the seek bar moves.
        bar.setFilterGroup(group);
        bar.setSquareAdjustParams(params);
        bar.setOnAdjustBarViewListener(new SquareAdjustBarView.AdjustBarListener() {
            public void onCancel() { }
            public void onSure() { }
            public void onProgressChanged5(int progress) { }
            public void onFilterGroupChanged(GPUImageFilterGroup filterGroup) { reported[0] = filterGroup; }
        });
        SeekBar seekBar = (SeekBar) bar.findViewById(R.id.square_adjust_seekBar);

        // Brightness is shown first; moving it adds one brightness filter.
        seekBar.setProgress(70);
        // A progress of 70 is stored unchanged as the brightness.
        assertEquals(70, params.getBrightness());
        // The second entry of the mode row is contrast: its stored 50 comes back, then 80 is set.
        ResImageLayout modes = (ResImageLayout) bar.findViewById(R.id.bottomImageLayout);
        modes.getChildAt(1).performClick();
        // After the switch, the seek bar shows the contrast value rather than the 70 left over
        // from brightness.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(80);
        // There are two moves in contrast mode, yet the group still ends with two filters. So
        // repeated changes reuse the contrast filter rather than adding one per move.
        seekBar.setProgress(90);

        assertEquals(70, params.getBrightness());
        assertEquals(90, params.getContrast());
        assertSame(group, reported[0]);
        // Brightness comes first and contrast second, which is the order the two modes were first
        // moved.
        assertEquals(2, group.getFilters().size());
        assertEquals(GPUImageBrightnessFilter.class, group.getFilters().get(0).getClass());
        assertEquals(GPUImageContrastFilter.class, group.getFilters().get(1).getClass());
    }
}
