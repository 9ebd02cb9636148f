/*
 * Builds BeautyLipstickView with a listener and taps colour items to check the ratio slider's
 * visibility, the colour passed on and the shared minimum level. The colour list's adapter must
 * hold as many items as LipstickThumbList.
 */
package com.syneno.photoeffect.beauty.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.face.BeautyConstants;
import com.syneno.photoeffect.beauty.thumbs.LipstickThumbList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeautyLipstickViewTest {

    /**
     * onItemClick writes BeautyConstants.FaceDefaults.minLevel, a static field, so it is set back
     * to 0 after each test; otherwise later tests would start with 5.
     */
    @After
    public void resetDefaults() {
        BeautyConstants.FaceDefaults.minLevel = 0;
    }

    @Test
    public void colourZeroHidesTheSliderAndOthersReachTheListener() {
        BeautyLipstickView view = new BeautyLipstickView(RuntimeEnvironment.getApplication());
        final int[] selected = {-1};
        view.setClickListener(new BeautyLipstickView.OnLipstickActionListener() {
            @Override public void onProgressChanged(int progress) { }
            @Override public void onColorSelected(int color) { selected[0] = color; }
            @Override public void onCancel() { }
            @Override public void onSure() { }
        });
        LipstickThumbList thumbs = new LipstickThumbList(RuntimeEnvironment.getApplication());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_lipstick_color);
        assertEquals(thumbs.getCount(), list.getAdapter().getItemCount());
        assertNotNull(thumbs.getBitmap(thumbs.getCount() - 1));
        View slider = view.findViewById(R.id.seekbar_adjust_lipstick_ratio);

        // Item 0 hides the slider and never calls onColorSelected, so selected keeps its starting
        // -1.
        view.onItemClick(0);
        assertEquals(View.INVISIBLE, slider.getVisibility());
        assertEquals(-1, selected[0]);

        // Item 5 shows the slider, reaches the listener with 5 and also stores 5 as minLevel.
        view.onItemClick(5);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(5, selected[0]);
        assertEquals(5, BeautyConstants.FaceDefaults.minLevel);
    }
}
