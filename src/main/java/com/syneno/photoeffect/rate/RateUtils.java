/*
 * Helpers around RateDialog. showRateIfNeeded reads the app-entry count and two flags from
 * EventStatistics. It builds the dialog only when the count is odd, the this-time flag is 0 and no
 * rate_ed value exists. openMarket opens the store listing for the app's own package and shows a
 * toast if no store app can take it. setDontShowAgain stores the passed count as an int
 * preference.
 */
package com.syneno.photoeffect.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syneno.photoeffect.lib.statistics.EventStatistics;

public class RateUtils {
    public RateUtils() {
    }

    public static void openMarket(Context context) {
        try {
            // The market: URI carries the app's own package name, so the listing shown is always
            // this app's.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The value 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, "No Play Store installed on device", 0).show();
        }

    }

    public static void setDontShowAgain(Context context, String rateTimes) {
        // Integer.valueOf throws NumberFormatException when rateTimes is not numeric text.
        context.getSharedPreferences("apprate_prefs", 0).edit().putInt("dont_show_again",Integer.valueOf(rateTimes)).commit();
    }

    /**
     * Because this helper and showRateIfNeeded are instance methods, callers need a RateUtils
     * object, unlike openMarket and setDontShowAgain.
     */
    private void showRateDialog(Context context,String rateTimes) {
        RateDialog rateDialog = new RateDialog(context,rateTimes);
        rateDialog.show();
    }

    public void showRateIfNeeded(Context context) {
        String times = EventStatistics.getValue(context.getApplicationContext(), "into_app", "times");
        // The stored value must parse as an int, or Integer.valueOf throws here before any check
        // is made.
        int isRateThisTime = Integer.valueOf(EventStatistics.getValue(context.getApplicationContext(), "is_rate_this_time", "key"));
        // 奇数次进入应用、本次未评价且从未评价过时才弹出
        if(Integer.valueOf(times)%2!=0) {
            if(isRateThisTime == 0) {
                String ed = EventStatistics.getValue(context.getApplicationContext(), "rate_ed", "rate_ed");
                if(ed == null) {
                    try {
                        showRateDialog(context, times);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
