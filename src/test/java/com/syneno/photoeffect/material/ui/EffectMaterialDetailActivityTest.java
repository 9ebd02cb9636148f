package com.syneno.photoeffect.material.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import com.syneno.beauty.photoeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectMaterialDetailActivityTest {

    @Test
    public void progressRunsUpToNinetyNineAndStops() throws Exception {
        EffectMaterialDetailActivity activity = Robolectric.buildActivity(EffectMaterialDetailActivity.class).setup().get();
        ProgressBar progress = activity.findViewById(R.id.material_progress);
        for (int i = 0; i < 500 && progress.getProgress() < 99; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(99, progress.getProgress());
    }
}
