/*
 * A FrameLayout that uses the same gift layout as an in-place native ad slot. init sizes the
 * animated gift image, wires the delete and reset buttons, and calls refreshIfSupported. On API
 * levels above 14 that builds a new native ad manager and wraps it in a view_native_layout inside
 * ly_home_nativead. The layout is then started without looping. When the layout reports a loaded
 * ad, the gift is swapped for the reset button; tapping reset reloads the current managers and
 * repeats the whole load.
 */
package com.syneno.photoeffect.ad;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadSuccessListener;
import com.syneno.photoeffect.view.view_fb_native_view;
import org.aurona.view.view_native_layout;

public class viewGiftAdNative extends FrameLayout {

    /**
     * context
     */
    private Context context;

    ViewGroup nativeContainer;

    private boolean enabled = true;

    /**
     * 广告位id
     */
    private String placementId = "YOUR_BATMOBI_PLACEMENT_ID";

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
    view_native_layout nativeLayout;

    public viewGiftAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public viewGiftAdNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_gift_ad_native, this, true);

        giftView = findViewById(R.id.img_gift);
        adContainer = (FrameLayout) findViewById(R.id.ly_giftad_container);
        giftAnimImage = (ImageView) findViewById(R.id.image_gift_anim);
        int winWidth = org.aurona.lib.util.ScreenUtil.getScreenWidth(this.context);
        int imageWidth = winWidth*4/5;
        giftAnimImage.getLayoutParams().width = imageWidth;
        // Same sizing as the interstitial variant; e.g. 720 px screen: 576 px wide, 576*362/540 =
        // 386.13, truncated to 386 px tall.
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
        resetButton.setVisibility(INVISIBLE);
        giftView.setVisibility(VISIBLE);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fbNativeView!=null){
                    fbNativeView.releaseAd();
                    fbNativeView.reloadAd();
                }
                // The current manager is reloaded first; on API 15 and up, resetGiftView then
                // builds a fresh manager that replaces this one.
                if(nativeAdManager!=null){
                    nativeAdManager.reloadAd();
                }
                resetGiftView();
            }
        });
        // The first load starts during construction, so the view requests an ad as soon as it is
        // inflated.
        refreshIfSupported();
    }

    private void resetGiftView(){
        resetButton.setVisibility(INVISIBLE);
        giftView.setVisibility(VISIBLE);
        ((AnimationDrawable)giftAnimImage.getBackground()).start();
        refreshIfSupported();
    }

    protected void refreshIfSupported() {
        if (Build.VERSION.SDK_INT > 14) {
            // loadNativeAd must run first, because it is what assigns nativeLayout.
            loadNativeAd();
            nativeLayout.setIsLoop(false);
            nativeLayout.start();
        }
    }

    public void loadNativeAd(){
        nativeContainer = (ViewGroup)findViewById(R.id.ly_home_nativead);
        // Clearing the container keeps repeated loads from stacking one native layout on top of
        // another.
        nativeContainer.removeAllViews();
        // Each load creates a fresh manager for placementId; its load listener below is empty, so
        // results arrive only through the layout listener.
        nativeAdManager = new view_batmobi_native_view(context, placementId
                , NatvieAdManagerInterface.ADState.CHARGE);
        nativeAdManager.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            @Override
            public void onLoadFail(String message) {
            }

            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onAdClick(String source) {

            }
        });
        try {
            nativeLayout = new view_native_layout(context);
            nativeLayout.setAdManager(nativeAdManager);
            nativeContainer.addView(nativeLayout);
            nativeLayout.setAdState(NatvieAdManagerInterface.ADState.SAVE);
            nativeLayout.loadAd();
            nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeLayoutListener() {
                @Override
                public void onAdLoaded() {
                    // A loaded ad replaces the gift with the reset button; onAdError leaves the
                    // gift showing.
                    giftView.setVisibility(GONE);
                    resetButton.setVisibility(VISIBLE);
                }

                @Override
                public void onAdError(String s) {

                }
            });
        } catch (Exception e) {
            // Failures are only printed, leaving the container empty and the gift visible.
            e.printStackTrace();
        }
    }

    public void setGifDrawable(int gifDrawable){
        if(giftAnimImage!=null){
            // Unlike the interstitial variant, visibility is left unchanged here.
            giftAnimImage.setBackgroundResource(gifDrawable);
            Drawable drawable = giftAnimImage.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public interface NativeGiftAdCallback{
        void onEvent();
    }

    /**
     * Fired only by the delete button; loading an ad never calls it.
     */
    private NativeGiftAdCallback callback;
    public void setGiftAdNativeViewCallBack(NativeGiftAdCallback callback){
        this.callback = callback;
    }

}
