// Stand-in for the BatMobi ad SDK's entry point: it keeps the app context and its key, and serves no ad.
package com.calnevio.scences.batmobi.batmobi;

import android.content.Context;

public class BatMobi {
    private static Context context;

    public static void init(Context appContext, String appKey, BatMobiConfig config) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
