package com.solvefen.util;

import android.util.Log;

/**
 * Log output of the update check under one tag.
 */
public class Logger {
    private static final String TAG = "UpdateLib";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
