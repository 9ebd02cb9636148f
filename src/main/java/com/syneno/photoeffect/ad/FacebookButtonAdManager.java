/*
 * Supplies a Facebook NativeAd as a button ad, bound to views the caller provides: title text,
 * icon, optional call-to-action, and an AdChoices badge in a container. requestAd reuses a cached
 * ad for the placement when it is loaded, unclicked and under 30 minutes old. Otherwise it creates
 * a new NativeAd, records it with the current time in a static cache shared with
 * view_fb_native_view, and loads it. A click goes through onClick, which empties the cache entry
 * and schedules a fresh request after 300 ms on the handler. The public adListener is attached to
 * each ad the class creates or reuses, and nextManager lets callers chain managers.
 */
package com.syneno.photoeffect.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.view.view_fb_native_view;

import java.util.Date;

import org.aurona.admanager.ButtonAdLoadSuccessListener;
import org.aurona.admanager.ButtonAdManagerInterface;

public class FacebookButtonAdManager implements ButtonAdManagerInterface {


    Context context;
    IconStyle iconStyle;
    AdChoicesView adChoicesView;

    /**
     * Static and so shared by every instance; each getAdCache call may swap it for the cache held
     * by view_fb_native_view.
     */
    static org.aurona.libnativemanager.cache.NativeAdCache adCache;
    /**
     * Entry for placementId from the latest lookup; destroyCachedAd sets it back to null.
     */
    org.aurona.libnativemanager.cache.NativeAdCacheItem cacheEntry;
    private NativeAd nativeAd;
    private ImageLoader imageLoader;
    Bitmap bitmap;
    private boolean loaded;
    private String placementId;
    ButtonAdLoadSuccessListener listener;

    /**
     * Only stored and returned; this class never calls it, and callers use it to walk a chain of
     * managers.
     */
    ButtonAdManagerInterface nextManager;
    TextView callToActionView;
    ViewGroup container;
    private String logTag;

    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one (normally the main thread), or it throws.
     */
    Handler handler;

    public FacebookButtonAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.handler = new Handler();
    }

    /**
     * Prefers the cache owned by view_fb_native_view, so both share entries per placement; an
     * empty cache is created only when that returns null.
     */
    public static org.aurona.libnativemanager.cache.NativeAdCache getAdCache() {
        adCache = view_fb_native_view.getAdCache();
        if (adCache == null) {
            adCache = new org.aurona.libnativemanager.cache.NativeAdCache();
        }
        return adCache;
    }


    /**
     * Needs nativeAd set by an earlier requestAd. Only the call-to-action view is registered for
     * interaction. Icon and title are filled but not registered. The AdChoices badge replaces
     * whatever the container held.
     */
    private void bindAdViews(Context context, ImageView iconView, View clickView, TextView textView) {
        if (callToActionView != null) {
            callToActionView.setText(nativeAd.getAdCallToAction());
            callToActionView.setVisibility(View.VISIBLE);
            nativeAd.registerViewForInteraction(callToActionView);
        }
        textView.setText(nativeAd.getAdTitle());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        nativeAd.setAdListener(adListener);
        adChoicesView = new AdChoicesView(this.context, nativeAd, true);

        // Any failure here, such as a null container, is swallowed so the listener resets and the
        // animation below still run.
        try {

            container.removeAllViews();
            container.addView(adChoicesView);
        } catch (Exception e) {

        } catch (Throwable e) {

        }

        // Clears click listeners left on these views by callers or earlier binds.
        clickView.setOnClickListener(null);
        iconView.setOnClickListener(null);
        textView.setOnClickListener(null);

        // A null or empty ad title falls back to the R.string.home_button_recommend text.
        if (textView != null && (nativeAd.getAdTitle() == null || nativeAd.getAdTitle().length() == 0)) {
            textView.setText(R.string.home_button_recommend);
        }
        // 加载动画
        Animation anim = AnimationUtils.loadAnimation(context,
                org.syneno.libbeautiful.R.anim.rec_button_anim);
        // 显示动画效果
        iconView.startAnimation(anim);

    }

    /**
     * Releases only the bitmap; the native ad and the cache are left untouched.
     */
    @Override
    public void dispose() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public String getClassName() {
        return "FaceBookButtonAdManager";
    }

    @Override
    public boolean getIsSuccess() {
        return loaded;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return nextManager;
    }

    @Override
    public void loadAd() {

        requestAd();
    }

    public void requestAd() {
        // API 14 and below: marks the ad as not loaded and requests nothing.
        if (Build.VERSION.SDK_INT <= 14) {
            loaded = false;
            return;
        }
        // The image loader is fetched and initialised with a default configuration on every
        // request.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
        Date date = new Date();
        adCache = getAdCache();
        if (adCache == null) {
            adCache = new org.aurona.libnativemanager.cache.NativeAdCache();
        }
        cacheEntry = adCache.get(placementId);
        // A cache hit needs an entry holding an ad that reports itself loaded; anything else takes
        // the fresh-load branch at the bottom.
        if (cacheEntry != null && cacheEntry.getNativeAd() != null && cacheEntry.getNativeAd().isAdLoaded()) {
            // Age in milliseconds, compared with 1000 * 60 * 30 = 1,800,000 (30 minutes); an entry
            // created 10 minutes ago gives 600,000 and is reused.
            long cacheAge = date.getTime() - cacheEntry.getLoadTime().getTime();
            if (cacheAge < 1000 * 60 * 30) {
                // An entry whose ad was clicked is never reused; it is replaced with a new ad.
                if (!cacheEntry.isClicked()) {
                    nativeAd = cacheEntry.getNativeAd();
                    // Detaches the cached ad from views registered by an earlier bind so
                    // bindAdViews can register it again.
                    nativeAd.unregisterView();
                    Log.i(logTag, "cache_onLoaded");

                    if (nativeAd.isAdLoaded()) {
                        try {
                            if (nativeAd == null) {
                                return;

                            }
                            // Unregister last ad
                            nativeAd.unregisterView();
                            Log.i(logTag, "cache_onAdLoaded");

                            // Success is reported synchronously inside requestAd, so the listener
                            // must be set before loadAd to hear about a cached ad. In the shown
                            // code, loaded becomes true only on this path.
                            loaded = true;
                            if (listener != null)
                                listener.onSuccess();

                            // Logs touches on the ad's other parts and returns false, so the touch
                            // is not consumed.
                            nativeAd.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        Log.d(logTag, "Other ad component clicked");
                                    }

                                    return false;
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                        } catch (Exception e) {
                            Log.i(logTag, e.getMessage());
                        } catch (Throwable e) {
                            Log.i(logTag, e.getMessage());
                        }
                    }
                    // Reattaches the shared adListener to the reused ad after success has already
                    // been reported.
                    nativeAd.setAdListener(adListener);
                } else {
                    // Clicked entry: a new ad overwrites the cache entry for this placement.
                    nativeAd = new NativeAd(context, placementId);
                    Log.i(logTag, "first_Loaded");
                    cacheEntry = new org.aurona.libnativemanager.cache.NativeAdCacheItem();
                    cacheEntry.setNativeAd(nativeAd);
                    // Load time is the request time, not when loading finished, so the 30-minute
                    // age counts from the request.
                    cacheEntry.setLoadTime(date);
                    adCache.put(placementId, cacheEntry);
                    nativeAd.setAdListener(adListener);

                    try {
                        // MediaCacheFlag.ALL asks the SDK to prefetch all media; a thrown error is
                        // only logged.
                        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                    } catch (Exception e) {
                        Log.i(logTag, e.getMessage());
                    } catch (Throwable e) {
                        Log.i(logTag, e.getMessage());
                    }
                }

            } else {
                // Entry older than 30 minutes: it is replaced by a new ad in the same way.
                nativeAd = new NativeAd(context, placementId);
                Log.i(logTag, "first_Loaded");
                cacheEntry = new org.aurona.libnativemanager.cache.NativeAdCacheItem();
                cacheEntry.setNativeAd(nativeAd);
                cacheEntry.setLoadTime(date);
                adCache.put(placementId, cacheEntry);
                nativeAd.setAdListener(adListener);

                try {
                    nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                } catch (Exception e) {
                    Log.i(logTag, e.getMessage());
                } catch (Throwable e) {
                    Log.i(logTag, e.getMessage());
                }
            }
        } else {
            // No entry, no ad, or an ad that is not loaded: a new ad is created, cached and
            // loaded.
            nativeAd = new NativeAd(context, placementId);
            Log.i(logTag, "first_Loaded");
            cacheEntry = new org.aurona.libnativemanager.cache.NativeAdCacheItem();
            cacheEntry.setNativeAd(nativeAd);
            cacheEntry.setLoadTime(date);
            adCache.put(placementId, cacheEntry);
            nativeAd.setAdListener(adListener);

            try {
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            } catch (Exception e) {
                Log.i(logTag, e.getMessage());
            } catch (Throwable e) {
                Log.i(logTag, e.getMessage());
            }


        }


    }


    /**
     * The ad is removed from the entry and the entry stored back before destroy, so a later
     * requestAd finds no ad and loads a fresh one. Errors are printed and not rethrown.
     */
    public void destroyCachedAd() {
        if (adCache != null) {

            try {
                cacheEntry = adCache.get(placementId);
                if (cacheEntry != null) {
                    NativeAd nativead = cacheEntry.getNativeAd();
                    cacheEntry.setNativeAd(null);
                    adCache.put(placementId, cacheEntry);
                    if (nativead != null)
                        nativead.destroy();

                    cacheEntry = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public AdListener adListener;

    /**
     * Runs 300 ms later on the handler's thread. It clears loaded, destroys the current ad and
     * requests again. If nativeAd is null, the destroy call throws, the error is printed, and no
     * new request is made.
     */
    public void reloadAd() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    loaded = false;
                    Log.i(logTag, "reloadAd_start");
                    nativeAd.destroy();
                    nativeAd = null;
                    requestAd();
                    Log.i(logTag, "reloadAd_end");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }
        }, 300);


    }

    /**
     * Order matters: the click is recorded, the cached ad is emptied, and then a delayed reload is
     * scheduled; iconTitle is not used.
     */
    @Override
    public void onClick(String iconTitle) {
        if (context != null) {
            org.aurona.lib.stats.ClickRecorder.recordClick(context);
        }
        Log.i(logTag, "onClick");
        destroyCachedAd();
        reloadAd();
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIconStyle(IconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface manager) {
        this.nextManager = manager;
    }

    /**
     * The activity is used as the context for loading the icon animation in bindAdViews.
     */
    @Override
    public void showAd(Activity context, ImageView iconView, View clickView, TextView textView) {
        bindAdViews(context, iconView, clickView, textView);
    }

}
