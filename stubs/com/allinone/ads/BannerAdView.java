// Stand-in for the all-in-one ad SDK's banner view: it stays empty and its load reports no fill through onError.
package com.allinone.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout implements Ad {
    private AdListener listener;

    public BannerAdView(Context context, String placementId, int adsNum) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(BannerAdView.this, "no fill");
                }
            }
        });
    }
}
