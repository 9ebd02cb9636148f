package org.syneno.libsticker.manager;

import android.content.Context;

import java.io.File;

/**
 * Turns the sticker library on for an app: it keeps the app's name and makes the folder that
 * downloaded stickers go to, files/sticker.
 */
public class StickerManager {
    private static Context appContext;
    private static String appName;

    public static void init(Context context, String name, String storeUrl) {
        appContext = context.getApplicationContext();
        appName = name;
        new File(appContext.getFilesDir(), "sticker").mkdirs();
    }
}
