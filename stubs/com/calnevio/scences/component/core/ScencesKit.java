// Stand-in for the scenes ad kit: the app attaches and detaches itself; no scene ad is ever shown.
package com.calnevio.scences.component.core;

import android.app.Application;

public class ScencesKit {
    private static final ScencesKit INSTANCE = new ScencesKit();
    private Application application;

    public static ScencesKit getInstance() {
        return INSTANCE;
    }

    public void attach(Application app) {
        application = app;
    }

    public void detach(Application app) {
        if (application == app) {
            application = null;
        }
    }
}
