/*
 * Shows the image named by the "uri" intent extra and sends it to share targets, logging each
 * choice. AdConfigHelper.useNewShareLayout picks one of two layouts. One is a fixed square
 * preview. The other is a small top thumbnail that expands into a centred square with a
 * scale-and-translate animation and collapses back, and isExpanded tracks which state is showing.
 * Every share listener collapses an expanded picture first. onCreate builds the views before
 * loading a native ad into adContainer, onResume points RecommendManager at a cache directory, and
 * onDestroy detaches and recycles the one shared bitmap.
 */
package com.syneno.photoeffect.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.view_batmobi_native_view;
import com.syneno.photoeffect.rate.RateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.view.view_native_layout;

/**
 * 分享页面的实现实例
 */
public class ShareActivity extends org.aurona.lib.activity.BaseActivity {
    /**
     * The single decoded bitmap shown by the preview views. It is recycled and replaced on the
     * first expansion and recycled again in onDestroy, so views must drop it before each recycle.
     */
    private Bitmap shareBitmap;
    private Uri imageUri;
    private ImageView topPreviewView;
    private ImageView pictureView;
    private ViewGroup adContainer;
    /**
     * Set when the full-size picture is expanded over the thumbnail. The top preview tap uses it
     * to choose between expanding and collapsing.
     */
    boolean isExpanded = false;
    /**
     * Cleared on the first expansion; the full-size bitmap loaded then is kept for all later
     * expansions.
     */
    boolean needsBitmapReload = true;
    /**
     * collapsedSize is 60 dp in px and imageSize is the square side in px, both set in setupViews;
     * their ratio is the animation scale.
     */
    int collapsedSize;
    int imageSize;

    /**
     * Cache directory passed to RecommendManager in onResume. It stays empty when onCreate
     * finishes early.
     */
    private String recordPath = "";
    view_native_layout nativeAdLayout;
    NatvieAdManagerInterface nativeAdManager;

    private void animateThumbnail() {
        // Shrinks from full size to the thumbnail scale. On a 1080 px wide screen imageSize is
        // 972, and if 60 dp is 180 px the end scale is 180 / 972 ≈ 0.185.
        float scaleValue = collapsedSize * 1.0f / imageSize * 1.0f;
        Animation shrinkAnimation = new ScaleAnimation(1.0f, scaleValue, 1.0f, scaleValue);
        shrinkAnimation.setDuration(500);

        float centerXOffset = (org.aurona.lib.util.DisplayUtil.getScreenWidth(ShareActivity.this) - imageSize) / 2.0f;
        float centerYOffset = (org.aurona.lib.util.DisplayUtil.getScreenHeight(ShareActivity.this) - imageSize) / 2.0f;
        // A ScaleAnimation built without pivots scales about the view's top-left corner.
        // Translating by these values moves that corner from its centred position, offset by half
        // the spare width and height, to 60 dp from the left and 10 dp from the top.
        float targetX = org.aurona.lib.util.DisplayUtil.dip2px(ShareActivity.this, 60) - centerXOffset;
        float targetY = org.aurona.lib.util.DisplayUtil.dip2px(ShareActivity.this, 10.0f) - centerYOffset;
        Animation moveAnimation = new TranslateAnimation(0, targetX, 0, targetY);
        moveAnimation.setDuration(500);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pictureView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(shrinkAnimation);
        animationSet.addAnimation(moveAnimation);
        // Without fill-after the view snaps back to full size when the set ends, which is why
        // onAnimationEnd hides it.
        animationSet.setFillAfter(false);
        pictureView.startAnimation(animationSet);

        // The flag flips when the collapse starts, not when its 500 ms animation ends.
        isExpanded = false;
    }

    public void setupViews() {

        // Home stays disabled until the delayed runnable below runs 500 ms later.
        findViewById(R.id.share_home).setEnabled(false);
        findViewById(R.id.share_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.share_home).setOnClickListener(new HomeClickListener());
        findViewById(R.id.share_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramClickListener());
        findViewById(R.id.share_facebook).setOnClickListener(new FacebookClickListener());
        findViewById(R.id.share_whatsapp).setOnClickListener(new WhatsappClickListener());
        findViewById(R.id.share_email).setOnClickListener(new EmailClickListener());
        findViewById(R.id.share_more).setOnClickListener(new MoreClickListener());

        Handler enableHandler = new Handler();
        enableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.share_home).setEnabled(true);
            }
        }, 500);
        // The side is 90% of the screen width; the new layout also caps it so that 180 dp of
        // screen height stays free. Both branches decode from imageUri, so it must be set before
        // this runs.
        imageSize = org.aurona.lib.util.DisplayUtil.getScreenWidth(this);
        imageSize = imageSize * 9 / 10;
        collapsedSize = org.aurona.lib.util.DisplayUtil.dip2px(this, 60);

        // The fixed preview reuses the first two share slots as QQ and Weibo, and the listeners
        // check the same flag to match.
        if (AdConfigHelper.useNewShareLayout) {
            findViewById(R.id.top_preview).setVisibility(View.GONE);
            findViewById(R.id.share_imageview).setVisibility(View.VISIBLE);
            int max = org.aurona.lib.util.DisplayUtil.getScreenHeight(this) - org.aurona.lib.util.DisplayUtil.dip2px(this, 180);
            if (imageSize > max)
                imageSize = max;
            shareBitmap = org.aurona.lib.bitmap.BitmapUtil.getSampledBitmapFromUri(this, imageUri, imageSize);
            findViewById(R.id.share_imageview).getLayoutParams().height = imageSize;
            findViewById(R.id.share_imageview).getLayoutParams().width = imageSize;
            ((ImageView) findViewById(R.id.share_imageview)).setImageBitmap(shareBitmap);

            ((ImageView) findViewById(R.id.instagram_imageview)).setImageResource(R.drawable.btn_share_qq);
            ((ImageView) findViewById(R.id.facebook_imageview)).setImageResource(R.drawable.btn_share_weibo);
            ((TextView) findViewById(R.id.instagram_text)).setText(org.syneno.libcolorphoto.R.string.share_qq);
            ((TextView) findViewById(R.id.facebook_text)).setText(org.syneno.libcolorphoto.R.string.share_weibo);

        } else {
            // Only a 100 px sample is decoded for the thumbnail; the full-size decode waits for
            // the first tap on the top preview.
            shareBitmap = org.aurona.lib.bitmap.BitmapUtil.getSampledBitmapFromUri(this, imageUri, 100);

            findViewById(R.id.top_preview).setOnClickListener(new TopPreviewClickListener());
            pictureView = (ImageView) findViewById(R.id.picture_show);
            pictureView.setOnClickListener(new PictureShowClickListener());

            topPreviewView = (ImageView) findViewById(R.id.share_top_preview);
            topPreviewView.setImageBitmap(shareBitmap);

            // The expandable picture is an imageSize square centred in its frame, and the expand
            // and collapse translations are computed from that position.
            FrameLayout.LayoutParams pictureLayoutParams = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
            pictureLayoutParams.width = imageSize;
            pictureLayoutParams.height = imageSize;
            pictureLayoutParams.gravity = Gravity.CENTER;
            if (org.aurona.lib.util.DisplayUtil.getScreenHeightDp(ShareActivity.this) > 520) {
            }

        }
        // Must be looked up here because createNativeAd, which onCreate calls after setupViews,
        // clears this container.
        adContainer = (ViewGroup) findViewById(org.aurona.admanager.R.id.native_layout);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // An absent or empty "uri" extra finishes the activity without building any views.
        String uri = getIntent().getStringExtra("uri");
        if (imageUri != null || (uri != null && !uri.equals(""))) {
            imageUri = Uri.parse(uri);
            setupViews();
            new RateUtils().showRateIfNeeded(ShareActivity.this);
            refreshNativeAd();
            // The rec_native directory on external storage is removed and recreated on each
            // creation, and its path becomes recordPath. File.delete removes only a file or an
            // empty directory, so a directory with contents stays.
            File recFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.photoeditor/rec_native");
            if (!recFile.exists()) {
                recFile.mkdirs();
            } else {
                recFile.delete();
                recFile.mkdirs();
            }
            recordPath = recFile.getPath();
        } else {
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Image views are cleared before the bitmap is recycled so that none of them draws a
            // recycled bitmap. If onCreate finished early, topPreviewView and pictureView are
            // null, and the resulting exception is caught below.
            if (AdConfigHelper.useNewShareLayout) {
                ((ImageView) findViewById(R.id.share_imageview)).setImageBitmap(null);
            } else {
                topPreviewView.setImageBitmap(null);
                pictureView.setImageBitmap(null);
            }
            if (shareBitmap != null && !shareBitmap.isRecycled())
                shareBitmap.recycle();
            shareBitmap = null;

        } catch (Exception e) {

        } catch (Throwable e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed to MobclickAgent so the analytics session matches the
        // activity's visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.aurona.lib.recommend.RecommendManager.setCacheDir(recordPath);
        org.aurona.lib.recommend.RecommendManager.loadRecommend("android_SquareMaker", ShareActivity.this);
        MobclickAgent.onResume(this);
    }


    void logEvent(String event) {
        com.syneno.photoeffect.lib.EventLogger.logShareEvent(ShareActivity.this, event);
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logEvent("back");
            ShareActivity.this.finish();
        }
    }

    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logEvent("to_home");
            // Result code 273 reaches the launching activity's onActivityResult, while Back
            // finishes without setting a result.
            ShareActivity.this.setResult(273);
            ShareActivity.this.finish();
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            logEvent("share_to_twitter");
            // Unlike the other targets, this one attaches ShareTextUtil's share text along with
            // the image URI.
            org.aurona.lib.bitmap.output.share.ShareWithText.shareImage(ShareActivity.this, org.aurona.lib.packages.SharePackages.TWITTER, "shareTwitter", org.aurona.lib.bitmap.output.share.ShareTextUtil.getShareText(ShareActivity.this), imageUri);
        }
    }

    private class InstagramClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            // Matches the slot relabelling in setupViews: QQ in the fixed layout, Instagram
            // otherwise.
            if (AdConfigHelper.useNewShareLayout) {
                logEvent("share_to_qq");
                org.aurona.lib.bitmap.output.share.ShareToApp.shareImageToPackage(ShareActivity.this, org.aurona.lib.packages.SharePackages.QQ, imageUri);
            } else {
                logEvent("share_to_instagram");
                org.aurona.lib.bitmap.output.share.ShareToInstagram.shareImage(ShareActivity.this, imageUri, false);
            }
        }
    }

    private class FacebookClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            // Weibo in the fixed layout, Facebook otherwise, matching the relabelled second slot.
            if (AdConfigHelper.useNewShareLayout) {
                logEvent("share_to_weibo");
                org.aurona.lib.bitmap.output.share.ShareToWeibo.shareImage(ShareActivity.this, imageUri);
            } else {
                logEvent("share_to_facebook");
                org.aurona.lib.bitmap.output.share.ShareToFacebook.shareImage(ShareActivity.this, imageUri);
            }

        }
    }

    private class WhatsappClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            logEvent("share_to_whatsapp");
            org.aurona.lib.bitmap.output.share.ShareToApp.shareImageToPackage(ShareActivity.this, org.aurona.lib.packages.SharePackages.WHATSAPP, imageUri);
        }
    }

    private class EmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            logEvent("share_to_email");
            // Email and More make the same ShareToApp.shareImage call and differ only in the
            // logged event name.
            org.aurona.lib.bitmap.output.share.ShareToApp.shareImage(ShareActivity.this, imageUri);
        }
    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            }
            logEvent("share_to_more");
            org.aurona.lib.bitmap.output.share.ShareToApp.shareImage(ShareActivity.this, imageUri);
        }
    }


    private class TopPreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isExpanded) {
                animateThumbnail();
            } else {
                // The first expansion swaps the 100 px sample for a bitmap decoded at imageSize.
                // The old one is detached from topPreviewView before it is recycled, and the new
                // one is set on both views.
                if (needsBitmapReload) {
                    needsBitmapReload = false;

                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        topPreviewView.setImageBitmap(null);
                        shareBitmap.recycle();
                    }
                    shareBitmap = org.aurona.lib.bitmap.BitmapUtil.getSampledBitmapFromUri(ShareActivity.this, imageUri, imageSize);
                    topPreviewView.setImageBitmap(shareBitmap);
                    pictureView.setImageBitmap(shareBitmap);
                }
                // Mirrors animateThumbnail: it scales up from the thumbnail ratio and translates
                // from the thumbnail corner back to the centred position.
                float scaleValue = collapsedSize * 1.0f / imageSize * 1.0f;
                Animation shrinkAnimation = new ScaleAnimation(scaleValue, 1.0f, scaleValue, 1.0f);
                shrinkAnimation.setDuration(500);

                float centerXOffset = (org.aurona.lib.util.DisplayUtil.getScreenWidth(ShareActivity.this) - imageSize) / 2.0f;
                float centerYOffset = (org.aurona.lib.util.DisplayUtil.getScreenHeight(ShareActivity.this) - imageSize) / 2.0f;
                float targetX = org.aurona.lib.util.DisplayUtil.dip2px(ShareActivity.this, 60) - centerXOffset;
                float targetY = org.aurona.lib.util.DisplayUtil.dip2px(ShareActivity.this, 10.0f) - centerYOffset;
                Animation moveAnimation = new TranslateAnimation(targetX, 0, targetY, 0);
                moveAnimation.setDuration(500);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(shrinkAnimation);
                animationSet.addAnimation(moveAnimation);
                // Fill-after keeps the full-size end state once the 500 ms have passed.
                animationSet.setFillAfter(true);
                pictureView.startAnimation(animationSet);
                pictureView.setVisibility(View.VISIBLE);

                isExpanded = true;
            }
        }
    }

    private class PictureShowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the picture collapses it without checking isExpanded.
            animateThumbnail();
        }
    }

    protected void refreshNativeAd() {
        try {
            // Ads load only above API 14. Any exception or error, including one from
            // createNativeAd, is swallowed and leaves the container as it stands.
            if (Build.VERSION.SDK_INT > 14) {

                // createNativeAd must run first because it assigns nativeAdLayout, which the next
                // two calls use.
                createNativeAd();
                nativeAdLayout.setIsLoop(false);
                nativeAdLayout.loadAd();
            }
        } catch (Exception e) {

        } catch (Throwable e) {

        }
    }

    public void createNativeAd() {
        // Cleared so that a repeated call replaces the previous ad layout instead of stacking
        // another.
        adContainer.removeAllViews();
        nativeAdManager = new view_batmobi_native_view(this, "YOUR_BATMOBI_PLACEMENT_ID", NatvieAdManagerInterface.ADState.SHARE);
        try {

            nativeAdLayout = new view_native_layout(this);
            nativeAdLayout.setAdManager(nativeAdManager);
            // The layout is attached and given its SHARE state before initLayout, and ad clicks
            // are reported through AdUtil.onAdClick.
            adContainer.addView(nativeAdLayout);
            nativeAdLayout.setAdState(NatvieAdManagerInterface.ADState.SHARE);
            nativeAdLayout.initLayout();
            nativeAdLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeLayoutListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClicked(String source) {
                    org.aurona.lib.util.AdUtil.onAdClick(ShareActivity.this);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
