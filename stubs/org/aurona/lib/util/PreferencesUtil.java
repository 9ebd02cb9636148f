// Stand-in for the maker's base library preference helper (the name the snap editor uses): string values in named SharedPreferences.
package org.aurona.lib.util;

import android.content.Context;

public class PreferencesUtil extends SnapPrefUtil {

    public static boolean put(Context context, String name, String key, String value) {
        return save(context, name, key, value);
    }
}
