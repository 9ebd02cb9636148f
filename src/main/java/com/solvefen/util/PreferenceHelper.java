package com.solvefen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update check's own preference file (app key cache, last time the dialog showed).
 */
public class PreferenceHelper {
    private static final String NAME = "update_lib";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
