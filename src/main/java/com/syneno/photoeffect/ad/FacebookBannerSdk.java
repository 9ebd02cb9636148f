package com.syneno.photoeffect.ad;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Adapts a Facebook AdView banner to IThirdPartySDK. Each load(pid) builds an AdView with a
 * 50-dp-high banner size and forwards click, load, error and impression events to the NativeAd
 * callback. On success the view is handed over. On error it is torn down and the error text is
 * reported.
 */
public class FacebookBannerSdk implements IThirdPartySDK {
    private NativeAd callback;
    private Context context;
    /**
     * Fixed size with no setter, so every banner from this adapter is 50 dp high.
     */
    private AdSize adSize = AdSize.BANNER_HEIGHT_50;

    public FacebookBannerSdk(Context context, NativeAd callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load(String pid) {
        // A new AdView per call; the listener closure is its only holder here.
        final AdView adView = new AdView(context, pid, adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                callback.onAdClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                callback.onSDKSuccess(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Detaching the listener before destroy keeps the discarded view from sending more
                // events.
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.destroy();
                }
                // The SDK's error message is passed through, unlike the AdMob adapters, which
                // report an empty string.
                callback.onSDKFailed(adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Uses the SDK's own impression-logging event.
                callback.onAdImpression();
            }
        });
        adView.loadAd();
    }

    @Override
    public String sdkName() {
        return "fb_ban";
    }
}
