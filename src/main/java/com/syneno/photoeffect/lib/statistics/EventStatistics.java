package com.syneno.photoeffect.lib.statistics;

import android.content.Context;

import org.aurona.lib.util.SnapPrefUtil;

/**
 * Local event records: string values kept in the named preferences file, read as null when unset.
 */
public class EventStatistics {

    public static String getValue(Context context, String name, String key) {
        return SnapPrefUtil.get(context, name, key);
    }

    public static void setValue(Context context, String name, String key, String value) {
        SnapPrefUtil.save(context, name, key, value);
    }

    /** Records value as the latest one for key. */
    public static void record(Context context, String name, String key, String value) {
        setValue(context, name, key, value);
    }
}
