/*
 * Requests a banner placement from io.display.sdk. load checks the switch and the unit id, then
 * hands a runnable to ThreadExecutor. The runnable makes the setup call with the configured
 * display app id when c.b().c() is false, registers a d listener and requests adUnitId. The
 * listener forwards ready, no-ads, shown and click callbacks only for the placement equal to
 * adUnitId, and passes the placement name itself to notifyLoaded.
 */
package com.calnevio.scences.batmobi.ad.display;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;
import com.calnevio.scences.batmobi.batmobi.BatmobiSdk;
import com.calnevio.scences.business.thread.ThreadExecutor;

import io.display.sdk.c;
import io.display.sdk.d;

public class DisplaySdkBannerAd extends BaseAdAdapter {
    private static String TAG = "io.display.sdk=====================";
    private Context context;

    public DisplaySdkBannerAd(Context context) {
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

        if (TextUtils.isEmpty(unitId)) {
            notifyLoadFailed("unit id is null");
            return;
        }
        // The SDK work runs inside the runnable, and load returns right after handing it to
        // ThreadExecutor; reportRequest below does not wait for it.
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The setup call with the configured display app id is made only when c.b().c()
                // returns false.
                if (!c.b().c()) {
                    c.b().a(context, BatmobiSdk.getConfig().getDisplayAppId(), false);
                }
                c.b().m();
                c.b().a(new d() {
                    @Override
                    public void a(String placementName) {
                        super.a(placementName);
                        // Callbacks carry a placement name, and any placement other than adUnitId
                        // is ignored, so it does not change this adapter's state.
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onAdReady = " + placementName);
                            // The loaded object is the placement name string, not a view.
                            notifyLoaded(placementName);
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
                        // no shown callback in states 4, 5 and 6
                        if (state == 4
                                || state == 5
                                || state == 6) {
                            return;
                        }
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
                });
                Log.v(TAG, "onRequest = " + adUnitId);
                // The request uses the inherited adUnitId, not the unitId argument; this is the
                // same field every callback compares against.
                c.b().d(adUnitId);
            }
        });

        // Counted as a DSP request, right after the runnable is queued.
        reportRequest(unitId, ADType.DSP);

    }

    @Override
    public String sdkName() {
        return "disp_ban";
    }

    /**
     * Only the base cleanup runs; nothing is released on the SDK side.
     */
    @Override
    public void destroy() {
        super.destroy();
    }


}
