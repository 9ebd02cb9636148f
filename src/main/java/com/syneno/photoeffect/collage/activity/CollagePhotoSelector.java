/*
 * Photo picker screen that starts a collage. On creation it limits the selection to nine photos,
 * fades from the collage header to the photo content, loads a native banner ad into the bottom
 * container, and sets up a gif button that opens a gift ad popup. When the parent selector reports
 * the chosen photos, it passes their Uris as strings to the collage editor, starts the editor and
 * then finishes itself. Analytics pause and resume calls follow the activity lifecycle.
 */
package com.syneno.photoeffect.collage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.ad.AdMobBannerSdk;
import com.syneno.photoeffect.ad.FacebookBannerSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.syneno.libadphotoselect.photoselect.PhotoSelectorActivity;

import pl.droidsonroids.gif.GifImageView;

public class CollagePhotoSelector extends PhotoSelectorActivity {
    static String TAG = "CollagePhotoSelector";
    /**
     * Intro layout shown when the screen opens. On API 21 and later it is faded to transparent but
     * stays VISIBLE; on older versions it is set to GONE.
     */
    RelativeLayout collageLayout;
    RelativeLayout contentLayout;
    /**
     * Banner host. loadAd clears it each time, and it is filled only when a supported banner type
     * loads.
     */
    FrameLayout adContainer;
    /**
     * Converts each selected Uri to its string form, in order, and sends the list to
     * CollageActivity under the "uris" extra. An empty list still launches the editor, with an
     * empty extra. finish() removes this picker, so pressing back in the collage does not return
     * here.
     */
    @Override
    public void onPhotosSelected(List<Uri> selectedUris) {
        ArrayList<String > uris = new ArrayList<>();
        Intent intent = new Intent(this, CollageActivity.class);
        for(int i = 0;i<selectedUris.size();i++){
            uris.add(selectedUris.get(i).toString());
        }
        intent.putStringArrayListExtra("uris", uris);
        startActivity(intent);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before
        // super.onCreate. The layout views found below are only available after that call.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        // Caps the selection at nine photos.
        this.setMaxSelectCount(9);
        collageLayout = (RelativeLayout) findViewById(R.id.rl_collage);
        collageLayout.setVisibility(View.VISIBLE);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_photo_content);
        contentLayout.setVisibility(View.GONE);
        // On API 21 and later, the content appears after 500 ms while the intro fades from alpha 1
        // to 0 over 1000 ms, so the switch ends about 1.5 s after creation. Earlier versions swap
        // the two layouts at once.
        if (Build.VERSION.SDK_INT >= 21) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofFloat(collageLayout, "alpha", 1, 0).setDuration(1000).start();
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            collageLayout.setVisibility(View.GONE);
        }

        // adContainer must be assigned before loadAd, which clears and fills it.
        adContainer = (FrameLayout) findViewById(R.id.ad_banner);
        loadAd();
        initGifView();

    }

    /**
     * The popup is built once and reused on every tap. The root container it is shown in is looked
     * up at click time.
     */
    private void initGifView(){
        final GiftAdPopup giftAdPopup = new GiftAdPopup(this, true);
        GifImageView giftImg = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), giftImg);
        giftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout rootContainer = (FrameLayout) findViewById(R.id.ll_main_container);
                giftAdPopup.show(rootContainer);
            }
        });
    }

    /**
     * Removes any earlier banner first so banners do not stack. It then sets up a native ad with
     * one creative size and two banner SDK adapters, registers the callbacks and starts the load.
     * The result arrives later in onAdLoaded or onError.
     */
    private void loadAd(){
        adContainer.removeAllViews();
        final NativeAd nativeAd = new NativeAd(this,"12079_65605");
        nativeAd.setCreatives(com.batmobi.Ad.AD_CREATIVE_SIZE_1200x627);
        nativeAd.setThirdPartySDKs(new IThirdPartySDK[]{new FacebookBannerSdk(this,nativeAd), new AdMobBannerSdk(this,nativeAd)});
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG,"onLoggingImpression: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG,"onAdClicked: ");
            }

            // Only two banner view types are added to the container. For any other ad object, or a
            // null one, the container is left unchanged.
            @Override
            public void onAdLoaded(Ad ad) {
                Object adObject = nativeAd.getAdObject();
                if (adObject != null) {
                    Log.i(TAG,"广告类型为:"+adObject.toString());
                    if (adObject instanceof AdView) {
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(((AdView) adObject));
                    }else if(adObject instanceof com.facebook.ads.AdView){
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(((com.facebook.ads.AdView) adObject));
                    }
                }
            }

            @Override
            public void onError(Ad ad, String s) {
                Log.i(TAG,"onError: "+s);
            }
        });
        Log.i(TAG,"loading ad...");
        nativeAd.loadAd();
    }

    /**
     * The analytics calls pair with onResume, so time on this screen is counted between resume and
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
