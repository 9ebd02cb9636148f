// Stand-in for the Facebook Audience Network SDK's AdChoices badge: an empty view beside the ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
