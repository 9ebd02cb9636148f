/*
 * Runs the photo beauty editor for the image passed in the "uri" extra. It loads that bitmap into
 * a BeautyView and runs face detection on it, and only binds the tool buttons once detection
 * reports back, so every face tool can check faceFound first. Each tool opens a control bar in one
 * of three bottom containers. resetBottomViews tears every bar down before another opens, and each
 * bar's sure or cancel callback commits or reverts the BeautyView edit, then restores the top bar
 * and the beauty strip. Saving renders the result, writes it as a JPEG and opens ShareActivity,
 * possibly after an interstitial. Leaving shows either an exit interstitial or a save-before-exit
 * dialog.
 */
package com.syneno.photoeffect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.snap.ISInstaTextView;
import com.syneno.photoeffect.activity.snap.ISShowTextStickerView;
import com.syneno.photoeffect.activity.snap.snap.BestCustomEditText;
import com.syneno.photoeffect.activity.snap.snap.BestDragSnapView;
import com.syneno.photoeffect.activity.snap.snap.BestKeyboardLayout;
import com.syneno.photoeffect.activity.snap.snap.BestTagBarView;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.view.BeautyAcneBarView;
import com.syneno.photoeffect.beauty.view.BeautyNoseBarView;
import com.syneno.photoeffect.beauty.view.BeautySkinBarView;
import com.syneno.photoeffect.beauty.view.BeautySlimBarView;
import com.syneno.photoeffect.beauty.view.BeautySlimNoseBarView;
import com.syneno.photoeffect.beauty.view.BeautySmoothBarView;
import com.syneno.photoeffect.beauty.view.BeautyView;
import com.syneno.photoeffect.lib.EventLogger;
import com.syneno.photoeffect.lib.PrefsUtil;
import com.syneno.photoeffect.lib.util.ScreenUtil;
import com.syneno.photoeffect.lib.filterbar.SquareUILidowFilterView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.instatextview.textview.InstaTextConfig;
import org.aurona.lib.activity.BaseFragmentActivity;
import org.aurona.lib.activity.LoadingDialogFragment;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.output.save.BitmapSaver;
import org.aurona.lib.bitmap.output.save.OnSaveListener;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.syneno.libsticker.sticker.StickerNewBarView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Beauty editor main activity.
 */
public class BeautyModuleMainActivity extends BaseFragmentActivity implements View.OnClickListener, BestDragSnapView.OnSnapListener {
    /**
     * Set to true whenever a face tool opens or auto beauty runs. It is public and static, so
     * other classes can read it after this activity is gone, and no code in this class sets it
     * back to false.
     */
    public static boolean beautyApplied = false;

    /**
     * 0 while the beauty tab is showing and 1 while the edit tab is showing; showBeautyTab and
     * showEditTab set it.
     */
    private int tabMode = 0;
    private BeautyView beautyView;
    /**
     * Width divided by height of the loaded bitmap, for example 1200x800 gives 1.5. It stays 1.0
     * until loadBitmap runs, and toggleFitScreen reads it to fit the view to the image.
     */
    private float imageAspect = 1.0f;
    private int imageWidth;
    private int imageHeight;
    private FrameLayout topBar;
    private FrameLayout secondBarBottom;
    private HorizontalScrollView beautyScroll;
    private TextView beautyTab, editTab;
    private ImageView beautyTabIcon, editTabIcon;
    /**
     * Index of the last filter picked. A newly built filter bar receives it, so reopening the bar
     * starts at that filter.
     */
    private int filterIndex = 0;
    private FilterRes currentFilter = null;
    private SquareUILidowFilterView filterView;
    private ImageView compareView;
    /**
     * True while the skin, smooth, nose or slim nose bar shows an uncommitted preview. The compare
     * button passes it to showSourceImage, and the back key uses it to decide whether the preview
     * must be thrown away.
     */
    private boolean adjustingBeauty = false;
    private BeautyAcneBarView acneBar;
    private BeautySlimBarView slimBar;
    private BeautySkinBarView skinBar;
    private BeautySmoothBarView smoothBar;
    private GifImageView loadingView;
    /**
     * Selects what the compare button toggles: 0 shows the source image, 1 drives the slim compare
     * state, 2 drives the acne compare state. showSlimBar sets it to 1 and showAcneBar sets it to
     * 2; their sure and cancel callbacks and the back key set it back to 0.
     */
    private int fitScreen = 0;
    private FrameLayout gifBoxContainer;
    /**
     * The bitmap shown in the editor. It also feeds the blur background and the filter bar
     * thumbnail.
     */
    private Bitmap sourceBitmap;
    private Uri inputUri;
    private NativeAd nativeAd;
    private AdDialog exitAdHelper;
    /**
     * True once the exit ad has loaded an interstitial of either supported type; finishWithAd
     * reads it.
     */
    private boolean exitAdLoaded;
    /**
     * Created on the main thread, so the delayed exit-ad runnable in finishWithAd also runs on the
     * UI thread.
     */
    Handler handler = new Handler();
    private ProgressController shareAdHelper;
    private FrameLayout barBottom;
    private ISInstaTextView instaTextView;
    /**
     * Starts true, so the first loadBitmap call to toggleFitScreen switches the view to fit the
     * image and sets this to false. Each press of the square button flips it again, and saveImage
     * passes it to exportResult.
     */
    private boolean fitScreenEnabled = true;
    /**
     * Set only in the face detection callback when at least one face is found; every face tool in
     * onClick and handleThinIntent checks it.
     */
    private boolean faceFound = false;
    private InputMethodManager imm;
    private FrameLayout highBarLayout;
    private StickerNewBarView stickerBar;
    private RelativeLayout bottomLayout;
    private boolean finishAfterSave = false;
    /**
     * Kept in a field so the ad-closed callback in saveImage can still share the image after the
     * interstitial is dismissed.
     */
    private Uri savedUri;
    /**
     * True once the save ad has loaded an interstitial. saveImage clears it after showing that ad,
     * so the same ad is not shown twice.
     */
    private boolean saveAdLoaded;
    private NativeAd saveAd;
    private BestTagBarView tagBar;
    private BestKeyboardLayout keyboardLayout;
    private BestDragSnapView dragSnapView;
    private BestCustomEditText tagEditText;
    /**
     * Opens the acne tool. It sets compare mode 2 and calls setViewVisibility(2) before
     * resetBottomViews runs. The new bar is built after the reset, because the reset sets acneBar
     * to null and calls clearEditState while acneBar is set; built any earlier, the new bar would
     * be thrown away.
     */
    private void showAcneBar() {
        fitScreen = 2;
        beautyScroll.setVisibility(View.GONE);
        beautyView.setViewVisibility(2);
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);

        acneBar = new BeautyAcneBarView(this);
        ((TextView) acneBar.findViewById(R.id.fl_title)).setText("Acne");
        // Each callback forwards the bar's controls to the matching BeautyView acne call. Only
        // onSure and a cancel with isBack set actually close the tool.
        acneBar.setAcneOperationListener(new BeautyAcneBarView.AcneOperationListener() {
            @Override
            public void onSure() {
                // applyAcneResult must run before resetBottomViews. The reset calls clearEditState
                // while acneBar is still set, so the result is stored before the edit state is
                // cleared.
                fitScreen = 0;
                beautyView.applyAcneResult();
                resetBottomViews();
                setTopBarVisible(true);
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                compareView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLevelChanged(int level) {
                beautyView.setAcneLevel(level);
            }

            @Override
            public void onSwitchChanged(boolean isSelected) {
                beautyView.setAcneOverlay(isSelected);
            }

            @Override
            public void onCancel(boolean isBack, boolean isSelected) {
                fitScreen = 0;
                // isBack means the user left the tool, so the layout goes back to normal and
                // setViewVisibility(0) is called. Otherwise the bar stays open and only the acne
                // active state follows isSelected.
                if (isBack) {
                    secondBarBottom.setVisibility(View.GONE);
                    beautyScroll.setVisibility(View.VISIBLE);
                    beautyView.setViewVisibility(0);
                    compareView.setVisibility(View.VISIBLE);
                    resetBottomViews();
                    setTopBarVisible(true);
                } else {
                    beautyView.setAcneActive(isSelected);
                }
            }

            @Override
            public void onAutoAcne() {
                beautyView.clearAcne();
            }

            @Override
            public void onCompareTouch(boolean pressed) {
                beautyView.setAcneMode(pressed);
            }
        });

        // The bar is added only if it is not already a child. Adding a view that already has a
        // parent throws IllegalStateException.
        if (secondBarBottom.indexOfChild(acneBar) < 0) {
            secondBarBottom.addView(acneBar);
        }
        // The bar starts 160 dp below its final place and slides up over the default 200 ms.
        acneBar.startAnimation(createSlideAnimation(160));
    }

    /**
     * Opens the skin whitening tool. adjustingBeauty is set first, so the compare button and the
     * back key treat the preview as uncommitted until onSure or onCancel runs.
     */
    private void showSkinBar() {
        adjustingBeauty = true;
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);
        beautyScroll.setVisibility(View.GONE);
        skinBar = new BeautySkinBarView(this);
        ((TextView) skinBar.findViewById(R.id.fl_title)).setText("Skin");

        // Whitening is previewed at 0.77 as soon as the bar opens, before the user moves the
        // slider. Cancelling throws this preview away as well.
        beautyView.applyWhitenLevel(0.77f);
        skinBar.setClickListener(new BeautySkinBarView.OnSkinBarActionListener() {
            @Override
            public void onSure() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                // commitEdit keeps the previewed whitening as part of the image.
                beautyView.commitEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }

            @Override
            public void onLevelSelected(float level) {
                beautyView.applyWhitenLevel(level);
            }

            @Override
            public void onCancel() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                // Skin is the only bar that cancels with restoreEdit instead of revertEdit.
                // onKeyDown makes the same choice by checking skinBar before resetBottomViews sets
                // it to null.
                beautyView.restoreEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }
        });
        if (secondBarBottom.indexOfChild(skinBar) < 0) {
            secondBarBottom.addView(skinBar);
        }
        skinBar.startAnimation(createSlideAnimation(160));
    }

    /**
     * Opens the smoothing tool. It follows the same pattern as the skin bar: hide the top bar and
     * the beauty strip, mark the preview as uncommitted, and show the bar in secondBarBottom.
     */
    private void showSmoothBar() {
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);
        beautyScroll.setVisibility(View.GONE);
        adjustingBeauty = true;

        smoothBar = new BeautySmoothBarView(this);
        ((TextView) smoothBar.findViewById(R.id.fl_title)).setText("Smooth");

        // Smoothing is previewed at 0.3 on open. Later slider changes pass their float level
        // straight to applyBeautyLevel.
        beautyView.applyBeautyLevel(0.3f);
        smoothBar.setClickListener(new BeautySmoothBarView.SmoothBarCallback() {
            @Override
            public void onConfirm() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                beautyView.commitEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }

            @Override
            public void onSmoothChanged(float level) {
                beautyView.applyBeautyLevel(level);
            }

            @Override
            public void onCancel() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                // revertEdit throws away the smoothing preview. The back key makes the same call
                // for every uncommitted bar except skin.
                beautyView.revertEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }
        });
        if (secondBarBottom.indexOfChild(smoothBar) < 0) {
            secondBarBottom.addView(smoothBar);
        }
        smoothBar.startAnimation(createSlideAnimation(160));
    }

    private BeautyNoseBarView noseBar;
    private BeautySlimNoseBarView slimNoseBar;
    /**
     * Opens the "Nose Life" tool. Its levels are integers, passed to applyFilterLevel with a
     * starting preview of 30.
     */
    private void showNoseBar() {
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);
        beautyScroll.setVisibility(View.GONE);
        adjustingBeauty = true;
        noseBar = new BeautyNoseBarView(this);

        beautyView.applyFilterLevel(30);
        ((TextView) noseBar.findViewById(R.id.fl_title)).setText("Nose Life");

        noseBar.setClickListener(new BeautyNoseBarView.OnNoseBarActionListener() {
            @Override
            public void onSure() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                beautyView.commitEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }

            @Override
            public void onLevelSelected(int level) {
                // Each level change replaces the preview; nothing is stored until onSure calls
                // commitEdit.
                beautyView.applyFilterLevel(level);
            }

            @Override
            public void onCancel() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                beautyView.revertEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }
        });
        if (secondBarBottom.indexOfChild(noseBar) < 0) {
            secondBarBottom.addView(noseBar);
        }
        noseBar.startAnimation(createSlideAnimation(160));
    }

    /**
     * Opens the "Slim Nose" tool. Unlike the other preview bars it applies nothing when it opens;
     * only slider changes reach the view, through applySmoothLevel.
     */
    private void showSlimNoseBar() {
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);
        beautyScroll.setVisibility(View.GONE);
        adjustingBeauty = true;
        slimNoseBar = new BeautySlimNoseBarView(this);


        ((TextView) slimNoseBar.findViewById(R.id.fl_title)).setText("Slim Nose");

        slimNoseBar.setClickListener(new BeautySlimNoseBarView.OnSlimNoseBarActionListener() {
            @Override
            public void onSure() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                beautyView.commitEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }

            @Override
            public void onLevelSelected(float level) {
                beautyView.applySmoothLevel(level);
            }

            @Override
            public void onCancel() {
                adjustingBeauty = false;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                beautyView.revertEdit();
                resetBottomViews();
                setTopBarVisible(true);
            }
        });
        if (secondBarBottom.indexOfChild(slimNoseBar) < 0) {
            secondBarBottom.addView(slimNoseBar);
        }
        slimNoseBar.startAnimation(createSlideAnimation(160));
    }

    /**
     * Closes whatever tool bar is open. It empties secondBarBottom, bar_bottom and highBarLayout,
     * then sets every bar reference to null, so the toggles in showTagBar, showStickerBar and
     * showFilterBar treat their bar as closed. It does not change container or top-bar visibility;
     * each caller does that.
     */
    private void resetBottomViews() {
        secondBarBottom.removeAllViews();

        // bar_bottom is looked up by id here. It is the same view that initBottomBar stores in
        // barBottom.
        if (((FrameLayout) findViewById(R.id.bar_bottom)).getChildCount() > 0) {
            ((FrameLayout) findViewById(R.id.bar_bottom)).removeAllViews();

        }


        // Only the sticker bar is placed in highBarLayout, and opening it hides the compare
        // button, so emptying this container shows the button again.
        if (highBarLayout != null && highBarLayout.getChildCount() > 0) {
            highBarLayout.removeAllViews();
            compareView.setVisibility(View.VISIBLE);
        }
        if (smoothBar != null) {
            smoothBar = null;
        }
        if (skinBar != null) {
            skinBar = null;
        }

        // Only the slim and acne bars leave view edit state that needs clearCall-free clearing;
        // clearEditState runs only when one of them was open.
        if (slimBar != null) {
            slimBar = null;
            beautyView.clearEditState();
        }

        if (acneBar != null) {
            acneBar = null;
            beautyView.clearEditState();
        }
        // The tag bar is dismissed and the sticker and filter bars are released before their
        // references are dropped, so each can free what it holds.
        if (tagBar != null) {
            tagBar.dismiss();
            tagBar = null;
        }
        if (stickerBar != null) {
            stickerBar.release();
            stickerBar = null;
        }

        if (filterView != null) {
            filterView.release();
            filterView = null;
        }

    }


    /**
     * Setup beauty buttons layout.
     */
    private void setupBeautyLayout() {
        sizeBeautyButtons();
    }

    /**
     * Size beauty buttons.
     */
    private void sizeBeautyButtons() {
        // Sizes the eight tool buttons so about five and a half fit on screen and the strip
        // scrolls. The unit is cut to an int before it is multiplied. Example: a 1080 px screen
        // gives 196.36, cut to 196, so the strip is 1568 px wide and each button is 196 px.
        int screenWidth = ScreenUtil.getScreenWidthPx(this);
        float widthUnit = screenWidth / 5.5f;
        int totalWidth = (int) widthUnit * 8;
        int buttonWidth = totalWidth / 8;

        findViewById(R.id.ll_beauty_container).getLayoutParams().width = totalWidth;
        findViewById(R.id.ll_beauty_container).requestLayout();
        findViewById(R.id.btn_auto_beauty).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_smooth).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_skin).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_thin).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_slim).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_acne).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_biying).getLayoutParams().width = buttonWidth;
        findViewById(R.id.btn_beauty_slim_nose).getLayoutParams().width = buttonWidth;
    }

    /**
     * Create slide-up animation.
     *
     * @param dpOffset number of DPs to slide up
     * @return animation instance
     */
    private TranslateAnimation createSlideAnimation(int dpOffset) {
        // Uses the default 200 ms duration.
        return createSlideAnimation(dpOffset, 200);
    }

    /**
     * Create slide-up animation with custom duration.
     *
     * @param dpOffset number of DPs to slide up
     * @param duration animation duration in milliseconds
     * @return animation instance
     */
    private TranslateAnimation createSlideAnimation(int dpOffset, int duration) {
        // The offset is converted from dp to pixels, for example 160 dp at density 3 gives 480 px.
        // The animation moves the view from that many pixels below its layout position up to it.
        int pixels = ScreenUtil.dip2px(this, dpOffset);
        TranslateAnimation animation = new TranslateAnimation(0, 0, pixels, 0);
        animation.setDuration(duration);
        return animation;
    }

    private FaceLandmarks mFaceData;
    private float[] mFacePoints;

    /**
     * Detect faces and hide loading animation.
     */
    private void detectFaces(Bitmap bitmap) {
        FaceDetectProcessor.getInstance().setListener(new FaceDetectProcessor.OnProcessedListener() {
            @Override
            public void onProcessed() {
                Log.e("tag", "onAllFinish" + FaceDetectProcessor.getInstance().getFaceCount());

                // With no face, faceFound stays false and the face data is never handed to the
                // view. The buttons are still bound below, but each face tool then only shows "No
                // Face Found".
                if (FaceDetectProcessor.getInstance().getFaceCount() > 0) {
                    faceFound = true;
                    mFaceData = FaceDetectProcessor.getInstance().landmarks;
                    ((BeautyView) findViewById(R.id.beauty_view)).setExlucdearea_acne_bitmap(FaceDetectProcessor.getInstance().beautifiedBitmap);
                    mFacePoints = FaceDetectProcessor.getInstance().allPoints;
                    ((BeautyView) findViewById(R.id.beauty_view)).setFacePoints(mFaceData, mFacePoints);
                }
                // The loading animation that initViews started is hidden only when detection
                // finishes, whether or not a face was found.
                loadingView.setVisibility(View.GONE);
                // The tool buttons get their listeners only here, so none of them responds before
                // faceFound has its final value.
                bindButtonClicks();
                // The "func_name" intent extra is read only now, so it sees the detection result.
                handleThinIntent();
            }
        });
        FaceDetectProcessor.getInstance().start2(this, bitmap);
    }

    /**
     * Load bitmap from URI.
     *
     * @param uri source URI
     */
    private void loadBitmap(Uri uri) {
        // Loads the image at screen width, then starts detection and sets the first layout.
        // Detection and layout both need the bitmap's size and pixels, so they run inside the load
        // callback.
        AsyncBitmapLoader.load(this, uri, ScreenUtil.getScreenWidthPx(this), new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap result) {
                if (result == null || result.isRecycled()) {
                    // A missing or recycled result is replaced by a blank 50x50 bitmap, so the
                    // rest of the setup never receives null and the aspect becomes 1.0.
                    result = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                }

                sourceBitmap = result;

                ((BeautyView) findViewById(R.id.beauty_view)).setBitmap(result, true);
                beautyView.setBlurBackground(sourceBitmap);
                imageWidth = sourceBitmap.getWidth();
                imageHeight = sourceBitmap.getHeight();
                // The float cast avoids integer division: 1200/800 gives 1.5 here, not 1.
                imageAspect = (float) imageWidth / imageHeight;

                detectFaces(result);

                // fitScreenEnabled starts true, so the first load always fits the view to the
                // image and sets the flag to false.
                if (fitScreenEnabled) {
                    toggleFitScreen();
                }
            }
        });
    }

    private void logEvent(final String event) {
    }

    /**
     * Opens ShareActivity with the saved image's URI as a string extra, using request code 272.
     * onActivityResult watches for result code 273 on the way back.
     */
    private void shareImage(Uri uri) {
        if (uri != null) {
            Log.e("tagggg", uri.toString());
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivityForResult(intent, 272);
        }

        if (shareAdHelper != null) {
            shareAdHelper.dismiss();
        }
    }

    /**
     * Opens the slim tool in compare mode 1. viewMode is true from the slim button and false from
     * the thin button and from the "thin" intent. Only view mode passes false to
     * setSlimMainViewLock. The bar is built after resetBottomViews for the same reason as in
     * showAcneBar.
     */
    private void showSlimBar(boolean viewMode) {
        fitScreen = 1;
        beautyScroll.setVisibility(View.GONE);
        beautyView.setViewVisibility(1);
        resetBottomViews();
        setTopBarVisible(false);
        secondBarBottom.setVisibility(View.VISIBLE);

        slimBar = new BeautySlimBarView(this);
        ((TextView) slimBar.findViewById(R.id.fl_title)).setText("Slim");

        slimBar.setClickListener(new BeautySlimBarView.OnSlimBarActionListener() {
            @Override
            public void onAutoSlimSelected() {
                beautyView.resetSlim();
            }

            @Override
            public void onSlimLevelChanged(float strength) {
                beautyView.setSlimStrength(strength);
            }

            @Override
            public void onSizeSelected(int level) {
                beautyView.setSlimLevel(level);
            }

            @Override
            public void onSure(boolean isSave) {
                // applySlimResult runs before resetBottomViews, because the reset calls
                // clearEditState while slimBar is still set.
                fitScreen = 0;
                secondBarBottom.setVisibility(View.GONE);
                beautyScroll.setVisibility(View.VISIBLE);
                compareView.setVisibility(View.VISIBLE);
                beautyView.applySlimResult(isSave);
                resetBottomViews();
                setTopBarVisible(true);
            }

            @Override
            public void onCancel(boolean isBack, float value) {
                fitScreen = 0;
                // As in the acne bar, isBack closes the tool. Otherwise the bar stays open and
                // only forwards the new radius value to setSlimRadius.
                if (isBack) {
                    secondBarBottom.setVisibility(View.GONE);
                    beautyScroll.setVisibility(View.VISIBLE);
                    beautyView.setViewVisibility(0);
                    compareView.setVisibility(View.VISIBLE);
                    resetBottomViews();
                    setTopBarVisible(true);
                } else {
                    beautyView.setSlimRadius(value);
                }
            }

            @Override
            public void onCompareChanged(boolean isSelected) {
                beautyView.setSlimActive(isSelected);
            }
        });

        // The mode is passed to the bar before it is added and animated, so the bar shows the
        // right controls from its first frame.
        slimBar.setViewMode(viewMode);
        if (viewMode) {
            beautyView.setSlimMainViewLock(false);
        }
        if (secondBarBottom.indexOfChild(slimBar) < 0) {
            secondBarBottom.addView(slimBar);
        }
        slimBar.startAnimation(createSlideAnimation(160));
    }


    /**
     * Renders the edited image at screen width and saves it as a JPEG under the app's pictures
     * folder. finish is true only from the exit dialog's confirm button. In that case the activity
     * closes once the file is written, with no ad and no sharing.
     */
    private void saveImage(final boolean finish) {
        beautyView.exportResult(ScreenUtil.getScreenWidthPx(this), fitScreenEnabled, new BeautyView.ResultCallback() {
            @Override
            public void onResult(Bitmap resultBitmap) {
                // If rendering gives nothing usable, the method returns before any dialog is
                // shown, so the user sees no message.
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    return;
                }

                // The saving dialog appears only after rendering succeeds and is dismissed in both
                // save callbacks.
                showSavingDialog();
                BitmapSaver.save(BeautyModuleMainActivity.this, resultBitmap, SaveDIR.PICTURESAPPDIR,
                        Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                            @Override
                            public void onSaveFailed(Exception ex) {
                                dismissDialog();
                                Toast.makeText(BeautyModuleMainActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSaveDone(String path, final Uri uri) {
                                savedUri = uri;
                                dismissDialog();

                                // The save ad is considered only after a normal save. If it is a
                                // Google Mobile Ads interstitial, it is shown and sharing waits
                                // until it closes. Any other loaded ad type is skipped and the
                                // image is shared at once.
                                if (saveAdLoaded && AdConfigHelper.shouldShowInterstitial(BeautyModuleMainActivity.this) && !finish) {
                                    if (saveAd.getAdObject() instanceof InterstitialAd) {
                                        InterstitialAd ggAd = (InterstitialAd) saveAd.getAdObject();
                                        ggAd.show();
                                        // The listener is set right after show(), and only
                                        // onAdClosed matters: it marks the ad as used and shares
                                        // the image.
                                        ggAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int i) {
                                            }

                                            @Override
                                            public void onAdOpened() {
                                            }

                                            @Override
                                            public void onAdLeftApplication() {
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                saveAdLoaded = false;
                                                shareImage(savedUri);
                                            }
                                        });
                                    } else {
                                        shareImage(savedUri);
                                    }
                                } else {
                                    // No ad is shown here, either because none is ready or because
                                    // the exit flow asked to finish.
                                    if (finish) {
                                        BeautyModuleMainActivity.this.finish();
                                    } else {
                                        shareImage(savedUri);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows the "new" marker on the thin button when the preference int "v14_thin" equals 1.
     */
    private void showThinBadge() {
        if (PrefsUtil.getInt(this, "v14_thin") == 1) {
            findViewById(R.id.thin_new).setVisibility(View.VISIBLE);
        }


    }


    /**
     * Binds the main views and their listeners. beautyView must be bound before initBottomBar,
     * which links the text view to beautyView's sticker canvas. The loading animation starts here
     * and detectFaces hides it.
     */
    private void initViews() {
        beautyView = (BeautyView) findViewById(R.id.beauty_view);
        loadingView = (GifImageView) findViewById(R.id.gif_loading);
        loadingView.setVisibility(View.VISIBLE);
        topBar = (FrameLayout) findViewById(R.id.beauty_topbar);
        secondBarBottom = (FrameLayout) findViewById(R.id.second_bar_bottom);
        beautyScroll = (HorizontalScrollView) findViewById(R.id.hsv_beauty);
        setupBeautyLayout();
        beautyTab = (TextView) findViewById(R.id.beauty_tab);
        editTab = (TextView) findViewById(R.id.edit_tab);
        beautyTabIcon = (ImageView) findViewById(R.id.beauty_tab_icon);
        editTabIcon = (ImageView) findViewById(R.id.edit_tab_icon);
        compareView = (ImageView) findViewById(R.id.iv_compare);
        // Press-and-hold compare. A press turns on the compare state that fitScreen selects, and a
        // release or cancel turns it off again. Returning true on the press is what delivers the
        // later release to this listener; other actions return false and are left unhandled.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    compareView.setPressed(true);
                    switch (fitScreen) {
                        case 0:
                            beautyView.showSourceImage(true, adjustingBeauty);
                            break;
                        case 1:
                            beautyView.setSlimActive(true);
                            break;
                        case 2:
                            beautyView.setAcneMode(true);
                            break;
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    compareView.setPressed(false);
                    switch (fitScreen) {
                        case 0:
                            beautyView.showSourceImage(false, adjustingBeauty);
                            break;
                        case 1:
                            beautyView.setSlimActive(false);
                            break;
                        case 2:
                            beautyView.setAcneMode(false);
                            break;
                    }
                } else {
                    return false;
                }
                return true;
            }
        });

        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.ll_beauty_container);
        // The tool strip is at least as wide as the screen. Screens 350 dp wide or narrower get a
        // 350 dp minimum instead, so the strip scrolls there too.
        if (ScreenUtil.getScreenWidthDp(this) > 350) {
            buttonContainer.setMinimumWidth(ScreenUtil.getScreenWidthPx(this));
        } else {
            buttonContainer.setMinimumWidth(ScreenUtil.dip2px(this, 350));
        }
        initBottomBar();
        gifBoxContainer = (FrameLayout) findViewById(R.id.gif_box_container);
    }

    /**
     * Bind button click listeners.
     */
    private void bindButtonClicks() {
        findViewById(R.id.btn_auto_beauty).setOnClickListener(this);
        findViewById(R.id.btn_beauty_smooth).setOnClickListener(this);
        findViewById(R.id.btn_beauty_skin).setOnClickListener(this);
        findViewById(R.id.btn_beauty_thin).setOnClickListener(this);
        findViewById(R.id.btn_beauty_slim).setOnClickListener(this);
        findViewById(R.id.btn_beauty_acne).setOnClickListener(this);
        findViewById(R.id.btn_beauty_biying).setOnClickListener(this);
        findViewById(R.id.btn_beauty_slim_nose).setOnClickListener(this);
        findViewById(R.id.beauty_tab_container).setOnClickListener(this);
        findViewById(R.id.edit_tab_container).setOnClickListener(this);
        findViewById(R.id.square_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                beautyView.cancelBeauty();
                EventLogger.onEvent(BeautyModuleMainActivity.this, "beauty_back");
                exitActivity();
            }
        });
        findViewById(R.id.square_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.onEvent(BeautyModuleMainActivity.this, "beauty_save");
                saveImage(false);
            }
        });
    }

    /**
     * Sets up the edit-tab tools. It links the text overlay and the BeautyView sticker canvas to
     * each other, so stickers added through the text view are drawn on the canvas and the canvas
     * calls back into the text view.
     */
    private void initBottomBar() {
        bindBarClicks();
        initTagInput();
        // layout_bottom is looked up through a different R class from the rest of this file's ids.
        bottomLayout = (RelativeLayout) findViewById(org.syneno.bcollage.R.id.layout_bottom);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        barBottom = (FrameLayout) findViewById(R.id.bar_bottom);

        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        instaTextView.getShowTextView().setStickerCanvasView(beautyView.getStickerCanvasView());
        beautyView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
    }

    /**
     * Binds the edit-tab buttons. The text button opens the tag bar with a cleared field, the
     * square button flips between square and fitted layout, and the sticker and filter buttons
     * toggle their bars.
     */
    private void bindBarClicks() {

        findViewById(R.id.snapbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTagBar(false);
                logEvent("text");
            }
        });
        findViewById(R.id.squarebt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleFitScreen();
                logEvent("blur");
            }
        });
        findViewById(R.id.stickerbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showStickerBar();
                logEvent("stickers");
            }
        });
        findViewById(R.id.filterbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showFilterBar();
                logEvent("filter");
            }
        });


    }

    /**
     * If an exit interstitial is ready and the ad config allows one, a "Loading ad..." dialog
     * shows for 1000 ms, then the ad is shown and the activity finishes. Otherwise the exit dialog
     * lets the user save first or leave.
     */
    private void finishWithAd() {
        if (exitAdLoaded && AdConfigHelper.shouldShowInterstitial(BeautyModuleMainActivity.this)) {
            showLoadingAd();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    // Either supported interstitial type is shown. If the object is neither type,
                    // the activity still finishes without an ad.
                    if (nativeAd.getAdObject() instanceof InterstitialAd) {
                        InterstitialAd ggAd = (InterstitialAd) nativeAd.getAdObject();
                        ggAd.show();
                    } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                        com.allinone.ads.InterstitialAd fbAd = (com.allinone.ads.InterstitialAd) nativeAd.getAdObject();
                        fbAd.show();
                    }

                    finish();
                }
            }, 1000);
        } else {
            if (exitAdHelper != null) {
                exitAdHelper.show();
            }
        }
    }

    private void loadAds() {
        loadSaveAd();
    }

    /**
     * Sets the animated image in the top bar from the ad config. Tapping it opens the gift popup
     * over the main container.
     */
    private void setupHomeGif() {
        final GiftAdPopup popup = new GiftAdPopup(this, true);
        GifImageView view = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameLayout mainLayout = (FrameLayout) findViewById(R.id.ll_main_container);
                popup.show(mainLayout);
            }
        });
    }

    /**
     * Wires the tag text input. Keyboard size changes reach the tag bar only while it is open. The
     * IME Done action keeps the typed text as a snap label. A finished edit hides the field
     * without adding a label. imm is looked up last, before any of these callbacks can fire.
     */
    private void initTagInput() {
        keyboardLayout = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw) {
                if (tagBar != null) {
                    tagBar.onKeyboardSizeChanged(w, h, oldw);
                }
            }
        });
        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        dragSnapView.setOnSnapListener(this);

        tagEditText = (BestCustomEditText) findViewById(R.id.edit_tag_text);

        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled. Returning false for any other action leaves it
                // to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagBar != null) {
                        tagBar.dismiss();
                    }

                    // hideTagInput adds the text to dragSnapView when it is not empty, so it must
                    // run before resetBottomViews closes the bar.
                    hideTagInput();
                    resetBottomViews();
                    handled = true;
                }

                return handled;
            }
        });


        // Unlike the Done action, this path hides the keyboard and the field but adds nothing to
        // dragSnapView.
        tagEditText.setListener(new BestCustomEditText.OnEditListener() {
            @Override
            public void onFinishEdit() {
                if (tagBar != null) {
                    tagBar.dismiss();
                }
                tagEditText.setFocusable(false);
                tagEditText.setFocusableInTouchMode(false);
                tagEditText.setVisibility(View.INVISIBLE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
                }

                setTopBarVisible(true);
                resetBottomViews();
            }
        });

        imm = (InputMethodManager) tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Sizes the image area to the screen height minus 44 dp and 40 dp, then flips between two
     * layouts. When the flag is false the view becomes a square the size of the shorter side. When
     * it is true the view fits the image aspect. Example, assuming a 1080x1920 px screen at
     * density 3: 640 dp minus 84 dp gives 556 dp, or 1668 px.
     */
    private void toggleFitScreen() {
        int buttonHeight = 44;
        int toolbarHeight = 40;
        int screenHeight = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - buttonHeight - toolbarHeight);
        findViewById(R.id.fl_src_container).getLayoutParams().height = screenHeight;

        int screenWidth = ScreenUtil.getScreenWidthPx(this);
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) beautyView.getLayoutParams();
        if (!fitScreenEnabled) {
            // Square layout: in the example 1668 > 1080, so the view is 1080x1080.
            if (screenHeight > screenWidth) {
                layout.width = screenWidth;
                layout.height = screenWidth;
            } else {
                layout.width = screenHeight;
                layout.height = screenHeight;
            }

            fitScreenEnabled = true;
        } else {
            // Fitted layout: the screen ratio in the example is 1080/1668, about 0.65. An aspect
            // of 1.5 fills the width at 1080x720, while an aspect of 0.5 fills the height at
            // 834x1668.
            if (imageAspect < (float) screenWidth / screenHeight) {
                layout.width = (int) (screenHeight * imageAspect);
                layout.height = screenHeight;
            } else {
                layout.width = screenWidth;
                layout.height = (int) (screenWidth / imageAspect);
            }
            fitScreenEnabled = false;
        }
        beautyView.setLayoutParams(layout);
    }

    /**
     * Acts as a toggle: the first tap opens the filter bar and a tap while it is open closes it.
     * The compare button sits 170 dp above the bottom while the bar is open and 135 dp after it
     * closes, so it stays clear of the bar.
     */
    private void showFilterBar() {
        secondBarBottom.setVisibility(View.VISIBLE);
        setTopBarVisible(false);

        // A second tap closes the bar without undoing or keeping any previewed filter.
        if (filterView != null) {
            resetBottomViews();

            // resetBottomViews() has already released and cleared the filter bar
            if (filterView != null) {
                filterView.release();
            }
            filterView = null;
            secondBarBottom.setVisibility(View.GONE);
            setTopBarVisible(true);
            FrameLayout.LayoutParams compareLayout = (FrameLayout.LayoutParams) compareView.getLayoutParams();
            compareLayout.bottomMargin = ScreenUtil.dip2px(this, 135.0F);
            compareView.setLayoutParams(compareLayout);
        } else {
            filterView = new SquareUILidowFilterView(this, filterIndex);
            FrameLayout.LayoutParams compareLayout = (FrameLayout.LayoutParams) compareView.getLayoutParams();
            compareLayout.bottomMargin = ScreenUtil.dip2px(this, 170.0F);
            compareView.setLayoutParams(compareLayout);

            float density = getResources().getDisplayMetrics().density;
            double factor = 1.5;
            // The thumbnail side is density times 58 divided by 1.5, for example 3 * 58 / 1.5 =
            // 116 px.
            int size = (int) (density * 58.0F / factor);
            Bitmap filter_bitmap = sourceBitmap;
            if (filter_bitmap != null && !filter_bitmap.isRecycled()) {
                Bitmap originalBitmap = BitmapUtil.scale(filter_bitmap, size, size);
                if (filterView != null) {
                    filterView.setFiterBitmap(originalBitmap);
                }
            }
            if (filterView != null) {
                filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.SquareUIToolBarListener() {

                    @Override
                    public void onCancel() {
                        // applyUndoFilter drops the previewed filter, while onSure below calls
                        // applyRedoFilter to keep it. Both then remove the bar and set filterView
                        // to null, so the next tap opens a new bar.
                        beautyView.applyUndoFilter();
                        if (filterView != null) {
                            filterView.release();
                            secondBarBottom.removeView(filterView);
                            secondBarBottom.setVisibility(View.GONE);
                            setTopBarVisible(true);
                            filterView = null;
                        }
                        FrameLayout.LayoutParams compareLayout = (FrameLayout.LayoutParams) compareView.getLayoutParams();
                        compareLayout.bottomMargin = ScreenUtil.dip2px(BeautyModuleMainActivity.this, 135.0F);
                        compareView.setLayoutParams(compareLayout);
                    }

                    @Override
                    public void onFilterSelected(WBRes wBres, int index, String status) {
                        // The index is stored even when no resource comes with it, so a reopened
                        // bar keeps its position.
                        filterIndex = index;
                        if (wBres != null) {
                            FilterRes wFilterData = (FilterRes) wBres;
                            // prepare() runs on the resource before it is passed to setFilter.
                            // postFinished dismisses the process dialog once the filter has been
                            // applied.
                            wFilterData.prepare();
                            currentFilter = wFilterData;
                            if (currentFilter != null && beautyView != null) {
                                beautyView.setFilter(currentFilter, new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                        dismissProcessDialog();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSure() {
                        beautyView.applyRedoFilter();
                        if (filterView != null) {
                            filterView.release();
                            secondBarBottom.removeView(filterView);
                            secondBarBottom.setVisibility(View.GONE);
                            setTopBarVisible(true);
                            filterView = null;
                        }
                        FrameLayout.LayoutParams compareLayout = (FrameLayout.LayoutParams) compareView.getLayoutParams();
                        compareLayout.bottomMargin = ScreenUtil.dip2px(BeautyModuleMainActivity.this, 135.0F);
                        compareView.setLayoutParams(compareLayout);
                    }
                });
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterView.getLayoutParams();
                // A bar that is not attached yet may have no layout params, so full width and
                // wrapped height are supplied and the bar is centred.
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                params.gravity = Gravity.CENTER;
                filterView.setLayoutParams(params);
                if (filterView != null) {
                    if (secondBarBottom.indexOfChild(filterView) < 0) {
                        secondBarBottom.addView(filterView);
                    }
                    filterView.startAnimation(createSlideAnimation(160));
                }
            }

        }
    }


    /**
     * Opens the thin tool straight away when the launching intent carries "func_name" equal to
     * "thin". It runs from the face detection callback, so faceFound is already final.
     */
    private void handleThinIntent() {
        String name = getIntent().getStringExtra("func_name");
        if (!TextUtils.isEmpty(name) && "thin".equals(name)) {
            if (!faceFound) {
                Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
            } else {
                showSlimBar(false);
            }
        }
    }

    private void exitActivity() {
        finishWithAd();
    }

    /**
     * Applies beauty from the detected face points in one step, with no bar. adjustingBeauty is
     * cleared so the compare button does not treat the result as an uncommitted preview.
     */
    private void applyAutoBeauty() {
        adjustingBeauty = false;
        beautyView.applyBeautyWithFacePoints();
    }


    /**
     * Switches to the edit tab: shows the edit tools, hides the beauty strip, and moves the active
     * text colour and the indicator icon to the edit tab. showBeautyTab below does the reverse.
     */
    private void showEditTab() {
        tabMode = 1;
        bottomLayout.setVisibility(View.VISIBLE);
        beautyScroll.setVisibility(View.GONE);
        beautyTab.setTextColor(0xFF666666);
        editTab.setTextColor(0xFFFF8822);
        beautyTabIcon.setVisibility(View.INVISIBLE);
        editTabIcon.setVisibility(View.VISIBLE);
    }

    private void showBeautyTab() {
        tabMode = 0;
        bottomLayout.setVisibility(View.GONE);
        beautyScroll.setVisibility(View.VISIBLE);
        beautyTab.setTextColor(0xFFFF8822);
        editTab.setTextColor(0xFF666666);
        beautyTabIcon.setVisibility(View.VISIBLE);
        editTabIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts loading the exit interstitial through two SDK adapters and creates the exit dialog.
     * exitAdLoaded turns true only when the loaded object is one of the two supported interstitial
     * types. On confirm the dialog saves with finish set, so the activity closes after the file is
     * written; on cancel it destroys itself and finishes.
     */
    protected void loadInterstitialAd() {
        nativeAd = new NativeAd(this, "EXIT_AD_PLACEMENT_ID");
        nativeAd.setThirdPartySDKs(new IThirdPartySDK[]{
                new BatInterstitialSdk(this, nativeAd),
                new AdMobInterstitialSdk(this, nativeAd)
        });
        nativeAd.setAdListener(new com.allinone.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd.getAdObject() instanceof InterstitialAd) {
                    exitAdLoaded = true;
                } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    exitAdLoaded = true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, String error) {
                exitAdLoaded = false;
            }
        });
        nativeAd.loadAd();

        exitAdHelper = new AdDialog(this);
        exitAdHelper.setCallback(new AdDialog.Callback() {
            @Override
            public void onConfirm() {
                finishAfterSave = true;
                saveImage(true);
            }

            @Override
            public void onCancel() {
                exitAdHelper.destroy();
                finish();
            }
        });
    }

    /**
     * Called when a snap label is tapped. If the tapped view is the current label, its text is
     * copied into the edit field with the cursor at the end. If the label can be edited, the field
     * and the tag bar are shown and focused without clearing that copied text.
     */
    @Override
    public void onSnap(TextView view) {
        if (dragSnapView.isCurrentText(view)) {
            tagEditText.setText("");
            tagEditText.setText(view.getText());
            tagEditText.setSelection(tagEditText.length());
        }
        if (dragSnapView.canEdit(view)) {
            tagEditText.setVisibility(View.VISIBLE);
            showTagBarDefault();
            focusTagInput(false);
        }
    }

    /**
     * Acts as a toggle: when the tag bar is already open the call only closes it. focusTab false
     * clears the field for a new tag (the text button); true keeps the text copied from a tapped
     * label. The bar's done callback commits the text and hides bar_bottom again.
     */
    public void showTagBar(boolean focusTab) {
        if (tagBar != null) {
            resetBottomViews();
            return;
        } else {
            resetBottomViews();
            setTopBarVisible(false);
            ((FrameLayout) findViewById(R.id.bar_bottom)).setVisibility(View.VISIBLE);

            tagBar = new BestTagBarView(this, tagEditText, imm);

            if (!focusTab) {
                clearTagText();
            }

            tagBar.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener() {
                @Override
                public void onAddTag() {
                    showTagEditor(false);
                }

                @Override
                public void onTagDone() {
                    tagBar.dismiss();
                    hideTagInput();
                    resetBottomViews();
                    ((FrameLayout) findViewById(R.id.bar_bottom)).setVisibility(View.GONE);

                }
            });
            ((FrameLayout) findViewById(R.id.bar_bottom)).addView(tagBar);

            tagBar.show();
        }
    }

    /**
     * Keeps the typed text as a new snap label when it is not empty. Then it makes the field
     * unfocusable and invisible, so it cannot take focus again until focusTagInput runs, and hides
     * the keyboard if it is showing.
     */
    public void hideTagInput() {
        if (tagEditText.getText().toString() != null && !tagEditText.getText().toString().equals("")) {
            dragSnapView.addSnapText(tagEditText.getText());
        }

        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }

        setTopBarVisible(true);
    }

    @Override
    public void onDragEnd() {

    }

    /**
     * Sets the label style before showing the field, so the label drawn from this text uses it.
     */
    public void showTagEditor(boolean cleanText) {
        // White text on a black background at alpha 0x88.
        dragSnapView.setSnapTextColor(Color.WHITE);
        dragSnapView.setSnapBackgroundColor(Color.parseColor("#88000000"));

        tagEditText.setVisibility(View.VISIBLE);
        focusTagInput(cleanText);
    }

    /**
     * Acts as a toggle for the sticker bar in highBarLayout. The bar slides up by its own height
     * over 300 ms, and the compare button is hidden while it is open. Each chosen sticker loads on
     * its own. The first one to load is added and closes the bar; later loads are still added
     * while fewer than 8 stickers exist.
     */
    public void showStickerBar() {
        if (stickerBar != null) {
            resetBottomViews();
            return;
        } else {
            resetBottomViews();
            highBarLayout.removeAllViews();
            setTopBarVisible(false);
            secondBarBottom.setVisibility(View.VISIBLE);

            stickerBar = new StickerNewBarView(this);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
            int stickerBarHeight = ScreenUtil.getStickerBarHeight(this);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stickerBarHeight);
            }
            stickerBar.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0, 0, stickerBarHeight, 0);
            animation.setDuration(300);
            highBarLayout.addView(stickerBar);
            stickerBar.startAnimation(animation);
            compareView.setVisibility(View.GONE);

            stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerChooseListener() {
                @Override
                public void onClose() {
                    resetBottomViews();
                    setTopBarVisible(true);
                    secondBarBottom.setVisibility(View.GONE);
                    highBarLayout.removeAllViews();
                    compareView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStickersChosen(List<WBRes> stickers) {
                    // An empty choice only closes the bar and shows the top bar again.
                    if (stickers.size() == 0) {
                        resetBottomViews();

                        setTopBarVisible(true);
                    }
                    for (WBRes wbres : stickers) {
                        final WBImageRes stickerRes = (WBImageRes) wbres;
                        stickerRes.loadImageBitmap(BeautyModuleMainActivity.this, new WBImageRes.OnImageLoadListener() {
                            @Override
                            public void onImageLoadFailed() {
                                Toast.makeText(BeautyModuleMainActivity.this,
                                        "Resource Load faile !", Toast.LENGTH_LONG)
                                        .show();
                            }

                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                if (instaTextView != null) {
                                    ISShowTextStickerView showView = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (showView != null) {
                                        // The limit is checked per loaded bitmap. With 6 stickers
                                        // present and 3 chosen, two are added and the third shows
                                        // the limit toast.
                                        if (showView.getStickerCount() < 8) {
                                            showView.addBitmapSticker(bitmap);
                                            resetBottomViews();
                                            setTopBarVisible(true);
                                            secondBarBottom.setVisibility(View.GONE);
                                            compareView.setVisibility(View.VISIBLE);
                                            highBarLayout.removeAllViews();
                                        } else {
                                            String text_stick = getResources().getString(org.syneno.bcollage.R.string.max_sticker_toast);
                                            Toast.makeText(BeautyModuleMainActivity.this, text_stick,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }


            });

        }
    }

    /**
     * Makes the field focusable, focuses it and asks for the soft keyboard. The focus must come
     * first, because showSoftInput works on the focused view. imm is set in initTagInput.
     */
    public void focusTagInput(boolean cleanBar) {
        if (cleanBar) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        imm.showSoftInput(tagEditText, 0);
    }

    public void clearTagText() {
        tagEditText.setText("");
    }

    /**
     * The top bar and the gif box container are always shown or hidden together.
     */
    public void setTopBarVisible(boolean isShow) {
        if (isShow) {
            gifBoxContainer.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            gifBoxContainer.setVisibility(View.GONE);
        }
    }

    public void showTagBarDefault() {
        showTagBar(true);
    }

    /**
     * Shows a loading dialog with the text "Loading ad...". A dialog already held in the base
     * activity's loadingDialog field is removed first, so a new one is always shown. Any
     * exception, such as showing after the state is saved, is caught and ignored.
     */
    public void showLoadingAd() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction.remove(loadingDialog);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setStyleType(0);

                Bundle bundle = new Bundle();
                bundle.putString("text", "Loading ad...");
                loadingDialog.setArguments(bundle);
            }
            loadingDialog.show(getSupportFragmentManager(), "Loading...");
        } catch (Exception e) {
        }
    }

    /**
     * Same as showLoadingAd, but with the text "Saving...". saveImage calls it once rendering has
     * produced a bitmap.
     */
    public void showSavingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction.remove(loadingDialog);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setStyleType(0);

                Bundle bundle = new Bundle();
                bundle.putString("text", "Saving...");
                loadingDialog.setArguments(bundle);
            }
            loadingDialog.show(getSupportFragmentManager(), "Saving...");
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the current dialog with dismissAllowingStateLoss, so this also works after the
     * activity state is saved. It then removes the fragment and sets the field to null, so the
     * next show call builds a new dialog.
     */
    public void dismissDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                if (loadingDialog != null && fragmentTransaction != null) {
                    fragmentTransaction.remove(loadingDialog);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the save interstitial in the same way as the exit ad. saveAdLoaded turns true only
     * for one of the two supported interstitial types and false on any error.
     */
    protected void loadSaveAd() {
        saveAd = new NativeAd(this, "SAVE_AD_PLACEMENT_ID");
        saveAd.setThirdPartySDKs(new IThirdPartySDK[]{
                new BatInterstitialSdk(this, saveAd),
                new AdMobInterstitialSdk(this, saveAd)
        });
        saveAd.setAdListener(new com.allinone.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (saveAd.getAdObject() instanceof InterstitialAd) {
                    saveAdLoaded = true;
                } else if (saveAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    saveAdLoaded = true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, String error) {
                saveAdLoaded = false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Result code 273 from the share screen closes this editor and brings MainActivity to the
        // front with "backhome" set. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
        // existing MainActivity. Any other result leaves the editor open.
        if (resultCode == 273) {
            finish();

            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            startActivity(intent);
        }
    }

    /**
     * Routes the tab and tool buttons. Every face tool first checks faceFound and only shows a
     * toast when no face was detected; otherwise it sets beautyApplied and opens its bar or
     * applies auto beauty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tab_container:
                showEditTab();
                logEvent("edit_tab");
                break;
            case R.id.beauty_tab_container:
                showBeautyTab();
                logEvent("beauty_tab");
                break;
            case R.id.btn_auto_beauty:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    applyAutoBeauty();
                    logEvent("auto");
                }
                break;
            case R.id.btn_beauty_smooth:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    showSmoothBar();
                    logEvent("smooth");
                }
                break;
            case R.id.btn_beauty_skin:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    showSkinBar();
                    logEvent("skin");
                }
                break;
            case R.id.btn_beauty_slim:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    showSlimBar(true);
                    logEvent("slim");
                }
                break;
            case R.id.btn_beauty_thin:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    // When the badge preference is on, tapping thin also records "v14_thin_click".
                    // Thin then opens the slim bar with viewMode false, unlike the slim button.
                    if (PrefsUtil.getInt(this, "v14_thin") == 1) {
                        PrefsUtil.markClicked(this, "v14_thin_click");
                    }
                    beautyApplied = true;
                    showSlimBar(false);
                    logEvent("thin");
                }
                break;
            case R.id.btn_beauty_acne:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    showAcneBar();
                    logEvent("acne");
                }
                break;
            case R.id.btn_beauty_biying:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();

                } else {
                    beautyApplied = true;
                    showNoseBar();
                }

                break;
            case R.id.btn_beauty_slim_nose:
                if (!faceFound) {
                    Toast.makeText(this, "No Face Found", Toast.LENGTH_SHORT).show();
                } else {
                    beautyApplied = true;
                    showSlimNoseBar();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Sets up a fullscreen window, reads the image URI and starts the editor. requestWindowFeature
     * must be called before setContentView. loadBitmap runs last because its callback uses views
     * and ads set up by the earlier calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation is requested only on API levels above 19.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.module_beauty_activity_main);

        if (getIntent().getExtras() != null) {
            inputUri = getIntent().getParcelableExtra("uri");
        }

        // Without a URI the activity shows "data error" and finishes before any view is bound or
        // any ad is loaded.
        if (inputUri == null) {
            // the loading view is only bound in initViews()
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        InstaTextConfig.init(this);
        initViews();
        showThinBadge();
        loadInterstitialAd();
        loadAds();
        setupHomeGif();
        loadBitmap(inputUri);
    }

    @Override
    protected void onDestroy() {
        // Resets FaceLandmarks and releases the BeautyView before the framework teardown in
        // super.onDestroy.
        FaceLandmarks.reset();
        // beautyView is unset when onCreate returned early for a missing uri
        if (beautyView != null) {
            beautyView.release();
        }
        super.onDestroy();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Log.e("tag", "onKeyDown");
        // Back first goes to the text overlay. Then, if any of the three bar containers holds a
        // bar, back closes that bar instead of leaving. Only with no bar open does it go into the
        // exit flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != instaTextView && instaTextView.handleBackKey()) {
                return handled;
            }
            if ((secondBarBottom != null && secondBarBottom.getChildCount() > 0) ||
                    (highBarLayout != null && highBarLayout.getChildCount() > 0) ||
                    (barBottom != null && barBottom.getChildCount() > 0)) {
                if (beautyScroll.getVisibility() == View.GONE) {
                    beautyScroll.setVisibility(View.VISIBLE);
                }
                if (fitScreen != 0) {
                    fitScreen = 0;
                    beautyView.setViewVisibility(0);
                }
                // An uncommitted preview is thrown away before resetBottomViews, because the reset
                // sets skinBar to null and this check uses skinBar to pick restoreEdit over
                // revertEdit.
                if (adjustingBeauty) {
                    adjustingBeauty = false;
                    if (skinBar != null) {
                        beautyView.restoreEdit();
                    } else {
                        beautyView.revertEdit();
                    }
                }
                resetBottomViews();
                setTopBarVisible(true);
                handled = true;
            } else {
                exitActivity();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent; onResume reports the matching resume.
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
