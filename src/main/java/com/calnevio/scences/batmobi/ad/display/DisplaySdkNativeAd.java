/*
 * Native adapter over io.display.sdk. load checks the switch and the unit id, then on
 * ThreadExecutor makes the setup call if needed and registers an f callback for adUnitId whose
 * a(g) passes the g object to notifyLoaded. It also registers a d listener that reports no-ads for
 * the matching placement, then requests with c.b().b(adUnitId). The getters read from adObject
 * only when it is a g and return null (0 for rating) otherwise. Shown and click events are
 * reported only through the public onAdShown and onAdClicked methods.
 */
package com.calnevio.scences.batmobi.ad.display;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.ad.INativeAd;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;
import com.calnevio.scences.batmobi.batmobi.BatmobiSdk;
import com.calnevio.scences.business.thread.ThreadExecutor;

import io.display.sdk.ads.a.g;
import io.display.sdk.c;
import io.display.sdk.d;
import io.display.sdk.f;

public class DisplaySdkNativeAd extends BaseAdAdapter implements INativeAd {
    private static String TAG = "io.display.sdk=====================";
    private Context context;
    public DisplaySdkNativeAd(Context context) {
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
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!c.b().c()) {
                    c.b().a(context, BatmobiSdk.getConfig().getDisplayAppId(), false);
                }
                c.b().m();
                // Readiness comes through this per-placement f callback, not through d.a, so the
                // loaded object is the g instance that the getters cast to.
                c.b().a(adUnitId, new f() {
                    @Override
                    public void a(g nativeAd) {
                        Log.v(TAG, "onNativeAdReady = " + nativeAd.v());
                        notifyLoaded(nativeAd);
                    }
                });
                // Only b is overridden, so the only d callback forwarded here is no-ads, filtered
                // to adUnitId.
                c.b().a(new d() {

                    @Override
                    public void b(String placementName) {
                        super.b(placementName);
                        if (adUnitId != null && adUnitId.equals(placementName)) {
                            Log.v(TAG, "onNoAds = " + placementName);
                            notifyLoadFailed(placementName);
                        }
                    }
                });
                Log.v(TAG, "onRequest = " + adUnitId);
                // The native request goes through c.b().b, not the c.b().d call that the other
                // display adapters use.
                c.b().b(adUnitId);
            }
        });

        reportRequest(unitId, ADType.DSP);

    }

    @Override
    public String sdkName() {
        return "disp_sdk";
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Nullable
    @Override
    public String getTitle() {
        // Null whenever adObject is not a g, for example before any load has completed.
        return adObject != null && adObject instanceof g ? ((g) adObject).v() : null;
    }

    @Nullable
    @Override
    public String getDescription() {
        return adObject != null && adObject instanceof g ? ((g) adObject).u() : null;
    }
    @Nullable
    @Override
    public String getCallToAction() {
        return adObject != null && adObject instanceof g ? ((g) adObject).x() : null;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        return adObject != null && adObject instanceof g ? ((g) adObject).y() : null;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        return adObject != null && adObject instanceof g ? ((g) adObject).c(100) : null;
    }

    @Override
    public float getRating() {
        // Any exception from reading or converting the rating is caught, and 0 is returned
        // instead.
        try {
            return adObject != null && adObject instanceof g ? (float) ((g) adObject).w() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * None of load's callbacks report shown; it is reported only when this method is called.
     */
    public void onAdShown() {
        notifyAdShown();
        Log.v(TAG, "onAdShown = " + adUnitId);
    }

    public void onAdClicked() {
        // 被点击
        notifyAdClicked();
        Log.v(TAG, "onAdClick = " + adUnitId);
    }

}
