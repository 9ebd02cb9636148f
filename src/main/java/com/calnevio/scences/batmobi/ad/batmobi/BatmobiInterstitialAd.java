/*
 * Adapts a com.allinone.ads InterstitialAd to BaseAdAdapter and IInterstitialAd. load creates the
 * ad, routes its callbacks to the notify methods and passes the InterstitialAd to notifyLoaded.
 * show and destroy act on adObject only when it holds an InterstitialAd, so show does something
 * only after a load has delivered one. destroy releases the SDK ad before the base cleanup runs.
 */
package com.calnevio.scences.batmobi.ad.batmobi;

import android.content.Context;
import android.text.TextUtils;

import com.allinone.ads.Ad;
import com.allinone.ads.InterstitialAd;
import com.allinone.ads.InterstitialAdListener;
import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.ad.IInterstitialAd;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;

public class BatmobiInterstitialAd extends BaseAdAdapter implements IInterstitialAd {

    private Context context;

    public BatmobiInterstitialAd(Context context) {
        // Debug is fixed to false here, while the banner adapter reads BatmobiSdk.isDebug().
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

        final InterstitialAd interstitialAd = new InterstitialAd(this.context, unitId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                notifyAdShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                notifyAdClosed();
            }

            @Override
            public void onError(Ad ad, String s) {
                notifyLoadFailed(s);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyLoaded(interstitialAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyAdClicked();
            }

            // Left empty because the shown event is already reported from onInterstitialDisplayed,
            // so it is not counted twice.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
        reportRequest(unitId, ADType.BATMOBI);

    }

    @Override
    public String sdkName() {
        return "bat_ins";
    }

    @Override
    public void destroy() {
        if (adObject != null && adObject instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd) adObject;
            // The listener is detached before destroy, so the SDK ad no longer holds the callbacks
            // that point back at this adapter.
            ad.setAdListener(null);
            ad.destroy();
        }
        super.destroy();
    }

    @Override
    public void show() {
        if (adObject != null && adObject instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd) adObject;
            // When adObject is missing or of another type, or canShow() is false, show does
            // nothing and reports nothing.
            if (canShow()) {
                ad.show();
            }
        }
    }

    @Override
    public boolean canShow() {
        return super.canShow();
    }
}
