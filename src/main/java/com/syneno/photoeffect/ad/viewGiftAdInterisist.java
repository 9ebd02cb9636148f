/*
 * A FrameLayout that shows an animated gift image and fetches an interstitial through a NativeAd
 * with two third-party SDK adapters. Construction runs init, which sizes the image, wires the
 * delete and reset buttons and starts loadNativeAd. loadNativeAd only records in interstitialReady
 * whether a Google Mobile Ads interstitial arrived. Later, refreshAd/showOrLoadAd either shows
 * that ready interstitial after 500 ms or builds a fresh NativeAd and shows whatever it loads as
 * soon as it arrives. The delete button and each shown ad report to the GiftAdCallback, and
 * closing a Google interstitial starts another loadNativeAd.
 */
package com.syneno.photoeffect.ad;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;

import org.aurona.libnativemanager.NatvieAdManagerInterface;
import com.syneno.photoeffect.view.view_fb_native_view;

public class viewGiftAdInterisist extends FrameLayout {

    /**
     * context
     */
    private Context context;

    /**
     * gift view 的执行动画的图标
     */
    private View giftView;
    private FrameLayout adContainer;

    /**
     * 动画替换
     */
    private ImageView giftAnimImage;
    private View resetButton;

    NatvieAdManagerInterface nativeAdManager;
    view_fb_native_view fbNativeView;

    public viewGiftAdInterisist(Context context,boolean autoShow) {
        super(context);
        this.autoShow = autoShow;
        init(context);

    }

    public viewGiftAdInterisist(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public viewGiftAdInterisist(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers run right after super(), so the boolean constructor's assignment still
     * takes effect; the XML constructors keep true.
     */
    private boolean autoShow = true;

    private void init(Context context){
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        inflate.inflate(R.layout.view_gift_ad_native, this, true);

        giftView = findViewById(R.id.img_gift);
        adContainer = (FrameLayout) findViewById(R.id.ly_giftad_container);
        giftAnimImage = (ImageView) findViewById(R.id.image_gift_anim);
        int winWidth = org.aurona.lib.util.ScreenUtil.getScreenWidth(this.context);
        // The gift image spans four fifths of the screen width; e.g. 1080 px gives 864 px wide.
        int imageWidth = winWidth*4/5;
        giftAnimImage.getLayoutParams().width = imageWidth;
        // Keeps a 540:362 aspect ratio; for 864 px wide, 864*362/540 = 579.2, truncated to 579 px
        // tall.
        giftAnimImage.getLayoutParams().height = (int) ((float)imageWidth*362/540.0f);
        findViewById(R.id.btn_giftad_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    callback.onEvent();
                }
            }
        });
        resetButton = findViewById(R.id.btn_resetad);
        // Initial state: reset hidden, gift visible; resetGiftView restores this same pair.
        resetButton.setVisibility(INVISIBLE);
        giftView.setVisibility(VISIBLE);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each reload runs only when its field is non-null, since this class never assigns
                // either one.
                if(fbNativeView!=null){
                    fbNativeView.releaseAd();
                    fbNativeView.reloadAd();
                }
                if(nativeAdManager!=null){
                    nativeAdManager.reloadAd();
                }
                resetGiftView();
            }
        });
        // Preloading starts in the constructor, so an interstitial can already be ready by the
        // time refreshAd is called.
        loadNativeAd();

    }

    private void resetGiftView(){
        resetButton.setVisibility(INVISIBLE);
        giftView.setVisibility(VISIBLE);
        ((AnimationDrawable)giftAnimImage.getBackground()).start();
        refreshAdIfSupported();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so the delayed
     * show below runs on that thread.
     */
    private Handler handler = new Handler();
    protected void refreshAdIfSupported() {
        // Only API levels 15 and up request an ad; older ones just restart the gift animation.
        if (Build.VERSION.SDK_INT > 14) {
            refreshAd();
        }
    }

    // true once an AdMob interstitial has been loaded and can be shown
    private boolean interstitialReady = false;

    public void refreshAd() {
        showOrLoadAd();
    }

    private NativeAd nativeAd;
    public void showOrLoadAd(){
        // Ready path: after 500 ms the gift is hidden and the preloaded object is shown. Closing a
        // Google interstitial calls loadNativeAd, which clears the flag and preloads the next one.
        if(interstitialReady){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftView.setVisibility(GONE);
                    // The runtime type of the ad object decides how it is shown. Only the Google
                    // Mobile Ads type gets a close listener, so closing the library's own
                    // interstitial starts no new preload.
                    if (nativeAd.getAdObject() instanceof InterstitialAd) {
                        interstitialReady = true;
                        InterstitialAd interstitialAd = (InterstitialAd) nativeAd.getAdObject();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                loadNativeAd();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {
                            }
                        });
                        interstitialAd.show();

                    } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                        ((com.allinone.ads.InterstitialAd) nativeAd.getAdObject()).show();
                    }
                    // The callback fires right after show() is called, not when the ad is closed.
                    if(callback!=null){
                        callback.onEvent();
                    }
                }
            },500);
        }else{
            // Not-ready path: a new NativeAd replaces any previous one, and its listener shows the
            // ad the moment it loads, with no delay.
            nativeAd = new NativeAd(getContext(),"YOUR_PLACEMENT_ID");
            nativeAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(getContext(),nativeAd), new AdMobInterstitialSdk(getContext(),nativeAd)});
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(final Ad ad) {
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    giftView.setVisibility(GONE);
                    if (nativeAd.getAdObject() instanceof InterstitialAd) {
                        interstitialReady = true;
                        InterstitialAd interstitialAd = (InterstitialAd) nativeAd.getAdObject();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Cleared before reloading so that a refresh during the next load
                                // takes the load-and-show path.
                                interstitialReady = false;
                                loadNativeAd();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {
                            }
                        });
                        interstitialAd.show();

                    } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                        ((com.allinone.ads.InterstitialAd) nativeAd.getAdObject()).show();
                    }
                    if(callback!=null){
                        callback.onEvent();
                    }

                }
                @Override
                public void onError(final Ad ad, String error) {
                    // On failure only the flag is cleared; the gift stays visible and the callback
                    // is not called.
                    interstitialReady = false;
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        }

    }


    /**
     * Preloads without showing. The flag is cleared first because nativeAd is replaced
     * immediately; a stale true would let showOrLoadAd reach an ad that has not loaded yet.
     */
    public void loadNativeAd(){
        interstitialReady = false;
        nativeAd = new NativeAd(getContext(),"YOUR_PLACEMENT_ID");
        nativeAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(getContext(),nativeAd), new AdMobInterstitialSdk(getContext(),nativeAd)});
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(final Ad ad) {
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Only a Google interstitial counts as ready; with the library's own type the flag
                // stays false, so the next refresh fetches and shows a new ad instead.
                if (nativeAd.getAdObject() instanceof InterstitialAd) {
                    interstitialReady = true;
                } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    interstitialReady = false;
                }
            }
            @Override
            public void onError(final Ad ad, String error) {
                interstitialReady = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public void setGifDrawable(int gifDrawable){
        if(giftAnimImage!=null){
            giftAnimImage.setBackgroundResource(gifDrawable);
            // Unlike the native variant, this also makes the gift visible again.
            giftView.setVisibility(VISIBLE);
            Drawable drawable = giftAnimImage.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }

    }

    public interface GiftAdCallback{
        void onEvent();
    }

    /**
     * Null until set; every use checks it, so events before setGiftAdNativeViewCallBack are
     * dropped.
     */
    private GiftAdCallback callback;
    public void setGiftAdNativeViewCallBack(GiftAdCallback callback){
        this.callback = callback;
    }

}
