// Stand-in for the maker's base library preference helper under its short name: the SnapPrefUtil store.
package org.aurona.lib.k;

import android.content.Context;

import org.aurona.lib.util.SnapPrefUtil;

public class c {

    /** Reads the string under key in the preferences file name; null when unset. */
    public static String a(Context context, String name, String key) {
        return SnapPrefUtil.get(context, name, key);
    }

    /** Writes value under key in the preferences file name. */
    public static boolean a(Context context, String name, String key, String value) {
        return SnapPrefUtil.save(context, name, key, value);
    }
}
