// Stand-in for the display.io ad SDK's controller (c.b() is its instance): it has no placements, so every
// request (d for interstitial/banner/video, b for native) reports no ads to the listeners on the main thread.
package io.display.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private static final c INSTANCE = new c();

    private final List<d> listeners = new CopyOnWriteArrayList<d>();
    private boolean initialized;
    private String appId;

    public static c b() {
        return INSTANCE;
    }

    /** Whether the SDK has been initialised. */
    public boolean c() {
        return initialized;
    }

    /** Initialises the SDK for an app id. */
    public void a(Context context, String appId, boolean debug) {
        this.appId = appId;
        initialized = true;
    }

    /** Refreshes the placement list from the server; there is none here. */
    public void m() {
    }

    /** Adds an event listener. */
    public void a(d listener) {
        listeners.add(listener);
    }

    /** Sets the native-ad-ready listener of a placement; with no placements it is never called. */
    public void a(String placementName, f listener) {
    }

    /** Requests an ad for a placement. */
    public void d(String placementName) {
        noAds(placementName);
    }

    /** Requests a native ad for a placement. */
    public void b(String placementName) {
        noAds(placementName);
    }

    /** Whether an ad is ready for the placement. */
    public boolean c(String placementName) {
        return false;
    }

    /** Closes any ad on screen. */
    public void a() {
    }

    /** Shows the placement's ad. */
    public void a(Context context, String placementName) {
    }

    /** Shows the placement's rewarded video. */
    public void a(Context context, String placementName, JSONObject data) {
    }

    private void noAds(final String placementName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (d listener : listeners) {
                    listener.b(placementName);
                }
            }
        });
    }
}
