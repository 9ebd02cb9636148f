// Stand-in for the all-in-one ad SDK's interstitial: it loads no ad and reports no fill through onError.
package com.allinone.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, "no fill");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
