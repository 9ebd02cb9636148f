// Stand-in for the all-in-one ad SDK: one ad network that a NativeAd asks in turn.
package com.allinone.ads;

public interface IThirdPartySDK {
    void load(String placementId);

    String sdkName();
}
