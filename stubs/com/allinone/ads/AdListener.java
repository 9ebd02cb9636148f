// Stand-in for the all-in-one ad SDK: the ad events.
package com.allinone.ads;

public interface AdListener {
    void onError(Ad ad, String error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
