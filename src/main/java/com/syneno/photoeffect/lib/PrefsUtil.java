package com.syneno.photoeffect.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feature flags kept in preferences: a per-feature count that starts at 1 (the "new" badge shows
 * while it is 1) and a clicked mark.
 */
public class PrefsUtil {
    private static final String PREFS = "photoeffect_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static int getInt(Context context, String key) {
        return getCount(context, key);
    }

    public static void updateCount(Context context, String key) {
        prefs(context).edit().putInt(key, getCount(context, key) + 1).apply();
    }

    public static int getClickState(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void markClicked(Context context, String key) {
        prefs(context).edit().putInt(key, 1).apply();
    }
}
