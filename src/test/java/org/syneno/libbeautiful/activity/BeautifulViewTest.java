/*
 * Checks the beauty view end to end: face detection is started on a plain skin-coloured picture,
 * the view is shown, and the main looper is pumped until the beauty control turns on. The face
 * points go through the shared FindFaceManager singleton before the view is built, so initFace
 * must come before new BeautifulView. The test then checks that the no-face notice is hidden and
 * that the zoom parent fits the picture under the screen height less a 160dp margin.
 */
package org.syneno.libbeautiful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syneno.libbeautiful.R;

/** The beauty view waits for the face points, then opens its beauty panel on a picture fitted to the screen. */
@RunWith(RobolectricTestRunner.class)
public class BeautifulViewTest {

    @Test
    public void waitsForFacePointsThenEnablesBeautyOnAFittedPicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 160, 140));
        // Clearing the singleton's listener first keeps a listener left by an earlier test from
        // reacting to this detection.
        FindFaceManager.getInstance().setOnFindFaceListener(null);
        FindFaceManager.getInstance().initFace(host, picture);
        BeautifulView view = new BeautifulView(host);
        host.setContentView(view);

        View beauty = view.findViewById(R.id.magic_beautiful);
        assertTrue(!beauty.isEnabled());
        // Five-second deadline. Each round advances the main looper by 50 ms and sleeps 20 ms of
        // real time, so both delayed main-thread messages and work from another thread get a
        // chance to run.
        long end = System.currentTimeMillis() + 5000;
        while (!beauty.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Fails here if the face points never arrived before the deadline.
        assertTrue(beauty.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.no_face).getVisibility());

        // Screen width first; 200x300 on a 320x470 screen is too tall for 470 - 160, so the
        // height is clamped to 310 and the width follows: 200 * 310 / 300 = 206.
        int maxHeight = host.getResources().getDisplayMetrics().heightPixels
                - (int) (160 * host.getResources().getDisplayMetrics().density + 0.5f);
        // The cast assumes the zoom parent sits in a FrameLayout. maxHeight repeats the view's
        // sizing: screen height minus 160dp, rounded to pixels by adding 0.5f.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.zoom_parent).getLayoutParams();
        assertEquals(maxHeight, lp.height);
        // The width keeps the picture's 2:3 ratio with integer truncation, so the expected value
        // is computed the same way rather than with floats.
        assertEquals(200 * maxHeight / 300, lp.width);
    }
}
