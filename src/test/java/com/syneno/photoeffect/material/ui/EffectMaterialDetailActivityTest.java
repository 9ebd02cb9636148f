/*
 * Checks two visual behaviours of the material detail screen, launched with no extras. Its
 * progress bar climbs to 99 and stays there. Its arc-shaped picture leaves the bottom corners
 * white.
 */
package com.syneno.photoeffect.material.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.ArcImageView;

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
        // Only sleeps, without idling the main looper. It polls up to 500 times for the progress
        // to reach 99.
        for (int i = 0; i < 500 && progress.getProgress() < 99; i++) {
            Thread.sleep(20);
        }
        // Waiting a further 200 ms after reaching 99 shows that the bar stops there and does not
        // go on to 100.
        Thread.sleep(200);
        assertEquals(99, progress.getProgress());
    }

    @Test
    public void thePictureEndsInAnArcAtTheBottom() {
        EffectMaterialDetailActivity activity = Robolectric.buildActivity(EffectMaterialDetailActivity.class).setup().get();
        ArcImageView picture = activity.findViewById(R.id.test);
        // The bitmap takes the view's laid-out size, so (0, height - 1) is its bottom-left pixel.
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shown));
        // The corners below the arc are covered white; the bottom middle still shows the picture.
        assertEquals(Color.WHITE, shown.getPixel(0, shown.getHeight() - 1));
        assertNotEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2));
    }
}
