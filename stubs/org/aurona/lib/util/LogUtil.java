// Stand-in for the maker's base library log helper: writes debug lines to the Android log.
package org.aurona.lib.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
