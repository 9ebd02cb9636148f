// Stand-in for the maker's base library analytics helper: the ad click recorder under its other name.
package org.aurona.lib.util;

import android.content.Context;

public class AnalyticsUtil {
    public static void trackHomeTopClick(Context context) {
        AdClickRecorder.recordHomeTopClick(context);
    }

    public static void trackShareClick(Context context) {
        AdClickRecorder.recordShareClick(context);
    }

    public static void trackExitClick(Context context) {
        AdClickRecorder.recordExitClick(context);
    }

    public static void trackChargeClick(Context context) {
        AdClickRecorder.recordChargeClick(context);
    }

    public static void trackOtherClick(Context context) {
        AdClickRecorder.recordOtherClick(context);
    }
}
