// Stand-in for the maker's native ad layout: a frame that holds a native ad view, loads it and shows it once
// it has an ad (the ad networks here never fill, so it is hidden).
package org.aurona.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.aurona.libnativemanager.NatvieAdManagerInterface;

public class view_native_layout extends FrameLayout {
    /** Told when one of the rotated ad views has an ad to show. */
    public interface NativeAdLoopListener {
        void onAdReady();
    }

    /** Told how the held ad view's load ended and of its clicks; callers override what they need. */
    public interface NativeLayoutListener {
        void onAdLoaded();

        default void onAdError(String message) {
        }

        default void onAdClicked(String source) {
        }
    }

    private NatvieAdManagerInterface.ADState adState;

    public void setAdState(NatvieAdManagerInterface.ADState adState) {
        this.adState = adState;
    }

    /** The held ad view fills the layout's width. */
    public void initLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows or hides the held ad view by its load result, then forwards that result and clicks to listener. */
    public void setNatvieAdManagerlayoutInterface(final NativeLayoutListener listener) {
        if (adManager == null || listener == null) {
            return;
        }
        adManager.setNativeAdLoadSuccessListener(new org.aurona.libnativemanager.NativeAdLoadSuccessListener() {
            @Override
            public void onLoadSuccess() {
                showAd();
                listener.onAdLoaded();
            }

            @Override
            public void onLoadFail(String message) {
                showAd();
                listener.onAdError(message);
            }

            @Override
            public void onAdClick(String source) {
                listener.onAdClicked(source);
            }
        });
    }

    private NatvieAdManagerInterface adManager;
    private boolean loop = true;

    public view_native_layout(Context context) {
        super(context);
    }

    public void setAdManager(NatvieAdManagerInterface adManager) {
        this.adManager = adManager;
        removeAllViews();
        if (adManager instanceof View) {
            View view = (View) adManager;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void loadAd() {
        if (adManager != null) {
            adManager.loadAd();
        }
    }

    /** Shows the held view when its ad has loaded, and hides it otherwise. */
    public void showAd() {
        if (adManager == null) {
            return;
        }
        if (adManager.getIsSuccess()) {
            adManager.showAd();
        } else {
            adManager.hideAd();
        }
    }

    /** Loads the held ad and shows it once loaded; with looping on, the ads take turns (none load here). */
    public void start() {
        loadAd();
        showAd();
    }

    /** Whether the held ad view has an ad to show. */
    public boolean isReady() {
        return adManager != null && adManager.getIsSuccess();
    }

    /** Gets the held ad ready for showing. */
    public void prepare() {
        showAd();
    }

    /** Asks the held ad view for a new ad. */
    public void reload() {
        if (adManager != null) {
            adManager.reloadAd();
        }
    }
}
