/*
 * Wraps a banner view from com.allinone.ads as a BaseAdAdapter. load checks the switch and the
 * unit id, then builds a BannerAdView and maps its listener callbacks onto the adapter's notify
 * methods. It then starts loading and reports the request as a BATMOBI request.
 */
package com.calnevio.scences.batmobi.ad.batmobi;

import android.content.Context;
import android.text.TextUtils;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.BannerAdView;
import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;
import com.calnevio.scences.batmobi.batmobi.BatmobiSdk;

public class BatmobiBannerAd extends BaseAdAdapter {

    private Context context;

    public BatmobiBannerAd(Context context) {
        // The debug flag comes from BatmobiSdk.isDebug() when the caller gives none.
        this(context, BatmobiSdk.isDebug());
    }

    public BatmobiBannerAd(Context context, boolean isDebug) {
        super(isDebug);
        this.context = context;
    }

    @Override
    public void load(String unitId) {
        super.load(unitId);

        // Both early exits report a failure through notifyLoadFailed and return before
        // reportRequest, so only requests that were actually started get counted.
        if (!isSwitchOn()) {
            notifyLoadFailed(sdkName() + " no switch");
            return;
        }

        if (TextUtils.isEmpty(unitId)) {
            notifyLoadFailed("unit id is null");
            return;
        }

        final BannerAdView bannerAdView = new BannerAdView(this.context, unitId, 1);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String s) {
                notifyLoadFailed(s);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The view itself is handed on as the loaded ad, so the receiver gets something it
                // can place on screen.
                notifyLoaded(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                notifyAdShown();
            }
        });
        bannerAdView.loadAd();
        reportRequest(unitId, ADType.BATMOBI);
    }

    @Override
    public String sdkName() {
        return "bat_ban";
    }
}
