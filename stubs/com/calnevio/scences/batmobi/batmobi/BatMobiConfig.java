// Stand-in for the BatMobi ad SDK's settings.
package com.calnevio.scences.batmobi.batmobi;

public class BatMobiConfig {
    private final String key;

    private BatMobiConfig(String key) {
        this.key = key;
    }

    public static class Builder {
        private String key;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public BatMobiConfig build() {
            return new BatMobiConfig(key);
        }
    }
}
