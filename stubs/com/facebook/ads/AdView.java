// Stand-in for the Facebook Audience Network SDK's banner view: it stays empty and its load reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.answer(this, listener);
    }

    @Override
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
