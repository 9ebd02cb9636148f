// Stand-in for the all-in-one ad SDK: interstitial events.
package com.allinone.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
