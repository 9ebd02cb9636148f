// Stand-in for the Google Mobile Ads SDK's ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
