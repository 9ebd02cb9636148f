/*
 * Loads a LocalButtonAdManager, which must report success right after loadAd with no looper
 * idling. The ad is then shown into an icon, a layout and a text view, and the text must read
 * Free. Clicks on the layout, icon and text must each reach a click callback set after showAd, one
 * count apiece. A click made before any callback is set must not be counted.
 */
package com.syneno.photoeffect.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalButtonAdManagerTest {

    @Test
    public void loadedFreeButtonSendsEveryClickToTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalButtonAdManager manager = new LocalButtonAdManager(activity, "home_button");
        assertFalse(manager.getIsSuccess());
        manager.loadAd();
        assertTrue(manager.getIsSuccess());

        ImageView icon = new ImageView(activity);
        FrameLayout layout = new FrameLayout(activity);
        TextView text = new TextView(activity);
        // showAd attaches click handling to all three views; the listener is set afterwards, so
        // the handlers must look it up when clicked.
        manager.showAd(activity, icon, layout, text);
        assertEquals("Free", text.getText().toString());
        // A click before a callback is set does nothing; one set after showAd still counts.
        layout.performClick();
        final int[] clicks = new int[1];
        manager.setClickListener(new LocalButtonAdManager.AdClickCallback() {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        });
        layout.performClick();
        icon.performClick();
        text.performClick();
        // Three counts come from the three clicks after the callback was set. The layout click
        // made before it is not among them.
        assertEquals(3, clicks[0]);
    }
}
