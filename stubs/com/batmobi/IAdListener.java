// Stand-in for the Batmobi ad SDK's load events.
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdShowed();

    void onAdClicked();

    void onAdError(AdError adError);

    void onAdClosed();
}
