// Stand-in for the all-in-one ad SDK's mediating ad: it asks its ad networks in order, and reports the
// first one that loads, or an error once all have failed. The networks here load no ad.
package com.allinone.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private IThirdPartySDK[] sdks = new IThirdPartySDK[0];
    private int current = -1;
    private AdListener listener;
    private Object adObject;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAd setThirdPartySDKs(IThirdPartySDK[] sdks) {
        this.sdks = sdks;
        return this;
    }

    /** The creative sizes wanted; the networks here deliver none. */
    public NativeAd setCreatives(String... sizes) {
        return this;
    }

    /** Adds one network after those already set. */
    public NativeAd setThirdPartySDK(IThirdPartySDK sdk) {
        IThirdPartySDK[] more = java.util.Arrays.copyOf(sdks, sdks.length + 1);
        more[sdks.length] = sdk;
        sdks = more;
        return this;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The loaded network's own ad object, or null. */
    public Object getAdObject() {
        return adObject;
    }

    public void loadAd() {
        current = -1;
        adObject = null;
        next();
    }

    private void next() {
        current++;
        if (current < sdks.length) {
            sdks[current].load(placementId);
        } else if (listener != null) {
            listener.onError(this, "no fill");
        }
    }

    /** Called by a network whose load failed: the next one is asked. */
    public void onSDKFailed(String error) {
        next();
    }

    public void onSDKSuccess(Object ad) {
        adObject = ad;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void onAdImpression() {
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }
}
