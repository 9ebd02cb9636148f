// Stand-in for the maker's base library app environment: the application context and the app's data folder.
package org.aurona.lib.util;

import android.content.Context;

import java.io.File;

public class AppEnvironment {
    private static Context appContext;
    private static File dataDir;

    /** Keeps the application context. */
    public static void prepare(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Makes the app's data folder, under its files folder. */
    public static void init(Context context) {
        dataDir = new File(context.getFilesDir(), "app");
        dataDir.mkdirs();
    }
}
