// Stand-in for the maker's native ad library: the load listener form whose click callback carries no source.
package org.aurona.libnativemanager;

public interface NativeAdLoadListener extends NativeAdLoadSuccessListener {
    void onAdClicked();

    @Override
    default void onAdClick(String source) {
        onAdClicked();
    }
}
