// Stand-in for the maker's native ad library: a native ad view that loads, shows and hides its ad, chained to
// the next view for when it has none.
package org.aurona.libnativemanager;

public interface NatvieAdManagerInterface {
    /** The screen an ad view sits on; it picks the view's layout. */
    enum ADState {
        HOMETOP,
        SHARE,
        EXIT,
        BANNER,
        SAVE,
        CHARGE,
        BACK
    }

    /** Starts loading; views with a fixed picture have nothing to load. */
    default void loadAd() {
    }

    default void startLoadAd() {
        loadAd();
    }

    void reloadAd();

    void showAd();

    void hideAd();

    void releaseAd();

    void startLightAnimation();

    boolean getIsShow();

    boolean getIsSuccess();

    String getClassName();

    NatvieAdManagerInterface getNextButtonAdManager();

    void setNextButtonAdManager(NatvieAdManagerInterface manager);

    void setBigImageLightShow(boolean show);

    void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener);
}
