// Stand-in for the scences ad kit's Batmobi settings: debug off and the display SDK's app id.
package com.calnevio.scences.batmobi.batmobi;

public class BatmobiSdk {
    public static class Config {
        private String displayAppId = "";

        public String getDisplayAppId() {
            return displayAppId;
        }
    }

    private static final Config config = new Config();

    public static boolean isDebug() {
        return false;
    }

    public static Config getConfig() {
        return config;
    }
}
