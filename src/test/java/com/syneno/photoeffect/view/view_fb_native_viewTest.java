/*
 * Loads a native ad for placement fb_home and expects the listener to receive a "No fill" failure
 * with the success flag left false. A second load replaces the cached entry, including its native
 * ad, because the first ad never loaded. The view's static ad cache is also the same map object
 * used by FacebookButtonAdManager.
 */
package com.syneno.photoeffect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syneno.photoeffect.ad.FacebookButtonAdManager;

import org.aurona.libnativemanager.NativeAdLoadSuccessListener;
import org.aurona.libnativemanager.cache.NativeAdCacheItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class view_fb_native_viewTest {

    @Test
    public void unfilledAdFailsAndAnUnloadedCacheEntryIsRequestedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view_fb_native_view view = new view_fb_native_view(activity);
        // The cache is later read under this same string, so the placement id also serves as the
        // cache key.
        view.setPLACEMENT_ID("fb_home");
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
        view.startLoadAd();
        // The entry is captured right after the load starts, before the looper runs, for
        // comparison with the entry after the reload.
        NativeAdCacheItem first = view_fb_native_view.getAdCache().get("fb_home");
        // The failure is delivered through the main looper, so no event is recorded until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail:No fill", events.get(0));
        assertFalse(view.getIsSuccess());

        // The entry holds an ad that never loaded, so the next load makes a new request.
        view.loadAd();
        NativeAdCacheItem second = view_fb_native_view.getAdCache().get("fb_home");
        // assertNotSame compares references, so both the entry and its native ad must be new
        // objects.
        assertNotSame(first, second);
        assertNotSame(first.getNativeAd(), second.getNativeAd());
        // The button ad manager shares the same cache.
        assertSame(view_fb_native_view.getAdCache(), FacebookButtonAdManager.getAdCache());
    }
}
