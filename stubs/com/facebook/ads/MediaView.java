// Stand-in for the Facebook Audience Network SDK's media view: holds the ad it shows, which never has media here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    private NativeAd nativeAd;
    private boolean autoplay;
    private boolean autoplayOnMobile;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
        this.autoplayOnMobile = autoplayOnMobile;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
