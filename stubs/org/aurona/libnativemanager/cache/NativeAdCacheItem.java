// Stand-in for the maker's native ad library: one cached native ad, when it was requested and whether it
// was clicked.
package org.aurona.libnativemanager.cache;

import com.facebook.ads.NativeAd;

import java.util.Date;

public class NativeAdCacheItem {
    private NativeAd nativeAd;
    private Date loadTime;
    private boolean clicked;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Date getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(Date loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
