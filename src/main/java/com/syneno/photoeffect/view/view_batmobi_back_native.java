/*
 * Shows one native ad in a card layout, loading it through an aggregating NativeAd that may
 * deliver a Facebook or Batmobi ad object, or call back into an AdMob app-install loader. loadAd
 * sets up the image loader and the request, and the listener's onAdLoaded picks a bind method by
 * the ad object's concrete type. Each bind method fills the card views cached by initViews, sets
 * adLoaded, notifies loadListener and calls startLightAnimation. A Batmobi ad is registered for
 * clicks only once bigAdLayout is visible, retrying through the handler every 500 ms. reloadAd
 * clears the registered flag so the next Batmobi ad can be registered.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.aurona.admanager.R;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;

/**
 * Implements the native ad manager contract, so instances can be chained through nextAdManager and
 * queried for visibility and success.
 */
public class view_batmobi_back_native extends RelativeLayout implements NatvieAdManagerInterface {
    private TextView titleView;
    private ImageView iconView;
    private TextView bodyView;
    private ImageView coverView;
    private TextView ctaView;
    private View labelView;
    private RelativeLayout bigAdLayout;
    private BatNativeAd batNativeAd;
    /**
     * The first ad of batNativeAd; tryRegisterAd registers it against bigAdLayout.
     */
    private Ad currentAd;
    View lightView;
    TranslateAnimation lightAnimation;
    private com.facebook.ads.NativeAd facebookAd;
    private AdChoicesView adChoicesView;
    NatvieAdManagerInterface nextAdManager;
    private Context context;
    private NativeAdLoadSuccessListener loadListener;
    private MediaView mediaView;
    /**
     * Recycled and cleared by releaseAd if set and not already recycled.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private NativeAppInstallAdView admobView;

    /**
     * Placement id handed to NativeAd in loadAd, so it only takes effect if changed before that
     * call.
     */
    private String oid = "home_top_native";
    /**
     * Set true by each bind path and reported by getIsSuccess; reloadAd does not reset it.
     */
    private boolean adLoaded = false;
    private ImageLoader imageLoader;
    /**
     * Created on the constructing thread, so delayed register retries run on that thread's looper.
     */
    private Handler handler = new Handler();
    NativeAd nativeAd;
    /**
     * Guards tryRegisterAd so a Batmobi ad is registered at most once per load cycle.
     */
    boolean registered = false;

    public view_batmobi_back_native(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * setOid runs before initViews and before any loadAd, so the request uses this placement id.
     */
    public view_batmobi_back_native(Context context, String oid) {
        super(context);
        this.context = context;
        setOid(oid);
        initViews();
    }

    public view_batmobi_back_native(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public view_batmobi_back_native(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * A single shared instance, so each retry posts the same runnable back to tryRegisterAd.
     */
    private Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            tryRegisterAd();
        }
    };

    /**
     * Points the AdMob view's headline, body, call-to-action and icon slots at the card views
     * inside adView, fills them, then picks video or still image for the media area.
     */
    private void populateAdmobView(NativeAppInstallAd ad, NativeAppInstallAdView adView) {


        VideoController vc = ad.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.card_name));
        adView.setBodyView(adView.findViewById(R.id.card__des));
        adView.setCallToActionView(adView.findViewById(R.id.card_btn));
        adView.setIconView(adView.findViewById(R.id.card_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                ad.getIcon().getDrawable());

        // Assign MediaView from AdMob to our Client View.
        com.google.android.gms.ads.formats.MediaView admobMediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(
                com.syneno.beauty.photoeffect.R.id.am_media);
        ImageView adImage = (ImageView) adView.findViewById(R.id.card_image);
        // With video the AdMob media view is shown and the image hidden; otherwise the first entry
        // of getImages is used, and an empty list throws, which the caller's catch absorbs.
        if (vc.hasVideoContent()) {
            adView.setMediaView(admobMediaView);
            admobMediaView.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.GONE);
        } else {

            adView.setImageView(adImage);
            admobMediaView.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
            com.google.android.gms.ads.formats.NativeAd.Image image = (com.google.android.gms.ads.formats.NativeAd.Image) ad.getImages().get(0);
            adImage.setImageDrawable(image.getDrawable());
        }

        // Finally register the view with the native ad view instance.
        adView.setNativeAd(ad);
    }

    // Walks up the hierarchy below the root view; every view on the way has to be visible
    private static boolean isViewVisible(View view) {
        boolean visible = true;
        ViewParent parent;
        // Each step checks one view and moves to its parent, stopping when the parent is the root
        // view or null; for a card inside bigAdLayout inside this view, all three must be VISIBLE,
        // and &= keeps walking after the first hidden one.
        for (; view != null; view = parent != view.getRootView() ? (View) parent : null) {
            visible &= view.getVisibility() == View.VISIBLE;
            parent = view.getParent();
        }
        return visible;
    }

    /**
     * Inflates the card layout directly into this view and caches its parts; the call-to-action
     * stays INVISIBLE until a bind method shows it.
     */
    private void initViews() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(com.syneno.beauty.photoeffect.R.layout.view_back_native, this, true);
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);

        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        bodyView = (TextView) findViewById(R.id.card__des);
        coverView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);
        ctaView.setVisibility(View.INVISIBLE);

        mediaView = (MediaView) findViewById(R.id.fb_ad);
    }

    /**
     * Binds the first Batmobi ad and its first 1200x627 creative; imageLoader must already be set
     * up by loadAd, which holds because this runs from that load's listener.
     */
    private void bindBatmobiAd() {
        currentAd = batNativeAd.getAds().get(0);

        String iconUrl = currentAd.getIcon();
        String creativeUrl = currentAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0);
        String title = currentAd.getName();
        String desc = currentAd.getDescription();
        String callToAction = currentAd.getAdCallToAction();
        bigAdLayout.setVisibility(VISIBLE);

        ctaView.setVisibility(VISIBLE);

        titleView.setText(title);
        bodyView.setText(desc);
        ctaView.setText(callToAction);
        // The listener hears of success before the icon and cover finish loading, since
        // displayImage fetches them asynchronously.
        if (loadListener != null) {
            loadListener.onLoadSuccess();
        }

        imageLoader.displayImage(iconUrl, iconView);
        // In the BANNER state the cover image is not loaded, though coverView is still made
        // visible below.
        if(adState != ADState.BANNER) {
            imageLoader.displayImage(creativeUrl, coverView);
        }

        coverView.setVisibility(VISIBLE);

        adLoaded = true;
        // Registration follows setting adLoaded and filling the views; if bigAdLayout is hidden it
        // is retried later.
        tryRegisterAd();
        startLightAnimation();

    }

    /**
     * Binds a Facebook ad into the same card views, adds an AdChoices badge and reports success;
     * any throwable is logged and swallowed, leaving adLoaded unchanged if thrown before it is
     * set.
     */
    private void bindFacebookAd() {
        try {
            if (facebookAd != null) {
                // Releases any previous view registration for this ad before its views are filled
                // again.
                facebookAd.unregisterView();
                inflateFacebookAd(facebookAd, bigAdLayout, context);

                // Each bound ad gets its own AdChoices badge; the earlier one is removed.
                if (adChoicesView != null && adChoicesView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                }
                adChoicesView = null;
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(context, facebookAd, true);

                    RelativeLayout ly_adchoices = null;

                    // Prefers the ly_adchoices container, inserting the badge first; otherwise the
                    // badge is placed in bigAdLayout aligned to the right, and on any failure it
                    // is added first in bigAdLayout without those rules.
                    try {
                        if (findViewById(R.id.ly_adchoices) != null)
                            ly_adchoices = (RelativeLayout) findViewById(R.id.ly_adchoices);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (ly_adchoices != null) {
                            ly_adchoices.addView(adChoicesView, 0);

                        } else
                            bigAdLayout.addView(adChoicesView, params);
                    } catch (Exception e) {
                        bigAdLayout.addView(adChoicesView, 0);
                    } catch (Throwable throwable) {
                        bigAdLayout.addView(adChoicesView, 0);
                    }

                }

                // Only logs touch-downs and returns false, so touches still reach the ad's own
                // click handling.
                facebookAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.d("BitmobAdActivity", "Other ad component clicked");
                        }
                        return false;
                    }
                });
                adLoaded = true;
                if (loadListener != null) {
                    loadListener.onLoadSuccess();
                }
                startLightAnimation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Once true, later bindAdmobView calls add no view and send no further success notice.
     */
    boolean admobAdded = false;


    /**
     * Hides the ad_container view if present and adds admobView once, into the ly_admob frame when
     * the layout has one or else straight into this view, then marks success.
     */
    private void bindAdmobView() {

        try {

            if (admobView != null) {
                ViewGroup.LayoutParams params =   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View adimage = (View) findViewById(com.google.android.gms.R.id.ad_container);
                if (adimage != null) {
                    adimage.setVisibility(View.GONE);
                }


                if (!admobAdded) {
                    FrameLayout adlayout = (FrameLayout) findViewById(com.syneno.beauty.photoeffect.R.id.ly_admob);
                    if (adlayout != null)
                        adlayout.addView(admobView, params);
                    else
                        addView(admobView, params);


                    admobView.setVisibility(View.VISIBLE);

                    admobView.invalidate();

                    admobAdded = true;

                    adLoaded = true;
                    if (loadListener != null) {
                        loadListener.onLoadSuccess();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Third-party hook that NativeAd calls with an AdMob unit id; it reports back through
     * onSDKSuccess with the bound view or onSDKFailed.
     */
    private class AdmobSdkLoader implements IThirdPartySDK {
        private NativeAd nativeAd;

        /**
         * The NativeAd that receives the success or failure report for this load.
         */
        public AdmobSdkLoader(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        @Override
        public String sdkName() {
            return "am_adnative";
        }

        @Override
        public void load(String unitId) {
            {
                AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
                // Only app-install ads are requested from this builder.
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        try {


                            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // Get the ad view object.
                            // The ad view has to be created from the XML layout that we built.
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                                    .inflate(com.syneno.beauty.photoeffect.R.layout.view_back_native_am, null);

                            // Stored before populate and bind, because bindAdmobView reads the
                            // admobView field.
                            admobView = adView;
                            // Display the ad by populating the view with the app install data.
                            populateAdmobView(ad, adView);

                            // Use our own method to show the ad on the screen.
                            bindAdmobView();

                            // Success is reported only after the view is populated and bound; a
                            // throw earlier skips the report.
                            if (nativeAd != null) {
                                nativeAd.onSDKSuccess(adView);
                            }

                        } catch (Exception e) {
                        } catch (Throwable e) {
                        }
                    }
                });

                // Video in AdMob ads starts muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);

                // Load failures are forwarded with an empty message.
                AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (nativeAd != null) {
                            nativeAd.onSDKFailed("");
                        }
                    }
                }).build();

                adLoader.loadAd(new AdRequest.Builder().build());

            }
        }
    }

    /**
     * Starts a load cycle: gets and configures the shared image loader, builds a new NativeAd for
     * oid requesting 1200x627 creatives with the AdMob loader as third-party SDK, then loads.
     */
    public void loadAd() {

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);

        nativeAd = new NativeAd(context, oid);

        nativeAd.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627).setThirdPartySDK(new AdmobSdkLoader(nativeAd)).setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(com.allinone.ads.Ad ad) {
                Log.i("BitmobAdActivity", "onLoggingImpression: ");

            }

            @Override
            public void onAdLoaded(com.allinone.ads.Ad ad) {
                // Dispatches by the concrete ad object; other types bind nothing here, as the
                // AdMob path binds itself in AdmobSdkLoader.
                if (nativeAd.getAdObject() instanceof com.facebook.ads.NativeAd) {
                    facebookAd = (com.facebook.ads.NativeAd) nativeAd.getAdObject();
                    bindFacebookAd();
                } else if (nativeAd.getAdObject() instanceof BatNativeAd) {
                    batNativeAd = (BatNativeAd) nativeAd.getAdObject();
                    bindBatmobiAd();
                }
            }

            // Forwards the error text to loadListener.
            @Override
            public void onError(com.allinone.ads.Ad ad, String error) {
                Log.i("BitmobAdActivity", "onError: " + error);
                if (loadListener != null) {
                    loadListener.onLoadFail(error);
                }
            }

            // Every click is reported to loadListener with the same fixed tag, whichever network
            // served the ad.
            @Override
            public void onAdClicked(com.allinone.ads.Ad ad) {
                Log.i("BitmobAdActivity", "onAdClicked: ");
                if (loadListener != null) {
                    loadListener.onAdClick("Batmobi");
                }
            }
        });
        nativeAd.loadAd();

    }

    /**
     * Fills the card views from a Facebook ad and sizes the media view; adView is used only for
     * its laid-out width.
     */
    public void inflateFacebookAd(com.facebook.ads.NativeAd ad, View adView, Context context) {
        Log.d("BitmobAdActivity", "inflateAd");

        ImageView adIcon = iconView;
        TextView adTitle = titleView;
        TextView adBody = bodyView;
        mediaView.setVisibility(View.VISIBLE);
        mediaView.setAutoplay(AdSettings.isVideoAutoplay());
        mediaView.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());

        ctaView.setText(ad.getAdCallToAction());
        ctaView.setVisibility(View.VISIBLE);
        adTitle.setText(ad.getAdTitle());
        adBody.setText(ad.getAdBody());

        // Download and display the ad icon.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);

        // Download and display the cover image.
        //使用公式算出在控制在屏幕的0.33尺寸
        com.facebook.ads.NativeAd.Image adCoverImage = ad.getAdCoverImage();
        // Media height keeps the cover's aspect ratio at full width: a 1200x627 cover on a
        // 1080-wide view gives 1080/1200*627 = 564, capped at a third of screen height (640 on a
        // 1920 screen), so 564 stays.
        int cover_image_width = adCoverImage.getWidth();
        int cover_image_height = adCoverImage.getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width_whole = metrics.widthPixels;
        int height_whole = metrics.heightPixels;
        // Uses the measured width once layout has happened, else the screen width.
        if (adView.getWidth() > 0)
            width_whole = adView.getWidth();

        int media_image_width = width_whole;
        // A zero cover width makes the double division infinite, which the int cast turns into
        // Integer.MAX_VALUE, so the cap of a third of screen height applies.
        int media_image_height = (int) ((double) media_image_width / cover_image_width * cover_image_height);
        // In the BANNER state the media view is neither resized nor given the ad.
        if(adState != ADState.BANNER) {
            mediaView.setLayoutParams(new LinearLayout.LayoutParams(media_image_width, Math.min(media_image_height, height_whole / 3)));
            mediaView.setNativeAd(ad);
        }

        // Register the CTA button to listen for clicks.
        ad.registerViewForInteraction(ctaView);
        // The callbacks set on the Facebook ad here do nothing.
        ad.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    /**
     * Registers the Batmobi ad once bigAdLayout and its ancestors are visible; while hidden it
     * reposts itself every 500 ms, and when visible with no Batmobi ad it returns without
     * retrying.
     */
    public void tryRegisterAd() {
        if (registered)
            return;
        if (isViewVisible(bigAdLayout)) {
            if (batNativeAd != null) {
                batNativeAd.registerView(bigAdLayout, currentAd);
                registered = true;
            }
        } else {
            handler.postDelayed(registerRunnable, 500);
        }
    }

    /**
     * Clears registration so the next Batmobi ad can register, then starts a fresh load.
     */
    @Override
    public void reloadAd() {
        registered = false;
        loadAd();
    }

    /**
     * INVISIBLE in hideAd keeps the layout space, so toggling does not shift siblings.
     */
    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    /**
     * Cleans the Batmobi ad, detaches icon and cover bitmaps, and recycles the two held bitmaps
     * when present and not yet recycled.
     */
    @Override
    public void releaseAd() {
        if (batNativeAd != null) {
            batNativeAd.clean();
        }
        iconView.setImageBitmap(null);
        coverView.setImageBitmap(null);
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
    }

    /**
     * Runs only in the SHARE or EXIT state, sweeping img_light horizontally from -100 px to 12 dp
     * short of the screen width every 1400 ms.
     */
    @Override
    public void startLightAnimation() {
        if (adState != ADState.SHARE && adState != ADState.EXIT) {
            return;
        }


        lightView = findViewById(R.id.img_light);
        if (lightView != null) {
            lightView.setVisibility(View.VISIBLE);
            int width = DisplayUtil.getScreenWidthDp(context);

            int end = DisplayUtil.dip2px(context, width - 12);
            lightAnimation = new TranslateAnimation(-100.0f, end, 0.0f, 0.0f);
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting on each end makes the sweep loop for as long as the view exists.
                    lightView.startAnimation(lightAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lightView.startAnimation(lightAnimation);
        }

    }

    @Override
    public String getClassName() {
        return "view_batmobi_native_view";
    }

    @Override
    public boolean getIsShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * True from the first successful bind onward.
     */
    @Override
    public boolean getIsSuccess() {
        return adLoaded;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextAdManager;
    }

    /**
     * Has no effect in this view.
     */
    @Override
    public void setBigImageLightShow(boolean isShow) {

    }

    /**
     * Drops bigAdLayout's background to transparent.
     */
    public void setAdViewBg() {
        bigAdLayout.setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener l) {
        this.loadListener = l;
    }


    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nam) {
        this.nextAdManager = nam;
    }

    /**
     * Defaults to HOMETOP, in which covers load, the media view is sized and startLightAnimation
     * returns at once.
     */
    private ADState adState = ADState.HOMETOP;

    /**
     * Must be called before loadAd to affect the request.
     */
    public void setOid(String oid) {
        this.oid = oid;
    }
}
