/*
 * Shows one Facebook native ad inside an inflated card layout and reports its load, failure and
 * click events to a NativeAdLoadSuccessListener. loadAd first looks in a static NativeAdCache
 * keyed by placementId. It reuses a cached NativeAd that is loaded, under 30 minutes old and not
 * yet clicked; otherwise it starts a new load and stores the new ad in the cache first. Either
 * path ends in inflateAd, which fills the card's views and registers the clickable view, then
 * attaches an AdChoicesView and starts the light animation. A click marks the cache item as
 * clicked and, when canReload is set, removes the cached ad and schedules a fresh load 300 ms
 * later.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Date;

import org.aurona.admanager.R;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;

/**
 * Implements NatvieAdManagerInterface, so the startLoadAd, showAd, hideAd and releaseAd methods
 * below are how it is driven from outside.
 */
public class view_fb_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private Context context;
    //banner标签图片
    private ImageView iconView;
    //banner文字说明
    private TextView descView;
    //广告中间图片
    private ImageView imageView;
    //banner名称
    private TextView nameView;
    //下载按钮
    private TextView btnView;
    //广告标签图片
    private View labelView;
    //用于获取Facebook的 native ad
    private NativeAd nativeAd;
    //Facebook底标签
    private AdChoicesView adChoicesView;
    //广告是否加载成功监听
    private NativeAdLoadSuccessListener loadListener;
    //广告是否加载成功
    private boolean success = false;
    //整个广告区域是否可被点击
    private boolean canAllViewClick = false;
    //id
    private String placementId = "";
    //广告类型
    private ADState adState = ADState.HOMETOP;
    /**
     * 缓存
     */
    static org.aurona.libnativemanager.cache.NativeAdCache adCache;
    /**
     * The cache entry for the ad on screen. Click callbacks call setClicked on it, so it must be
     * assigned before a click can arrive.
     */
    org.aurona.libnativemanager.cache.NativeAdCacheItem cacheItem = null;
    //点击下一个按钮的广告
    NatvieAdManagerInterface nextButtonAdManager;
    //动画light
    View lightView;
    //光效位移动画
    TranslateAnimation lightAnimation;
    //是否出现大图动画
    private boolean bigImageLightShow = false;
    /**
     * When false, a click is still recorded, but the ad is neither destroyed nor reloaded.
     */
    boolean canReload = true;
    /**
     * The card's root container (R.id.big_ad). Callers pass it to inflateAd, and AdChoicesView
     * falls back to it when the layout has no ly_adchoices container.
     */
    private RelativeLayout bigAdLayout;
    private MediaView mediaView;


    /**
     * Controls whether handleAdClick destroys the ad and schedules reloadAd.
     */
    public void setIsCanReload(boolean can) {
        canReload = can;
    }

    /**
     * Detaches the current AdChoicesView from whatever ViewGroup holds it and drops the reference.
     * Because it always nulls the field, the null check that follows each call always passes, so
     * every shown ad gets a new AdChoicesView.
     */
    private void removeOldAdChoicesView() {
        if (adChoicesView != null && adChoicesView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
        }
        adChoicesView = null;
    }

    //点击事件
    public void handleAdClick(String name, ADState adState) {
        // Picks the AdClickRecorder counter from adState. SAVE, BACK and BANNER have no branch of
        // their own and are counted by recordOtherClick. The name argument is not used.
        if (context != null) {
            if (adState == ADState.HOMETOP) {
                org.aurona.lib.util.AdClickRecorder.recordHomeTopClick(context);
            } else if (adState == ADState.SHARE) {
                org.aurona.lib.util.AdClickRecorder.recordShareClick(context);
            } else if (adState == ADState.EXIT) {
                org.aurona.lib.util.AdClickRecorder.recordExitClick(context);
            } else if (adState == ADState.CHARGE) {
                org.aurona.lib.util.AdClickRecorder.recordChargeClick(context);
            } else {
                org.aurona.lib.util.AdClickRecorder.recordOtherClick(context);
            }

        }
        // destroyAd strips the NativeAd out of the cache entry. The next loadAd, run by reloadAd,
        // therefore misses the cache and requests a new ad.
        if (canReload) {
            destroyAd();
            reloadAd();
        }
    }

    public view_fb_native_view(Context context) {
        super(context);
        this.context = context;
        // Each constructor stores the context before initView runs, because the loaders and the
        // animation code read this field.
        initView();
    }

    public view_fb_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    //初始化view控件
    private void initView() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Field initializers run before the constructor body calls initView, so adState still
            // holds its initial HOMETOP value at this point.
            if (adState == ADState.HOMETOP) {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            } else if (adState == ADState.SHARE) {
                inflater.inflate(R.layout.view_share_common_native, this, true);
            } else if (adState == ADState.SAVE) {
                inflater.inflate(R.layout.view_save_common_native, this, true);
            } else if (adState == ADState.BACK) {
                inflater.inflate(R.layout.view_back_common_native, this, true);
            } else if (adState == ADState.BANNER) {
                inflater.inflate(R.layout.view_banner_common_native, this, true);
            } else if (adState == ADState.CHARGE) {
                inflater.inflate(R.layout.view_charge_common_native, this, true);
            } else if (adState == ADState.EXIT) {
                inflater.inflate(R.layout.view_exit_common_native, this, true);
            } else {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            }
            // Every layout branch must contain big_ad and the card_* ids. If a lookup fails, the
            // catch below leaves the remaining view fields null.
            bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);

            // Setting a listener makes the container clickable, so taps on it are consumed here
            // even though the handler does nothing.
            bigAdLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg) {
                }

            });

            nameView = (TextView) findViewById(R.id.card_name);
            iconView = (ImageView) findViewById(R.id.card_icon);
            descView = (TextView) findViewById(R.id.card__des);
            imageView = (ImageView) findViewById(R.id.card_image);
            btnView = (TextView) findViewById(R.id.card_btn);
            labelView = (ImageView) findViewById(R.id.card_label);
            mediaView = (MediaView) findViewById(R.id.fb_ad);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This sits outside the try so the shared cache exists even if inflation threw.
        if (adCache == null) {
            adCache = new org.aurona.libnativemanager.cache.NativeAdCache();
        }
    }


    //加载ad
    public void loadAd() {
        // The load time is taken once. It feeds the 30-minute age check (1000*60*30 = 1,800,000
        // ms) and is stamped on a new cache item. For example, an ad cached 29 minutes ago
        // (1,740,000 ms) is reused, while one cached 31 minutes ago is fetched again.
        final Date date = new Date();
        if (adCache == null) {
            adCache = new org.aurona.libnativemanager.cache.NativeAdCache();
        }
        // The cache is keyed by placementId, so views sharing one id share one cached NativeAd.
        cacheItem = adCache.get(placementId);
        //判断ad是否存在，是否加载成功，是否过期，以及是否已点击
        if (cacheItem != null && cacheItem.getNativeAd() != null && cacheItem.getNativeAd().isAdLoaded() && (date.getTime() - cacheItem.getLoadTime().getTime()) < (1000 * 60 * 30) && !cacheItem.isClicked()) {
            // Cache hit: the stored ad is already loaded, so it is shown at once without a network
            // load.
            try {
                Log.e("FaceBookAdActivity", "cache_loaded");
                nativeAd = cacheItem.getNativeAd();
                // Clears any registration from a view that showed this ad earlier, before
                // inflateAd registers this view's click target.
                nativeAd.unregisterView();
                inflateAd(nativeAd, bigAdLayout, context);
                // Each ad shown in this view gets its own AdChoicesView; the earlier one is removed.
                removeOldAdChoicesView();
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                    RelativeLayout ly_adchoices = null;
                    try {
                        // The AdChoicesView goes at index 0 of ly_adchoices if the layout has one.
                        // Otherwise it is added to bigAdLayout, aligned to its right edge.
                        if (findViewById(R.id.ly_adchoices) != null) {
                            ly_adchoices = (RelativeLayout) findViewById(R.id.ly_adchoices);
                        }
                        RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (ly_adchoices != null) {
                            ly_adchoices.addView(adChoicesView, 0);
                        } else {
                            bigAdLayout.addView(adChoicesView, adLabelParams);
                        }
                    } catch (Exception e) {
                        // If the lookup or cast fails (for example, ly_adchoices is not a
                        // RelativeLayout), the view is still added, at index 0 of bigAdLayout
                        // without the right-align rule.
                        bigAdLayout.addView(adChoicesView, 0);
                    } catch (Throwable e) {
                        bigAdLayout.addView(adChoicesView, 0);
                    }
                }


                // Log touches on the ad
                nativeAd.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.e("FaceBookAdActivity", "Other ad component clicked");
                        }
                        // Returning false lets the touch propagate further
                        return false;
                    }
                });
                // This is set after inflateAd, so it replaces the listener inflateAd installs.
                // It therefore also calls loadListener.onAdClick itself.
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (loadListener != null) {
                            loadListener.onLoadFail(error.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (loadListener != null) {
                            loadListener.onAdClick("FaceBook");
                        }
                        // Marks the entry so the cache check above rejects it, even if canReload
                        // is false and no reload runs.
                        cacheItem.setClicked(true);
                        handleAdClick(getClassName(), adState);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });


                // success is what getIsSuccess reports. It is set before the listener is told, so
                // a caller querying during onLoadSuccess already sees true.
                success = true;
                if (loadListener != null) {
                    loadListener.onLoadSuccess();
                }
                startLightAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }


        } else {
            Log.e("FaceBookAdActivity", "load");
            // Cache miss: a new ad is created for the placement and cached right away with the
            // current time, before it has loaded. Its isAdLoaded check keeps it from being reused
            // until loading completes.
            nativeAd = new NativeAd(context, placementId);
            cacheItem = new org.aurona.libnativemanager.cache.NativeAdCacheItem();
            cacheItem.setNativeAd(nativeAd);
            cacheItem.setLoadTime(date);
            //设置缓存
            adCache.put(placementId, cacheItem);
            // Load-time listener. Once onAdLoaded calls inflateAd, inflateAd installs its own
            // listener, and that one handles clicks on the shown ad.
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("FaceBookAdActivity", "onError" + error.getErrorMessage());
                    if (loadListener != null) {
                        loadListener.onLoadFail(error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        if (nativeAd != null) {
                            // Ignores callbacks from any ad that is no longer the one held in the
                            // field, such as an ad replaced by a later reload.
                            if (nativeAd == ad) {

                                // When the ad is loaded we can start showing
                                Log.e("FaceBookAdActivity", "onAdLoaded");
                                nativeAd.unregisterView();
                                inflateAd(nativeAd,bigAdLayout, context);
                                removeOldAdChoicesView();
                                if (adChoicesView == null) {
                                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                                    RelativeLayout ly_adchoices = null;
                                    try {
                                        if (findViewById(R.id.ly_adchoices) != null) {
                                            ly_adchoices = (RelativeLayout) findViewById(R.id.ly_adchoices);
                                        }
                                        RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        if (ly_adchoices != null) {
                                            ly_adchoices.addView(adChoicesView, 0);
                                        } else {
                                            bigAdLayout.addView(adChoicesView, adLabelParams);
                                        }
                                    } catch (Exception e) {
                                        bigAdLayout.addView(adChoicesView, 0);
                                    } catch (Throwable e) {
                                        bigAdLayout.addView(adChoicesView, 0);
                                    }
                                }
                                // Log touches on the ad
                                nativeAd.setOnTouchListener(new OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View view, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            Log.e("FaceBookAdActivity", "Other ad component clicked");
                                        }
                                        // Returning false lets the touch propagate further
                                        return false;
                                    }
                                });


                                success = true;
                                if (loadListener != null) {
                                    loadListener.onLoadSuccess();
                                }
                                startLightAnimation();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Reached only while this load-time listener is still installed, that is,
                    // before inflateAd has replaced it.
                    cacheItem.setClicked(true);
                    handleAdClick(getClassName(), adState);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            try {
                // MediaCacheFlag.ALL asks the SDK to cache the icon, images and video before
                // onAdLoaded. Any failure to start the load is swallowed here, and the result
                // otherwise comes back through the listener above.
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            } catch (Exception e) {
            } catch (Throwable e) {

            }
        }
    }

    //加载完成后，放置布局
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {


        // Set the Text.
        Log.e("FaceBookAdActivity", "inflateAd");
        // Precondition: initView has found these views. adView is the container sized against and,
        // when canAllViewClick is set, the one registered for clicks.
        ImageView nativeAdIcon = iconView;
        TextView nativeAdTitle = nameView;
        TextView nativeAdBody = descView;
        MediaView nativeAdMedia = mediaView;
        // Video autoplay follows the global AdSettings flags rather than anything set per view.
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
        nativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
        btnView.setText(nativeAd.getAdCallToAction());
        btnView.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);


        // The cover image's size sets the media view's aspect ratio below. A missing cover image
        // would throw here, which the callers catch.
        NativeAd.Image nativeAdImage = nativeAd.getAdCoverImage();

        int iw = nativeAdImage.getWidth();
        int ih = nativeAdImage.getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Uses the container's measured width when it has been laid out, and the screen width
        // while it still reports 0.
        int sw = 0;
        if (adView.getWidth() > 0) {
            sw = adView.getWidth();
        } else {
            sw = dm.widthPixels;
        }

        // Non-banner cards scale the media to full width, keeping the cover's aspect ratio, capped
        // at a third of the screen height. For example, sw=1080 with a 1200x628 cover gives
        // 1080/1200*628 = 565, under a 1920/3 = 640 cap, so the height is 565. A 600x628 cover
        // would give 1130, which is cut to 640.
        if(adState != ADState.BANNER) {
            nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(sw,
                    Math.min((int) (((double) sw / (double) iw) * ih),
                            dm.heightPixels / 3)));
            // Setting the ad on the media view.
            nativeAdMedia.setNativeAd(nativeAd);
        }

        // Register either the whole ad view or only the call-to-action
        // button for clicks.

        if (canAllViewClick) {
            // Only the registered view triggers the SDK's click handling. Registering the whole
            // adView makes every part of the card open the ad, while btnView limits it to the
            // call-to-action.
            nativeAd.registerViewForInteraction(adView);
        } else {
            nativeAd.registerViewForInteraction(btnView);
        }

        // Replaces any listener set before this call. Clicks on the shown ad therefore go through
        // this one, which notifies loadListener, marks the cache item and runs handleAdClick.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                if (loadListener != null) {
                    loadListener.onAdClick("FaceBook");
                }
                cacheItem.setClicked(true);
                handleAdClick(getClassName(), adState);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void startLoadAd() {

        try {
            // Swallows anything loadAd throws, so a failed start does not reach the caller.
            // Failure is then visible only through getIsSuccess staying false.
            loadAd();
            Log.e("tag", "fb start load");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean getIsSuccess() {
        return success;
    }

    @Override
    public void showAd() {
        // hideAd uses INVISIBLE, so the card keeps its layout space. getIsShow is true only for
        // VISIBLE.
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void releaseAd() {
        // Only this view's field is cleared and the ad destroyed. The cache entry for placementId
        // is not touched here.
        iconView.setImageBitmap(null);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    //广告成功后，开始动画
    @Override
    public void startLightAnimation() {
        // The sweep runs only for SAVE, SHARE and EXIT states, and only if the layout has an
        // img_light view.
        if (adState == ADState.SAVE || adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = (View) findViewById(R.id.img_light);
            if (lightView == null)
                return;
            lightView.setVisibility(View.VISIBLE);
            int width = DisplayUtil.screenWidthDp(context);
            // The end point is the screen width in dp minus 12, converted to pixels. The sweep
            // runs from 100 px left of the view's position to that x over 1400 ms.
            int x = DisplayUtil.dpToPx(context, width - 12);
            lightAnimation = new TranslateAnimation(-100f, x, 0f, 0f);
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting on every end makes the sweep loop for as long as the view lives.
                    // Nothing here stops it.
                    lightView.startAnimation(lightAnimation);
                }
            });

            lightView.startAnimation(lightAnimation);


        }
        // The second sweep reuses the same lightAnimation field. When both run, the field ends up
        // holding this one, and the first loop's onAnimationEnd restarts img_light with it.
        if (bigImageLightShow) {
            final View bigimageLight = (View) findViewById(R.id.img_bigimage_light);
            if (bigimageLight != null) {
                bigimageLight.setVisibility(View.VISIBLE);
                int width = DisplayUtil.screenWidthDp(context);
                int x = DisplayUtil.dpToPx(context, width - 12);
                lightAnimation = new TranslateAnimation(-100f, x, 0f, 0f);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bigimageLight.startAnimation(lightAnimation);
                    }
                });

                bigimageLight.startAnimation(lightAnimation);

            }
        }
    }

    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }

    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
        // This listener is read inside callbacks at the time they fire, so setting it after
        // loading starts still delivers later events.
        this.loadListener = listener;
    }


    public void setPLACEMENT_ID(String id) {
        // Must be set before startLoadAd, since the id is both the cache key and the placement
        // passed to the NativeAd constructor.
        this.placementId = id;

    }

    public TextView getBtnView() {
        return btnView;
    }

    /**
     * Read during inflateAd, so it must be set before the ad is shown to take effect.
     */
    public void setIsCanAllViewClick(boolean can) {
        canAllViewClick = can;
    }

    public void destroyAd() {
        // With no cache yet, nothing is done.
        if (adCache != null) {
            try {
                cacheItem = adCache.get(placementId);
                if (cacheItem != null) {
                    // The item stays in the cache but without its NativeAd, so the next loadAd's
                    // check fails and a new ad is requested.
                    NativeAd nativeAd = cacheItem.getNativeAd();
                    cacheItem.setNativeAd(null);
                    adCache.put(placementId, cacheItem);
                    // Destroying the ad also affects any other view of the same placement that got
                    // this NativeAd from the cache.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    cacheItem = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {

                e.printStackTrace();
            }


        }
    }

    @Override
    public String getClassName() {
        // This fixed string is what the click callbacks pass as the name argument to
        // handleAdClick.
        return "view_fb_native_view";
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface adManager) {
        nextButtonAdManager = adManager;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public boolean getIsShow() {
        // Only VISIBLE counts as shown. INVISIBLE, from hideAd, and GONE do not.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the view,
     * normally the UI thread where loadAd must run.
     */
    Handler handler = new Handler();

    public void reloadAd() {
        // The reload runs 300 ms after the click rather than inside the SDK's click callback.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Reset first, so getIsSuccess reports false until the new ad has loaded.
                    success = false;
                    Log.i("FaceBookAdActivity", "reloadAd_start");
                    nativeAd.destroy();
                    nativeAd = null;
                    loadAd();
                    Log.i("FaceBookAdActivity", "reloadAd_end");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 300);

    }

    public static org.aurona.libnativemanager.cache.NativeAdCache getADCache() {

        // Can return null if no view has been built and getAdCache has not been called.
        return adCache;
    }

    public static org.aurona.libnativemanager.cache.NativeAdCache getAdCache() {
        // Creates the shared cache on first use. Unlike getADCache, this never returns null.
        if (adCache == null) {
            adCache = new org.aurona.libnativemanager.cache.NativeAdCache();
        }
        return adCache;
    }

    @Override
    public void setBigImageLightShow(boolean show) {
        // Must be set before startLightAnimation runs, that is, before the ad finishes loading, to
        // enable the img_bigimage_light sweep.
        bigImageLightShow = show;
    }
}
