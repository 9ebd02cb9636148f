/*
 * Shows one native ad inside this layout, filled from one of three ad sources: Batmobi, Facebook
 * or AdMob. The constructor inflates a layout chosen by the ad placement state and sizes the image
 * area. loadAd then starts a mediation request whose listener passes a Facebook or Batmobi ad to
 * showFbAd or showBatAd, while the nested AdmobLoader builds and shows an AdMob app-install view
 * through fillAdmobView and showAdmobAd. Each show path sets loadSuccess and notifies the optional
 * NativeAdLoadSuccessListener, and releaseAd frees what the ads and images hold.
 */
package com.syneno.photoeffect.ad;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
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
import org.aurona.lib.util.AnalyticsUtil;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;

/**
 * Native ad view that shows a Batmobi, Facebook or AdMob native ad.
 */

public class view_batmobi_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private ImageView iconView;

    private ImageView coverImageView;

    private View labelView;

    private TextView titleView;

    private TextView ctaView;

    private AdChoicesView adChoicesView;

    private ImageLoader imageLoader;

    private TextView descView;

    private RelativeLayout bigAdLayout;

    private NativeAppInstallAdView admobView;

    /**
     * The Batmobi ad object and the first ad it returned; registerBatView hands both to the SDK
     * together.
     */
    private BatNativeAd batAd;
    private Ad batAdData;

    private com.facebook.ads.NativeAd fbAd;
    private com.facebook.ads.MediaView mediaView;

    /**
     * Recycled and cleared in releaseAd when set and not already recycled.
     */
    private Bitmap iconBitmap;

    private Bitmap coverBitmap;

    private Context context;

    private NativeAdLoadSuccessListener loadListener;
    private String oid = "home_top_native";

    /**
     * Becomes true once any source has filled the view; getIsSuccess returns it and nothing here
     * resets it.
     */
    private boolean loadSuccess = false;

    /**
     * Created with the view, so it is bound to the looper of the thread that constructs the view;
     * it runs the delayed Batmobi registration retries.
     */
    private Handler handler = new Handler();

    /**
     * Image sizes and margins in dp; adjustImageSize recomputes the width and height from the
     * screen width, and initViews zeroes the margin and offset for the SAVE and BACK layouts.
     */
    private int imageHeight = 180;
    private int verticalMargin = 18;
    private int imageWidth = 320;
    private int widthOffset = 78;
    private int screenWidth = 320;
    private ViewGroup imageContainer;

    NatvieAdManagerInterface nextButtonAdManager;
    NativeAd nativeAd;

    /**
     * Guards registerBatView so a Batmobi ad is registered with its view once per load; reloadAd
     * clears it.
     */
    boolean registered = false;

    TranslateAnimation lightAnimation;
    View lightView;

    /**
     * Retry target for registerBatView while the ad layout is not yet visible.
     */
    private Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            view_batmobi_native_view.this.registerBatView();
        }

    };

    /**
     * These three constructors run after the adState field initializer, so they always inflate the
     * HOMETOP layout.
     */
    public view_batmobi_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * adState is set before initViews, so this is the only constructor whose layout and margins
     * follow the given placement state.
     */
    public view_batmobi_native_view(Context context, String oid,ADState state) {
        super(context);
        this.adState = state;
        this.context = context;
        this.setOid(oid);
        initViews();
    }


    /**
     * Makes showAdmobAd attach an AdMob view only once per instance; it is never reset, so a later
     * AdMob load does not attach again or notify the listener again.
     */
    boolean admobAdded = false;

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void fillAdmobView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // The VideoController can be used to run various operations on the video (such as pausing,
        // stopping, and playing) and receive callbacks about certain video lifecycle events (such as onVideoEnd).
        VideoController vc = nativeAppInstallAd.getVideoController();

        // The end callback only defers to the default behaviour; it is set so the controller has
        // lifecycle callbacks attached.
        VideoController.VideoLifecycleCallbacks vcb = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        };
        vc.setVideoLifecycleCallbacks(vcb);

        // The AdMob view must know which children hold the headline, body, call to action and icon
        // before the texts are set through those same getters.
        adView.setHeadlineView(adView.findViewById(R.id.card_name));
        adView.setBodyView(adView.findViewById(R.id.card__des));
        adView.setCallToActionView(adView.findViewById(R.id.card_btn));
        adView.setIconView(adView.findViewById(R.id.card_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        final com.google.android.gms.ads.formats.MediaView adMediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(com.syneno.beauty.photoeffect.R.id.am_media);
        // The media view id comes from the app's resources, the other ids from the ad manager
        // library's.
        final ImageView adImageView = (ImageView) adView.findViewById(R.id.card_image);

        // With video the media view is shown and the static image hidden; otherwise the reverse,
        // and the first image asset is used, so an ad without video needs at least one image or
        // get(0) throws.
        if (vc.hasVideoContent()) {
            adView.setMediaView(adMediaView);
            adMediaView.setVisibility(View.VISIBLE);
            adImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(adImageView);
            adMediaView.setVisibility(View.GONE);
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Returns true only if the view and each ancestor below the root view are VISIBLE, combining
     * their flags with AND as it climbs.
     */
    private static boolean isViewVisible(View view) {
        boolean isVisible = true;
        while (view != null) {
            isVisible &= view.getVisibility() == View.VISIBLE;
            ViewParent parent = view.getParent();
            // Stops before the root view itself; for a detached tree the top ancestor has no
            // parent, the cast yields null and the loop ends.
            view = parent != view.getRootView() ? (View) parent : null;
        }
        return isVisible;
    }

    /**
     * Picks the layout for the placement state, with HOMETOP used for any unlisted state, then
     * looks up the shared child views by id; every layout is expected to hold these ids.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (adState == ADState.HOMETOP)
            inflater.inflate(R.layout.view_home_common_native, this, true);
        else if (adState == ADState.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
        } else if(adState == ADState.SAVE){
            inflater.inflate(R.layout.view_save_common_native, this, true);
            // SAVE and BACK layouts get no extra vertical margin or width offset, so their image
            // spans the full screen width in adjustImageSize.
            verticalMargin = 0;
            widthOffset = 0;
        }else if(adState == ADState.BACK){
            inflater.inflate(R.layout.view_back_common_native, this, true);
            verticalMargin = 0;
            widthOffset = 0;
        }
        else if(adState == ADState.BANNER){
            inflater.inflate(R.layout.view_banner_common_native, this, true);
        }
        else if(adState == ADState.CHARGE){
            inflater.inflate(R.layout.view_charge_common_native, this, true);
        }
        else if(adState == ADState.EXIT){
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }
        else
            inflater.inflate(R.layout.view_home_common_native, this, true);

        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        coverImageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);

        // The call to action stays hidden until an ad has filled its text.
        ctaView.setVisibility(INVISIBLE);
        mediaView = findViewById(R.id.fb_ad);
        adjustImageSize();
    }

    /**
     * Needs loadAd to have run first, because it uses the image loader that loadAd creates, and
     * the Batmobi ad must hold at least one ad.
     */
    private void showBatAd() {
        View view = findViewById(com.google.android.gms.R.id.ad_container);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        batAdData = batAd.getAds().get(0);
        String iconUrl = batAdData.getIcon();
        // Takes the first 1200x627 creative, the size loadAd asked for.
        String coverUrl = batAdData.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0);
        String title = batAdData.getName();
        String summerLine = batAdData.getDescription();
        String ctaText = batAdData.getAdCallToAction();
        bigAdLayout.setVisibility(VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        descView.setText(summerLine);
        ctaView.setText(ctaText);
        // The listener hears of success before the icon and cover images have finished loading.
        if (loadListener != null) {
            loadListener.onLoadSuccess();
        }
        imageLoader.displayImage(iconUrl, iconView);

        // Banner layouts get no cover image, although the image view is still made visible.
        if (adState != ADState.BANNER)
            imageLoader.displayImage(coverUrl, coverImageView);
        coverImageView.setVisibility(View.VISIBLE);
        loadSuccess = true;
        // Registration may be postponed until the ad layout is visible on screen.
        registerBatView();
        startLightAnimation();
    }

    /**
     * Any exception or error in this path is only printed, so a failure leaves loadSuccess
     * unchanged and the listener is not told.
     */
    private void showFbAd() {
        try {
            // Update the Native Ad
            View view = findViewById(com.google.android.gms.R.id.ad_container);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (null != fbAd) {
                // The previous Facebook ad's view registration is removed before the new ad is
                // bound.
                fbAd.unregisterView();
                inflateFbAd(fbAd, bigAdLayout, context);
                // Each shown ad gets its own AdChoices badge; the earlier one is removed.
                if (adChoicesView != null && adChoicesView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                }
                adChoicesView = null;
                if (null == adChoicesView) {
                    adChoicesView = new AdChoicesView(context, fbAd, true);


                    RelativeLayout ly_adchoices = null;
                    try {
                        // The AdChoices badge goes first into a dedicated ly_adchoices container
                        // when the layout has one, otherwise into the big ad layout aligned to its
                        // right edge.
                        if (this.findViewById(R.id.ly_adchoices) != null) {
                            ly_adchoices = (RelativeLayout) this.findViewById(R.id.ly_adchoices);
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (ly_adchoices != null)
                            ly_adchoices.addView(adChoicesView, 0);
                        else
                            bigAdLayout.addView(adChoicesView, lp);
                    } catch (Exception e) {
                        // If that placement throws, the badge is put at the front of the big ad
                        // layout with its default layout parameters.
                        bigAdLayout.addView(adChoicesView, 0);
                    } catch (Throwable e) {
                        bigAdLayout.addView(adChoicesView, 0);
                    }

                }
                // The touch listener only logs presses and returns false, so touch handling
                // continues normally.
                fbAd.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == event.ACTION_DOWN)
                            Log.d("BitmobAdActivity", "Other ad component clicked");
                        return false;
                    }
                });

                loadSuccess = true;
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
     * Hides the shared ad container and puts the AdMob view in ly_admob when present, or directly
     * in this layout; success is only reported on the first attach.
     */
    private void showAdmobAd() {
        try {
            if (null != admobView) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = findViewById(com.google.android.gms.R.id.ad_container);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                if (!admobAdded) {
                    FrameLayout ly_admob = (FrameLayout) this.findViewById(com.syneno.beauty.photoeffect.R.id.ly_admob);
                    if (ly_admob != null)
                        ly_admob.addView(admobView, params);
                    else
                        this.addView(admobView, params);
                    admobView.setVisibility(View.VISIBLE);
                    admobView.invalidate();
                    admobAdded = true;

                    loadSuccess = true;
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
     * Width is the screen width in dp minus widthOffset and height is half of that; with a 360dp
     * screen and the defaults that gives 282dp wide and 141dp high, and the container gets 141 +
     * 18 = 159dp converted to pixels.
     */
    public void adjustImageSize() {
        imageContainer = findViewById(R.id.fb_image);
        screenWidth = DisplayUtil.getScreenWidthDp(context);
        imageWidth = screenWidth - widthOffset;
        imageHeight = imageWidth / 2;
        ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
        // When the container already has layout params only the height changes; new params take
        // both the computed width and height.
        if (imageParams != null) {
            imageParams.height = DisplayUtil.dip2px(context, imageHeight + verticalMargin);
        } else {
            imageParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, imageWidth), DisplayUtil.dip2px(context, imageHeight + verticalMargin));
        }
        imageContainer.setLayoutParams(imageParams);
    }


    /**
     * Fills the shared title, body, icon and call-to-action views from the Facebook ad and sizes
     * the media view; view supplies the width to fit into.
     */
    public void inflateFbAd(com.facebook.ads.NativeAd nativeAd, View view, Context context) {

        Log.d("BitmobAdActivity", "inflateAd");
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = iconView;
        TextView nativeAdTitle = titleView;
        TextView nativeAdBody = descView;
        // Video autoplay follows the Facebook SDK's global ad settings.
        mediaView.setVisibility(View.VISIBLE);
        MediaView nativeAdMedia = mediaView;

        nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        nativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());

        ctaView.setText(nativeAd.getAdCallToAction());
        ctaView.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Size the media view from the cover image.
        com.facebook.ads.NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int imgWidth = adCoverImage.getWidth();
        int imgHeight = adCoverImage.getHeight();
        LinearLayout.LayoutParams imgLinearLayout = new LinearLayout.LayoutParams(imgWidth,
                imgHeight);
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        int width = dis.widthPixels;
        // The media width is the screen width in pixels unless the target view has already been
        // laid out with a width.
        if (view.getWidth() > 0)
            width = view.getWidth();
        if (adState != ADState.BANNER) {
            imgLinearLayout.width = width;
            // Height keeps the cover's aspect ratio but is capped at a third of the screen height;
            // a 1200x627 cover in a 1080px wide view gives 1080 / 1200 * 627 = 564px, below a cap
            // of 640 on a 1920px screen.
            imgLinearLayout.height = Math.min((int) ((double) imgLinearLayout.width / imgWidth * imgHeight),
                    dis.heightPixels / 3);

            // Setting the Layout parameters for Cover Image
            nativeAdMedia.setLayoutParams(imgLinearLayout);

            // Setting the Cover Image.
            nativeAdMedia.setNativeAd(nativeAd);
        }

        // Register the call-to-action view for clicks.
        nativeAd.registerViewForInteraction(ctaView);

        // Empty listener for the Facebook ad callbacks.
        AdListener adListener = new AdListener() {

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad arg0) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }
        };
        nativeAd.setAdListener(adListener);
    }

    /**
     * SAVE, BACK and BANNER placements all fall to the generic click event; nothing is tracked
     * without a context.
     */
    public void trackAdClick(String adId, ADState adState) {
        if (context != null) {
            if (adState == ADState.HOMETOP)
                AnalyticsUtil.trackHomeTopClick(context);
            else if (adState == ADState.SHARE) {
                AnalyticsUtil.trackShareClick(context);
            } else if (adState == ADState.EXIT) {
                AnalyticsUtil.trackExitClick(context);
            }
            else if(adState == ADState.CHARGE){
                AnalyticsUtil.trackChargeClick(context);
            }
            else {
                AnalyticsUtil.trackOtherClick(context);
            }

        }
    }

    /**
     * Each call configures the shared ImageLoader and builds a new mediation NativeAd for the
     * current oid, so setOid must come before this call.
     */
    public void loadAd() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(configuration);
        nativeAd = new NativeAd(context, oid);
        // Loads ask for 1200x627 creatives, and AdmobLoader is given to the mediation ad as its
        // third-party SDK.
        nativeAd.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627).setThirdPartySDK(new AdmobLoader(nativeAd)).setAdListener(new com.allinone.ads.AdListener() {
            @Override
            public void onAdClicked(com.allinone.ads.Ad ad) {
                Log.i("BitmobAdActivity", "onAdClicked: ");
                if (loadListener != null) {
                    loadListener.onAdClick("Batmobi");
                }

                // Clicks are reported to the listener as Batmobi whichever source served the ad,
                // then tracked by placement state.
                trackAdClick(getClassName(), adState);
            }

            @Override
            public void onAdLoaded(com.allinone.ads.Ad ad) {
                // The loaded ad object's runtime type picks the show path; any other object type
                // is ignored here.
                if (nativeAd.getAdObject() instanceof com.facebook.ads.NativeAd) {
                    fbAd = (com.facebook.ads.NativeAd) nativeAd.getAdObject();
                    showFbAd();
                } else if (nativeAd.getAdObject() instanceof BatNativeAd) {
                    batAd = (BatNativeAd) nativeAd.getAdObject();
                    showBatAd();
                }
            }

            @Override
            public void onError(com.allinone.ads.Ad ad, String s) {
                Log.i("BitmobAdActivity", "onError: " + s);
                if (loadListener != null) {
                    loadListener.onLoadFail(s);
                }
            }

            @Override
            public void onLoggingImpression(com.allinone.ads.Ad ad) {
                Log.i("BitmobAdActivity", "onLoggingImpression: ");
            }
        });
        // The new mediation ad is kept in the field so the listener and AdmobLoader refer to the
        // same object that loads.
        NativeAd pendingAd = nativeAd;
        pendingAd.loadAd();
    }

    @Override
    public void reloadAd() {
        // Clearing the flag lets the next Batmobi ad be registered with the view again.
        registered = false;
        loadAd();
    }

    @Override
    public void showAd() {
        // Showing and hiding only change this view's own visibility; the loaded ad stays in place.
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Cleans the Batmobi ad, clears both image views, recycles any held bitmaps and destroys the
     * AdMob and Facebook ads; errors while destroying are ignored.
     */
    @Override
    public void releaseAd() {
        if (null != batAd) {
            batAd.clean();
        }

        iconView.setImageBitmap(null);
        coverImageView.setImageBitmap(null);

        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }

        try {
            if (null != admobView) {
                admobView.destroy();
            }

            if (null != fbAd) {
                fbAd.destroy();
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    @Override
    public void startLightAnimation() {
        // Only the SHARE and EXIT layouts run the light sweep, and only if they have an img_light
        // view.
        if (adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView != null) {
                lightView.setVisibility(View.VISIBLE);
                int screenWidth = DisplayUtil.getScreenWidthDp(context);
                int lightWidth = DisplayUtil.dip2px(context, screenWidth - 12);
                // Moves the light from -100px to the screen width less 12dp in pixels; a 360dp
                // screen gives 348dp converted to pixels.
                lightAnimation = new TranslateAnimation(-100, lightWidth, 0, 0); //执行动画位移
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Restarting on end makes the 1400ms sweep repeat for as long as the view
                        // exists.
                        lightView.startAnimation(lightAnimation);
                    }
                });
                lightView.startAnimation(lightAnimation);
            }
        }
    }

    @Override
    public String getClassName() {
        return "view_batmobi_native_view";
    }

    @Override
    public boolean getIsShow() {
        // Reflects only this view's own visibility flag, not that of its ancestors.
        return this.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public boolean getIsSuccess() {
        return loadSuccess;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    /**
     * If the ad layout and its ancestors are not all visible, the same check runs again 500ms
     * later until it succeeds; with a visible layout but no Batmobi ad it neither registers nor
     * retries.
     */
    public void registerBatView() {
        if (!registered) {
            if (isViewVisible(bigAdLayout)) {
                if (batAd != null) {
                    batAd.registerView(bigAdLayout, batAdData);
                    registered = true;
                }
            } else {
                handler.postDelayed(registerRunnable, 500);
            }
        }
    }

    @Override
    public void setBigImageLightShow(boolean b) {

    }

    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener lsl) {
        loadListener = lsl;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nm) {
        nextButtonAdManager = nm;
    }

    /**
     * Starts as HOMETOP; only the constructor that takes a state changes it, and it selects
     * layouts, tracking events and the light animation.
     */
    private ADState adState = ADState.HOMETOP;

    /**
     * The placement id used by the next loadAd call.
     */
    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Loads an AdMob app-install ad for the mediation ad and reports the outcome back to it
     * through onSDKSuccess or onSDKFailed.
     */
    private class AdmobLoader implements IThirdPartySDK {
        private NativeAd nativeAd;

        public AdmobLoader(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        @Override
        public void load(String s) {

            // The string from the mediation layer is the ad unit id for the AdMob loader.
            AdLoader.Builder builder = new AdLoader.Builder(context, s);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        NativeAppInstallAdView nativeAppInstallAdView = null;
                        // The AdMob layout follows the placement state like initViews, but only
                        // HOMETOP, SHARE and SAVE have their own layouts and every other state
                        // uses the home layout.
                        if (adState == ADState.HOMETOP)
                            nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(com.syneno.beauty.photoeffect.R.layout.view_home_common_native_am, null);
                        else if (adState == ADState.SHARE) {
                            nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(com.syneno.beauty.photoeffect.R.layout.view_share_common_native_am, null);
                        } else if(adState == ADState.SAVE){
                            nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(com.syneno.beauty.photoeffect.R.layout.view_save_common_native_am, null);
                        }else
                            nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(com.syneno.beauty.photoeffect.R.layout.view_home_common_native_am, null);

                        admobView = nativeAppInstallAdView;
                        fillAdmobView(nativeAppInstallAd, nativeAppInstallAdView);
                        showAdmobAd();

                        // Success is reported only after the view has been filled and shown; an
                        // exception before this point is swallowed and no outcome is reported.
                        if (nativeAd != null) {
                            nativeAd.onSDKSuccess(nativeAppInstallAdView);
                        }
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
            });
            // Video ads from AdMob start muted.
            VideoOptions vo = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nao = new NativeAdOptions.Builder().setVideoOptions(vo).build();

            builder.withNativeAdOptions(nao);
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (nativeAd != null) {
                        // A failure is reported with an empty message, whatever the error code.
                        nativeAd.onSDKFailed("");
                    }
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            AdRequest.Builder request = new AdRequest.Builder();
            adLoader.loadAd(request.build());
        }

        @Override
        public String sdkName() {
            return "am_adnative";
        }
    }
}
