// Stand-in for the display.io ad SDK's event listener: ready (a), no ads (b), shown (c), clicked (d),
// closed (e) and rewarded (a with reward), each for a placement name.
package io.display.sdk;

import io.display.sdk.ads.a.h;

public class d {
    public void a(String placementName) {
    }

    public void a(String placementName, h.a reward) {
    }

    public void b(String placementName) {
    }

    public void c(String placementName) {
    }

    public void d(String placementName) {
    }

    public void e(String placementName) {
    }
}
