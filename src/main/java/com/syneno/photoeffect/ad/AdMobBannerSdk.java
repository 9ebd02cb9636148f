package com.syneno.photoeffect.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Adapts an AdMob banner to IThirdPartySDK. Each load(pid) builds a fresh AdView with the BANNER
 * size and the given unit id, then forwards its events to the NativeAd callback. On success the
 * AdView itself is handed over. On failure the view is torn down and an empty message is reported.
 */
public class AdMobBannerSdk implements IThirdPartySDK {
    private NativeAd callback;
    private Context context;
    /**
     * Fixed; there is no setter, so every banner this adapter loads has the standard BANNER size.
     */
    private AdSize adSize = AdSize.BANNER;

    public AdMobBannerSdk(Context context, NativeAd callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load(String pid) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // A new view per load call; this object keeps no reference to views from earlier loads.
        final AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(pid);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The listener is detached before destroy so that the discarded view sends no
                // further events.
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.destroy();
                }
                // The error code i is dropped; receivers get only an empty message.
                callback.onSDKFailed("");
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is the event reported to the callback as a click.
                callback.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                // The loaded view is detached from any parent so the receiver can add it to its
                // own container.
                ViewParent parent = adView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                AdMobBannerSdk.this.callback.onSDKSuccess(adView);
            }

            @Override
            public void onAdImpression() {
                // The impression is reported when the SDK records the banner as shown.
                callback.onAdImpression();
            }

        });
        adView.loadAd(adRequest);
    }

    @Override
    public String sdkName() {
        // Short tag that identifies this adapter to the IThirdPartySDK caller.
        return "am_ban";
    }
}
