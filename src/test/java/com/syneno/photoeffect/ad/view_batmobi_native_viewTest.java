/*
 * Exercises view_batmobi_native_view in two ways. The first test loads an ad with no fill and
 * expects a single failure callback with the message no fill, no success flag, and the card button
 * still invisible. The second checks the image height chosen per ad state, using DisplayUtil so
 * the expected values follow the test device's screen width in dp. It also checks that a SHARE
 * card includes the light view.
 */
package com.syneno.photoeffect.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class view_batmobi_native_viewTest {

    /**
     * A set-up activity built per test instance serves as the context for every card.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void unfilledLoadReportsFailureAndTheCardKeepsItsButtonHidden() {
        view_batmobi_native_view view = new view_batmobi_native_view(activity, "home_top",
                NatvieAdManagerInterface.ADState.HOMETOP);
        final List<String> events = new ArrayList<String>();
        view.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            @Override
            public void onLoadSuccess() {
                events.add("success");
            }

            @Override
            public void onLoadFail(String message) {
                events.add("fail:" + message);
            }

            @Override
            public void onAdClick(String source) {
                events.add("click");
            }
        });
        view.loadAd();
        // Drains posted main-thread work so the load result has reached the listener before the
        // events are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("fail:no fill", events.get(0));
        assertFalse(view.getIsSuccess());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.card_btn).getVisibility());
        view.releaseAd();
    }

    @Test
    public void saveCardDropsTheMarginsSoItsImageIsHalfTheScreenWidth() {
        // Width in dp. Expected heights are worked out in dp and converted with dip2px, so they
        // match on any configured screen size.
        int screenDp = DisplayUtil.getScreenWidthDp(activity);
        view_batmobi_native_view save = new view_batmobi_native_view(activity, "save",
                NatvieAdManagerInterface.ADState.SAVE);
        // A SAVE card's image height is half the screen width, for example 180 dp on a 360 dp
        // screen.
        assertEquals(DisplayUtil.dip2px(activity, screenDp / 2),
                save.findViewById(R.id.fb_image).getLayoutParams().height);

        view_batmobi_native_view home = new view_batmobi_native_view(activity, "home",
                NatvieAdManagerInterface.ADState.HOMETOP);
        // Other cards subtract 78 dp before halving and then add 18 dp. On a 360 dp screen that is
        // (360 - 78) / 2 + 18 = 141 + 18 = 159 dp. Integer division drops any half dp.
        assertEquals(DisplayUtil.dip2px(activity, (screenDp - 78) / 2 + 18),
                home.findViewById(R.id.fb_image).getLayoutParams().height);
        // Only the SHARE and EXIT cards hold the light sweep.
        assertNotNull(new view_batmobi_native_view(activity, "share",
                NatvieAdManagerInterface.ADState.SHARE).findViewById(R.id.img_light));
    }
}
