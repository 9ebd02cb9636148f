// Stand-in for the Batmobi ad SDK's request: placement, kind, number of ads, creative sizes and listener.
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final String placementId;
    final int adType;
    final int adsNum;
    final String[] creatives;
    final IAdListener listener;

    private BatAdBuild(Builder b) {
        placementId = b.placementId;
        adType = b.adType;
        adsNum = b.adsNum;
        creatives = b.creatives;
        listener = b.listener;
    }

    public static class Builder {
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;
        private String[] creatives = new String[0];

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setCreatives(String... creatives) {
            this.creatives = creatives;
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
