// Stand-in for the scences ad kit: an adapter whose loaded ad gives its assets for the app's own view.
package com.calnevio.scences.batmobi.ad;

import android.view.View;

public interface INativeAd {
    void registerView(View view);

    String getTitle();

    String getDescription();

    String getCallToAction();

    String getImageUrl();

    String getIconUrl();

    float getRating();
}
