/*
 * Photo picker screen that sends the chosen picture on to one of four editing screens. onCreate
 * reads mode and index from the "effect_info" bundle, fades out or hides the intro layouts, and
 * starts a banner ad and the gift popup button. The camera, gallery and ready-photo callbacks all
 * pass their URI to launchTarget, which picks the next activity from mode and finishes this one.
 * Back presses first close an open directory list before leaving the screen.
 */
package com.syneno.photoeffect.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.AdMobBannerSdk;
import com.syneno.photoeffect.ad.FacebookBannerSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.effect.pip.PIPMainActivity;
import com.syneno.photoeffect.effect.splash.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import org.syneno.libadphotoselect.photoselect.SinglePhotoSelectorActivity;

import pl.droidsonroids.gif.GifImageView;

public class MySinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {
    /**
     * Log tag for every message written by the banner ad listener.
     */
    static String tag = "HomeActivity";
    RelativeLayout beautyLayout, editLayout;
    RelativeLayout photoContentLayout;

    /**
     * Chooses the target in launchTarget: 0 beauty, 1 blend, 2 splash, 3 PIP. It stays 0 when
     * onCreate finds no "effect_info" bundle.
     */
    private int mode = 0;
    /**
     * Sent as the "index" extra only for modes 1 to 3; mode 0 never reads it.
     */
    private int index = 0;
    View backContainer;
    FrameLayout adBannerLayout;

    /**
     * Does nothing for a null URI, so a failed pick leaves the selector open. Each case calls
     * finish() right after startActivity, so Back from the editor skips this picker. Example: mode
     * 2 with index 5 starts SplashActivity with the URI and index 5, then closes this screen.
     */
    private void launchTarget(Uri uri) {
        if (uri != null) {
            switch (mode) {
                case 0:
                    Intent beautyIntent = new Intent(this, BeautyModuleMainActivity.class);
                    beautyIntent.putExtra("uri", uri);
                    // Mode 0 sends on the caller's "func_name" extra in place of index; it is null
                    // when the caller set none.
                    beautyIntent.putExtra("func_name", getIntent().getStringExtra("func_name"));
                    startActivity(beautyIntent);
                    finish();
                    break;
                case 1:
                    Intent homeIntent = new Intent(this, com.syneno.photoeffect.activity.EffectBlendActivity.class);
                    homeIntent.putExtra("uri", uri);
                    homeIntent.putExtra("index", index);
                    startActivity(homeIntent);
                    finish();
                    break;
                case 2:
                    Intent splashIntent = new Intent(this, SplashActivity.class);
                    splashIntent.putExtra("uri", uri);
                    splashIntent.putExtra("index", index);
                    startActivity(splashIntent);
                    finish();
                    break;
                case 3:
                    Intent pipIntent = new Intent(this, PIPMainActivity.class);
                    pipIntent.putExtra("uri", uri);
                    pipIntent.putExtra("index", index);
                    startActivity(pipIntent);
                    finish();
                    break;
                // A mode outside 0 to 3 launches nothing, and the selector stays on screen.
                default:
                    break;

            }

        }
    }

    /**
     * Builds one popup up front, and every click on the gif button shows that same instance in the
     * main container. AdConfigHelper sets the button image before the listener is attached.
     */
    private void initGiftAd() {
        final GiftAdPopup giftPopup = new GiftAdPopup(this, true);
        GifImageView giftButton = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), giftButton);
        giftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameLayout rootContainer = (FrameLayout) findViewById(R.id.ll_main_container);
                giftPopup.show(rootContainer);
            }
        });
    }

    /**
     * Needs adBannerLayout assigned first. Old banner views are removed before a new NativeAd is
     * built with the Facebook and AdMob banner adapters. The banner layout becomes visible only
     * inside onAdLoaded, so errors and unknown ad types leave it as it was and only write a log
     * line.
     */
    private void loadBannerAd() {

        adBannerLayout.removeAllViews();
        final NativeAd nativeAd = new NativeAd(this, "12079_65605");
        nativeAd
                .setCreatives(com.batmobi.Ad.AD_CREATIVE_SIZE_1200x627)
                .setThirdPartySDKs(
                        new IThirdPartySDK[]{new FacebookBannerSdk(this, nativeAd), new AdMobBannerSdk(this, nativeAd)})
                .setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked(Ad arg0) {
                        Log.i(tag, "onAdClicked: ");
                    }

                    @Override
                    public void onAdLoaded(Ad arg0) {
                        // ad has been loaded
                        Object adObject = nativeAd.getAdObject();
                        // The loaded object is added only if it is one of the two AdView classes;
                        // any other type is logged and dropped.
                        if (adObject != null) {
                            Log.i(tag, "广告类型为:" + adObject.toString());
                            if (adObject instanceof AdView) {
                                adBannerLayout.setVisibility(View.VISIBLE);
                                adBannerLayout.addView((AdView) adObject);
                            } else if (adObject instanceof com.facebook.ads.AdView) {
                                adBannerLayout.setVisibility(View.VISIBLE);
                                adBannerLayout.addView((com.facebook.ads.AdView) adObject);
                            }
                        }
                    }

                    @Override
                    public void onError(Ad ad, String error) {
                        Log.i(tag, "onError: " + error);
                    }

                    @Override
                    public void onLoggingImpression(Ad arg0) {
                        Log.i(tag, "onLoggingImpression: ");
                    }
                });
        Log.i(tag, "loading ad...");
        // Loading is asynchronous; the listener above gets the results later on the callbacks.
        nativeAd.loadAd();

    }


    @Override
    public void onPhotoReady(Uri photoUri) {
        // All three photo callbacks send their URI to launchTarget, so the same mode routing
        // covers ready, camera and gallery photos.
        launchTarget(photoUri);
    }

    @Override
    public void showError(String errorMsg) {

        // Shows the base class's error text as a long toast and keeps the screen open.
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraPhoto(Uri photoUri) {
        launchTarget(photoUri);
    }

    @Override
    public void onPickFailed(String err) {

        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGalleryPhoto(Uri photoUri) {
        launchTarget(photoUri);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Bundle.getInt returns 0 for a missing key, so a bundle without "mode" also routes to the
        // beauty screen.
        Bundle effectInfo = intent.getBundleExtra("effect_info");
        if (effectInfo != null) {
            mode = effectInfo.getInt("mode");
            index = effectInfo.getInt("index");
        }
        // These lookups follow super.onCreate because the views come from the layout it installs.
        setSelectDocHidden(true);
        beautyLayout = (RelativeLayout) findViewById(R.id.rl_beauty);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        editLayout.setVisibility(View.GONE);
        photoContentLayout = (RelativeLayout) findViewById(R.id.rl_photo_content);
        // In mode 0 on Lollipop and later, a 500 ms delay passes, then beautyLayout fades from
        // alpha 1 to 0 over 1000 ms and the photo grid appears. The faded layout keeps VISIBLE at
        // alpha 0. Older versions and other modes hide the intro layouts at once.
        if (mode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(beautyLayout, "alpha", 1, 0);
                        animator.setDuration(1000).start();
                        photoContentLayout.setVisibility(View.VISIBLE);
                    }
                }, 500);

            } else {
                photoContentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                beautyLayout.setVisibility(View.GONE);
            }
        } else {
            photoContentLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.GONE);
        }
        // Same logic as the Back key in onKeyDown: the first tap closes the open directory list
        // and restores the folder icon; only a tap with no list open finishes the activity.
        backContainer = findViewById(org.syneno.bcollage.R.id.back_container);
        backContainer.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {
                                                 if (dirListShown) {
                                                     hideDirList();
                                                     dirListShown = false;
                                                     ImageView select = (ImageView) findViewById(org.syneno.bcollage.R.id.selectDoc);

                                                     select.setImageResource(org.syneno.bcollage.R.drawable.ps_ic_select_dir);
                                                 } else
                                                     finish();
                                             }
                                         }

        );
        // Must be assigned before loadBannerAd, which calls removeAllViews on it.
        adBannerLayout = (FrameLayout) findViewById(R.id.ad_banner);
        loadBannerAd();
        // Runs after the banner request so the gift button and its popup are wired in the same
        // onCreate pass.
        initGiftAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns true when it only closes the directory list, which eats the key so the
        // activity stays open; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShown == true) {
                hideDirList();
                dirListShown = false;
                ImageView select = (ImageView) this.findViewById(org.syneno.bcollage.R.id.selectDoc);
                select.setImageResource(org.syneno.bcollage.R.drawable.ps_ic_select_dir);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired across onPause and onResume so the SDK
        // can time each visit to this screen.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
