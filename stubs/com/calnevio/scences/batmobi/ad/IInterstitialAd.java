// Stand-in for the scences ad kit: an adapter whose loaded ad is shown full screen.
package com.calnevio.scences.batmobi.ad;

public interface IInterstitialAd {
    void show();
}
