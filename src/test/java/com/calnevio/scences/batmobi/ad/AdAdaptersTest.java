/*
 * Robolectric tests of how the ad adapters fail to load. watch registers a listener that records
 * each adapter's last load result in a map, and waitFor pumps the main looper until enough
 * adapters have reported. The first test loads three Batmobi and four display-SDK adapters and
 * checks each error text. The second checks failures that are already recorded when load returns.
 */
package com.calnevio.scences.batmobi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnevio.scences.batmobi.ad.batmobi.BatmobiBannerAd;
import com.calnevio.scences.batmobi.ad.batmobi.BatmobiInterstitialAd;
import com.calnevio.scences.batmobi.ad.batmobi.BatmobiNativeAd;
import com.calnevio.scences.batmobi.ad.display.DisplaySdkBannerAd;
import com.calnevio.scences.batmobi.ad.display.DisplaySdkInterstitialAd;
import com.calnevio.scences.batmobi.ad.display.DisplaySdkNativeAd;
import com.calnevio.scences.batmobi.ad.display.DisplaySdkRewardedVideoAd;
import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Maps each adapter to its last load outcome, either "LOADED" or the error text, in the order
     * adapters first report.
     */
    private final Map<BaseAdAdapter, String> failures = new LinkedHashMap<BaseAdAdapter, String>();

    private BaseAdAdapter watch(BaseAdAdapter adapter) {
        adapter.setListener(new BaseAdAdapter.Listener() {
            @Override
            public void onLoaded(BaseAdAdapter a) {
                // A success is stored as a marker string, so any assert that expects an error text
                // fails on it.
                failures.put(a, "LOADED");
            }

            @Override
            public void onLoadFailed(BaseAdAdapter a, String error) {
                failures.put(a, error);
            }

            @Override
            public void onAdShown(BaseAdAdapter a) {
            }

            @Override
            public void onAdClicked(BaseAdAdapter a) {
            }

            @Override
            public void onAdClosed(BaseAdAdapter a) {
            }
        });
        return adapter;
    }

    /** The display SDK answers from its worker thread through the main thread. */
    private void waitFor(int count) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep plus one main-looper idle, about 5 s, and stops
        // early once count adapters have reported. On timeout it returns quietly and leaves the
        // asserts to fail.
        for (int i = 0; i < 500 && failures.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void everyAdapterEndsInItsLoadFailedCallback() throws InterruptedException {
        BaseAdAdapter[] batmobi = {watch(new BatmobiBannerAd(context)), watch(new BatmobiInterstitialAd(context)),
                watch(new BatmobiNativeAd(context))};
        for (BaseAdAdapter a : batmobi) {
            a.load("bat_unit");
        }
        // The display adapters each hear only their own placement.
        BaseAdAdapter[] display = {watch(new DisplaySdkBannerAd(context)), watch(new DisplaySdkInterstitialAd(context)),
                watch(new DisplaySdkNativeAd(context)), watch(new DisplaySdkRewardedVideoAd(context))};
        for (int i = 0; i < display.length; i++) {
            display[i].load("placement" + i);
        }
        // The 3 Batmobi and 4 display adapters make 7 reports to wait for.
        waitFor(7);

        for (BaseAdAdapter a : batmobi) {
            assertEquals("no fill", failures.get(a));
            // After a no-fill, the ad reports that it cannot be shown.
            assertFalse(a.canShow());
        }
        for (int i = 0; i < display.length; i++) {
            // Each display adapter's error text must be its own placement id, so a report reaching
            // the wrong adapter shows up as a mismatch.
            assertEquals("placement" + i, failures.get(display[i]));
        }
        BatmobiNativeAd nativeAd = (BatmobiNativeAd) batmobi[2];
        // A native ad that failed to load has no title, no image URL and a zero rating.
        assertNull(nativeAd.getTitle());
        assertNull(nativeAd.getImageUrl());
        assertEquals(0f, nativeAd.getRating(), 0f);
    }

    @Test
    public void missingUnitIdOrSwitchOffFailsAtOnce() {
        BaseAdAdapter nativeAd = watch(new BatmobiNativeAd(context));
        nativeAd.load("");
        // There is no waitFor here: the failure must already be recorded when load returns.
        assertEquals("unit id is null", failures.get(nativeAd));

        BaseAdAdapter banner = watch(new DisplaySdkBannerAd(context));
        // With the switch off, load must report its failure at once, as the assert right after the
        // call checks.
        banner.setSwitchOn(false);
        banner.load("placement");
        assertEquals("disp_ban no switch", failures.get(banner));
    }
}
