package com.syneno.photoeffect.ad;

import android.content.Context;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.InterstitialAd;
import com.allinone.ads.InterstitialAdListener;
import com.allinone.ads.NativeAd;

/**
 * Adapts the all-in-one library's InterstitialAd to IThirdPartySDK. Each load(pid) builds an
 * interstitial for the placement, stores it in a field, registers a listener that forwards
 * display, error, load and click events to the NativeAd callback, and starts loading.
 */
public class BatInterstitialSdk implements IThirdPartySDK {

    private NativeAd callback;
    private Context context;
    /**
     * Holds the interstitial from the most recent load call only; an earlier one is replaced, not
     * released.
     */
    private com.allinone.ads.InterstitialAd interstitialAd;

    public BatInterstitialSdk(Context context, final NativeAd callback) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    public void load(String pid) {
        final com.allinone.ads.InterstitialAd loadingAd = new com.allinone.ads.InterstitialAd(context, pid);
        interstitialAd = loadingAd;


        // Success passes the interstitial created by this load call, so a later load call does not
        // change which object the callback receives.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The impression is counted when the interstitial is displayed.
                callback.onAdImpression();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, String s) {
                // The library's message s is not passed on; failures report an empty string.
                callback.onSDKFailed("");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                callback.onSDKSuccess(loadingAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public String sdkName() {
        // Tag identifying this adapter to the IThirdPartySDK caller.
        return "bat_ins";
    }
}
