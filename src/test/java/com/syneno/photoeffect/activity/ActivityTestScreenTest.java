/*
 * Starts the test screen under Robolectric and runs the main looper so the native ad request can
 * answer. It then checks that the one ad card added to the container stays invisible and that the
 * error callback showed its toast.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.ViewFacebookHomeTopAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTestScreenTest {

    @Test
    public void unfilledNativeAdEndsInOnErrorAndTheCardStaysHidden() {
        ActivityTest activity = Robolectric.buildActivity(ActivityTest.class).setup().get();
        // Idling runs the posted ad callbacks. Without it, the card and the toast would be checked
        // before the no-fill answer arrives.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        ViewFacebookHomeTopAd card = (ViewFacebookHomeTopAd) container.getChildAt(0);
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals("onError", ShadowToast.getTextOfLatestToast());
    }
}
