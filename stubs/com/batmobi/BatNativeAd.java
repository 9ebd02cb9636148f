// Stand-in for the Batmobi ad SDK's native ad result: its ads and the view registered for one of them.
package com.batmobi;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BatNativeAd {
    private final List<Ad> ads = new ArrayList<Ad>();
    private View registeredView;

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        registeredView = view;
    }

    public void clean() {
        registeredView = null;
        ads.clear();
    }
}
