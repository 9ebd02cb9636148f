/*
 * Loads one native ad through BatmobiLib and exposes its fields for a custom layout. load builds a
 * BatAdBuild that asks for one ad with 1200x627 creatives and passes the returned BatNativeAd to
 * notifyLoaded. Every getter reads the first Ad inside adObject through getAd and findFirstAd, and
 * returns null (0 for rating) when there is none. registerView binds a view to that ad and reports
 * it as shown. close reports closing, and destroy cleans up the BatNativeAd.
 */
package com.calnevio.scences.batmobi.ad.batmobi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calnevio.scences.core.ad.base.adapter.BaseAdAdapter;
import com.calnevio.scences.batmobi.ad.INativeAd;
import com.calnevio.scences.batmobi.batmobi.Statistics.ADType;
import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatmobiNativeAd extends BaseAdAdapter implements INativeAd {

    private Context context;
    /**
     * One creative size serves both the request and the first choice in getImageUrl, so the two
     * stay in step.
     */
    private static final String CREATIVE_SIZE = Ad.AD_CREATIVE_SIZE_1200x627;


    public BatmobiNativeAd(Context context) {
        super(false);
        // Only the application context is kept, so a shorter-lived context passed in is not
        // retained by the adapter.
        this.context = context.getApplicationContext();
    }

    @Override
    public void load(String unitId) {
        super.load(unitId);

        // load does not check isSwitchOn here; only an empty or null unit id stops it.
        if (TextUtils.isEmpty(unitId)) {
            notifyLoadFailed("unit id is null");
            return;
        }

        BatAdBuild batAdBuild = new BatAdBuild.Builder(this.context, unitId, BatAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdLoadFinish(Object ad) {
                // A result with no usable ad, for example a BatNativeAd whose list is empty,
                // becomes a load failure instead of a load.
                if (findFirstAd(ad) != null) {
                    notifyLoaded(ad);
                } else {
                    notifyLoadFailed("bat return no ads");
                }

            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdError(AdError adError) {
                notifyLoadFailed(adError.getMsg());
            }

            @Override
            public void onAdClosed() {

            }
        }).setAdsNum(1).setCreatives(CREATIVE_SIZE).build();
        BatmobiLib.load(batAdBuild);
        reportRequest(unitId, ADType.BATMOBI);
    }

    @Override
    public void close() {
        super.close();

        // The SDK's own onAdClosed callback is empty, so closing is reported from here after the
        // base close.
        notifyAdClosed();
    }

    @Override
    public String sdkName() {
        return "bat_sdk";
    }

    @Override
    public void registerView(View view) {
        super.registerView(view);

        Ad ad = getAd();
        // notifyAdShown below runs even when there is no ad or adObject is not a BatNativeAd.
        if (ad != null) {
            if (adObject != null && adObject instanceof BatNativeAd) {
                ((BatNativeAd) adObject).registerView(view, ad);
            }
        }
        notifyAdShown();
    }

    @Nullable
    @Override
    public String getTitle() {
        Ad ad = getAd();
        return ad != null ? ad.getName() : null;
    }

    @Nullable
    @Override
    public String getDescription() {
        Ad ad = getAd();
        return ad != null ? ad.getDescription() : null;
    }

    @Nullable
    @Override
    public String getCallToAction() {
        Ad ad = getAd();
        return ad != null ? ad.getAdCallToAction() : null;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        Ad ad = getAd();
        // The result is null when there is no ad. Otherwise it is the first 1200x627 creative if
        // there is one, else the first URL of the last map entry, in iteration order, that has a
        // non-empty list, else "". Example: with no sized list and entries A=[], B=[u1], C=[], the
        // loop leaves s at u1.
        String s = null;
        if (ad != null) {
            List<String> list = ad.getCreatives(CREATIVE_SIZE);
            s = "";
            if (list != null && list.size() > 0) {
                s = list.get(0);
            } else {
                // fall back to the last non-empty creative of any size
                Map<String, List<String>> map = ad.getCreatives();
                if (map != null && map.size() > 0) {
                    Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<String>> entry = it.next();
                        s = entry.getValue().size() > 0 ? entry.getValue().get(0) : s;
                    }
                }

            }
        }
        return s;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        Ad ad = getAd();
        return ad != null ? ad.getIcon() : null;
    }

    @Override
    public float getRating() {
        Ad ad = getAd();
        // 0 is returned when no ad is loaded.
        return ad != null ? ad.getRate() : 0;
    }


    @Override
    public void destroy() {
        // clean() is called on the SDK object before the base destroy.
        if (adObject != null && adObject instanceof BatNativeAd) {
            ((BatNativeAd) adObject).clean();
        }
        super.destroy();
    }

    public Ad getAd() {
        return findFirstAd(adObject);
    }

    private Ad findFirstAd(Object ad) {
        // Returns the first Ad only for a BatNativeAd with a non-empty getAds() list. It returns
        // null for null, for other types and for an empty list.
        if (ad != null && ad instanceof BatNativeAd && ((BatNativeAd) ad).getAds() != null && ((BatNativeAd) ad).getAds().size() > 0) {
            List<Ad> list = ((BatNativeAd) ad).getAds();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;

    }
}
