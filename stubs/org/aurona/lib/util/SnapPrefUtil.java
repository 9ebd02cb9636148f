// Stand-in for the maker's base library preference helper: string values in named SharedPreferences.
package org.aurona.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each value lives in the SharedPreferences file named by the first argument, under the given key.
 * A missing value reads as null. The callers use several names for the same two operations.
 */
public class SnapPrefUtil {

    public static String get(Context context, String name, String key) {
        return prefs(context, name).getString(key, null);
    }

    public static String getString(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static String getValue(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static String getPreference(Context context, String name, String key) {
        return get(context, name, key);
    }

    public static boolean save(Context context, String name, String key, String value) {
        return prefs(context, name).edit().putString(key, value).commit();
    }

    public static boolean putString(Context context, String name, String key, String value) {
        return save(context, name, key, value);
    }

    public static boolean putValue(Context context, String name, String key, String value) {
        return save(context, name, key, value);
    }

    public static boolean savePreference(Context context, String name, String key, String value) {
        return save(context, name, key, value);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
