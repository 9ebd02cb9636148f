package com.syneno.photoeffect.ad;

import android.content.Context;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Adapts an AdMob InterstitialAd to IThirdPartySDK. Each load(pid) creates a new interstitial for
 * that unit id, requests it, and forwards its listener events to the NativeAd callback. The loaded
 * interstitial object is passed on success.
 */
public class AdMobInterstitialSdk implements IThirdPartySDK {

    private NativeAd callback;
    private Context context;

    public AdMobInterstitialSdk(Context context, final NativeAd callback) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    public void load(String pid) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Created per load and held only by the listener closure, so each call yields an
        // independent interstitial.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(pid);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (callback != null) {
                    // The error code i is dropped, and the message is always empty.
                    callback.onSDKFailed("");
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is reported as a click.
                callback.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    callback.onSDKSuccess(interstitialAd);
                }
            }

            @Override
            public void onAdOpened() {
                // Here the impression is counted when the interstitial opens, not on a separate
                // impression event.
                callback.onAdImpression();
            }

        });
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public String sdkName() {
        // Tag identifying this adapter to the IThirdPartySDK caller.
        return "am_ins";
    }
}
