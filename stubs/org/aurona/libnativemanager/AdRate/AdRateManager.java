// Stand-in for the native-ad rate manager of the ad SDK: keeps the app name it was given and shows no ad.
package org.aurona.libnativemanager.AdRate;

import android.content.Context;

public class AdRateManager {
    private static String appName;

    public static void init(String name, Context context) {
        appName = name;
    }
}
