// Stand-in for the display.io ad SDK's native ad: title (v), description (u), call to action (x), image (y),
// icon by size (c) and rating (w). The SDK here never delivers one.
package io.display.sdk.ads.a;

public abstract class g {
    public abstract String v();

    public abstract String u();

    public abstract String x();

    public abstract String y();

    public abstract String c(int size);

    public abstract double w();
}
