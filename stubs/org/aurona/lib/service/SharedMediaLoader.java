// Stand-in for the maker's base library shared media loader: one process-wide AsyncMediaLoader, made by init, dropped by shutdown.
package org.aurona.lib.service;

import android.content.Context;

public class SharedMediaLoader extends AsyncMediaLoader {
    private static SharedMediaLoader instance;

    private SharedMediaLoader(Context context, ImageMediaSource source) {
        super(context, source);
    }

    public static synchronized void init(Context context, ImageMediaSource source) {
        instance = new SharedMediaLoader(context, source);
    }

    public static synchronized SharedMediaLoader getInstance() {
        return instance;
    }

    public static synchronized void shutdown() {
        if (instance != null) instance.setListener(null);
        instance = null;
    }
}
