/*
 * Rewarded-video adapter over io.display.sdk, following the same flow as the display interstitial.
 * load checks the switch and the unit id, then on ThreadExecutor makes the setup call if needed,
 * registers a d listener and requests adUnitId. Ready, no-ads, shown, click and close callbacks
 * for the matching placement go to the notify methods, and the placement name is passed to
 * notifyLoaded. show then runs on ThreadExecutor and calls c.b().a with the context, that id and a
 * JSONObject, but only when adObject is a String and c.b().c(adId) is true.
 */
package com.calnevio.scences.batmobi.ad.display;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.ad.IInterstitialAd;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;
import com.calnevio.scences.batmobi.batmobi.BatmobiSdk;
import com.calnevio.scences.business.thread.ThreadExecutor;

import io.display.sdk.ads.a.h;
import io.display.sdk.c;
import io.display.sdk.d;

import org.json.JSONObject;

public class DisplaySdkRewardedVideoAd extends BaseAdAdapter implements IInterstitialAd {
    private static String TAG = "io.display.sdk=====================";
    private Context context;
    /**
     * Debug is fixed to false, as in the other display adapters.
     */
    public DisplaySdkRewardedVideoAd(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public void load(String unitId) {
        super.load(unitId);

        if (!isSwitchOn()) {
            notifyLoadFailed(sdkName() + " no switch");
            return;
        }

        // A null or empty unit id fails the load before any SDK work is queued.
        if (TextUtils.isEmpty(unitId)) {
            notifyLoadFailed("unit id is null");
            return;
        }
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!c.b().c()) {
                    c.b().a(context, BatmobiSdk.getConfig().getDisplayAppId(), false);
                }
                c.b().m();
                c.b().a(new d() {
                    @Override
                    public void a(String placementName) {
                        super.a(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onAdReady = " + placementName);
                            notifyLoaded(placementName);
                        }
                    }

                    // A completed video with a reward is only logged; no notify method is called,
                    // so nothing in this adapter acts on the reward.
                    @Override
                    public void a(String placementName, h.a reward) {
                        super.a(placementName, reward);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            // Both reward parts go through null checks, so a null reward logs null
                            // twice instead of throwing.
                            Log.v(TAG, "onRewardedVideoCompleted = " + placementName + "   " + "reward = " + (reward == null? null : reward.a()) + "  " + (reward != null ? reward.b() : null));
                        }
                    }

                    @Override
                    public void b(String placementName) {
                        super.b(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onNoAds = " + placementName);
                            notifyLoadFailed(placementName);
                        }
                    }


                    @Override
                    public void c(String placementName) {
                        super.c(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onAdShown = " + placementName);
                            notifyAdShown();
                        }

                    }

                    @Override
                    public void d(String placementName) {
                        super.d(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            // Clicks are logged and reported through notifyAdClicked.
                            Log.v(TAG, "onAdClick = " + placementName);
                            notifyAdClicked();
                        }

                    }

                    @Override
                    public void e(String placementName) {
                        super.e(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onAdClose = " + placementName);
                            notifyAdClosed();
                        }
                    }
                });
                Log.v(TAG, "onRequest = " + adUnitId);
                // The request uses the inherited adUnitId, the same field every callback compares
                // against.
                c.b().d(adUnitId);
            }
        });

        // Reported as DSP right after the runnable is queued, not after the SDK responds.
        reportRequest(unitId, ADType.DSP);

    }

    @Override
    public String sdkName() {
        return "disp_rvideo";
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void show() {
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (adObject != null && adObject instanceof String) {
                    String adId = (String) adObject;
                    // When adObject is not a String or this check fails, show does nothing.
                    if (c.b().c(adId)) {
                        // The JSONObject passed with the show call is always empty here.
                        JSONObject data = new JSONObject();
                        c.b().a(context, adId, data);
                    }

                }
            }
        });

    }
}
