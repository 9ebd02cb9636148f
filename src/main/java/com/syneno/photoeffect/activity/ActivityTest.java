/*
 * Shows one native ad in the activity's ad container as a test screen. onCreate adds a
 * ViewFacebookHomeTopAd to the container, registers a listener on the NativeAd and only then
 * starts the load. Only onAdLoaded makes the view visible and hands it the loaded ad, while each
 * callback also logs and shows a toast with its own name.
 */
package com.syneno.photoeffect.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.ViewFacebookHomeTopAd;

import org.aurona.lib.activity.BaseFragmentActivity;

public class ActivityTest extends BaseFragmentActivity {
    LinearLayout adContainer;
    ViewFacebookHomeTopAd homeTopAd;
    NativeAd nativeAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        this.adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        this.nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        this.homeTopAd = new ViewFacebookHomeTopAd(this);
        this.adContainer.addView(this.homeTopAd);
        // INVISIBLE rather than GONE, so the ad view keeps its space in the container until an ad
        // arrives.
        this.homeTopAd.setVisibility(View.INVISIBLE);
        // The listener is set before loadAd below, so every callback of this load reaches it.
        this.nativeAd.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.v("facebook", "onError");
                Toast.makeText(ActivityTest.this, "onError", Toast.LENGTH_LONG).show();
            }

            public void onAdLoaded(Ad ad) {
                Log.v("facebook", "onAdLoaded");
                Toast.makeText(ActivityTest.this, "onAdLoaded", Toast.LENGTH_LONG).show();
                // The view is made visible only now, when there is an ad to bind. setNativeAd gets
                // the same instance the listener was registered on.
                ActivityTest.this.homeTopAd.setVisibility(View.VISIBLE);
                ActivityTest.this.homeTopAd.setNativeAd(ActivityTest.this.nativeAd);
            }

            public void onAdClicked(Ad ad) {
                Log.v("facebook", "onAdClicked");
                Toast.makeText(ActivityTest.this, "onAdClicked", Toast.LENGTH_LONG).show();
            }

            public void onLoggingImpression(Ad ad) {
                Log.v("facebook", "onLoggingImpression");
                Toast.makeText(ActivityTest.this, "onLoggingImpression", Toast.LENGTH_LONG).show();
            }
        });
        // MediaCacheFlag.ALL asks the SDK to fetch all of the ad's media as part of this load.
        this.nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
}
