// Stand-in for the display.io ad SDK's native-ad-ready listener for one placement.
package io.display.sdk;

import io.display.sdk.ads.a.g;

public abstract class f {
    public abstract void a(g nativeAd);
}
