// Stand-in for the Facebook Audience Network SDK's ad server: every request ends in no fill, posted to the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    static void answer(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
