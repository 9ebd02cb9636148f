/*
 * Records analytics events through MobclickAgent.onEvent, each as an event id plus one string
 * label; most methods fix the id (such as "share" or "click") and pass the caller's string as the
 * label.
 */
package com.syneno.photoeffect.lib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the app's analytics events.
 */
public class EventLogger {

    public static void logShareEvent(Context context, String event) {
        MobclickAgent.onEvent(context, "share", event);
    }

    public static void logEvent(Context context, String event) {
        // The name is used as both the id and the label, so each distinct name is counted as its
        // own event.
        MobclickAgent.onEvent(context, event, event);
    }

    public static void onEvent(Context context, String event) {
        // Only forwards to logEvent, so both methods record the same thing.
        logEvent(context, event);
    }

    public static void logStickerApply(Context context, String stickerName) {
        MobclickAgent.onEvent(context, "sticker_apply", stickerName);
    }

    public static void logClick(Context context, String item) {
        MobclickAgent.onEvent(context, "click", item);
    }

    public static void logAction(Context context, String action) {
        MobclickAgent.onEvent(context, "action", action);
    }

    public static void logFilterGroup(Context context, String group) {
        MobclickAgent.onEvent(context, "filter_group", group);
    }
}
