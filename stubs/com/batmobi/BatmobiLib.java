// Stand-in for the Batmobi ad SDK's loader: every request ends in a no-fill error, posted to the main thread.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

public class BatmobiLib {
    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (build.listener != null) {
                    build.listener.onAdError(new AdError("no fill"));
                }
            }
        });
    }
}
