/*
 * Sets up a mediated NativeAd with a Facebook banner source listed first and an AdMob banner
 * source second. It loads the ad and drains the main looper so both sources can fail. The listener
 * records every callback by name. Exactly one error event is expected for the whole chain, with no
 * loaded, clicked or impression event. The NativeAd must also end up holding no ad object.
 */
package com.syneno.photoeffect.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerSdkTest {

    @Test
    public void facebookThenAdMobBannerFailAndTheMediatorReportsOneError() {
        Context context = RuntimeEnvironment.getApplication();
        final NativeAd nativeAd = new NativeAd(context, "banner");
        final List<String> events = new ArrayList<String>();
        // Two failing sources are set, yet only one error is expected. The first source's failure
        // must therefore not reach the listener on its own.
        nativeAd.setThirdPartySDKs(new IThirdPartySDK[]{new FacebookBannerSdk(context, nativeAd), new AdMobBannerSdk(context, nativeAd)});
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String error) {
                events.add("error");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                events.add("loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                events.add("clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                events.add("impression");
            }
        });
        nativeAd.loadAd();
        // Drains the main looper so any posted load results have run before events are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("error", events.get(0));
        assertNull(nativeAd.getAdObject());
    }
}
