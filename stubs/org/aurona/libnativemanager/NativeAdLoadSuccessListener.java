// Stand-in for the maker's native ad library: told how a native ad view's load ended and of its clicks.
package org.aurona.libnativemanager;

public interface NativeAdLoadSuccessListener {
    void onLoadSuccess();

    void onLoadFail(String message);

    void onAdClick(String source);
}
