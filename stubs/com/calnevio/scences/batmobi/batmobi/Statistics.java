// Stand-in for the scences ad kit's statistics: the ad network kinds that requests are counted under.
package com.calnevio.scences.batmobi.batmobi;

public class Statistics {
    public enum ADType {
        BATMOBI,
        DSP
    }
}
