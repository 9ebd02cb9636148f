/*
 * Blends a photo with a background effect, saves the result and opens the share screen. onCreate
 * reads the "uri" extra and finishes if it is missing. Otherwise it opens a CropView over the
 * hidden editor, and a successful crop loads the cropped bitmap into BlendEffectView as the
 * source, while BlendEffectBar supplies the background bitmap, alpha and gradient location. Two
 * interstitial ads load up front, tracked by shareAdReady and exitAdReady: the share ad may appear
 * between saving and ShareActivity, the exit ad when leaving. The loading, saving and dismiss
 * helpers share the single loadingDialog field.
 */
package com.syneno.photoeffect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.lib.EventLogger;
import com.syneno.photoeffect.lib.util.ScreenUtil;
import com.syneno.photoeffect.widget.blend2.BlendEffectBar;
import com.syneno.photoeffect.widget.blend2.BlendEffectView;
import com.syneno.photoeffect.widget.blend2.CropView;
import com.umeng.analytics.MobclickAgent;

import org.aurona.lib.activity.BaseFragmentActivity;
import org.aurona.lib.activity.LoadingDialogFragment;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.output.save.BitmapSaver;
import org.aurona.lib.bitmap.output.save.OnSaveListener;
import org.aurona.lib.bitmap.output.save.SaveDIR;

import pl.droidsonroids.gif.GifImageView;

public class EffectBlendActivity extends BaseFragmentActivity {
    /**
     * Crop outcomes. fromPicker tells whether the crop came from the gallery picker (true) or from
     * the image passed in the start intent (false).
     */
    private CropView.CropResultListener cropListener = new CropView.CropResultListener() {
        public void onCropCancel() {
            // Cancelling a picker crop returns to the editor and keeps its current image.
            // Cancelling the first crop leaves the activity, since there is no image to edit yet.
            if (EffectBlendActivity.this.fromPicker) {
                EffectBlendActivity.this.closeCropView();
            } else {
                EffectBlendActivity.this.finish();
            }
        }

        public void onCropSuccess(Uri uri) {
            // loadBitmap returns at once. The source bitmap is set later in its callback, so the
            // editor reappears below before the new image is shown.
            EffectBlendActivity.this.loadBitmap(uri);
            if (!EffectBlendActivity.this.fromPicker) {
                // For the intent's image the bar selects the entry before "index": with an index
                // extra of 3, entry 2 is selected.
                EffectBlendActivity.this.blendBar.select(EffectBlendActivity.this.index - 1);
            }
            EffectBlendActivity.this.closeCropView();
        }

        // The crop view is not closed here, so the user stays on it and can crop again.
        public void onCropError(Throwable throwable) {
            if (throwable != null) {
                Log.e("tag", throwable.toString());
            }
            Toast.makeText(EffectBlendActivity.this, "picture crop failed,please try again", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set true only when the exit dialog confirms saving.
     */
    private boolean saved = false;
    /**
     * True once the share ad has loaded as one of the two interstitial types. It is cleared on a
     * load error and after the interstitial closes.
     */
    private boolean shareAdReady = false;

    Handler handler = new Handler();
    private BlendEffectBar blendBar;
    private CropView cropView;
    private FrameLayout blendContainer, blendBarContainer;
    private BlendEffectView blendView;
    private Uri imageUri;
    private Uri savedUri;
    private NativeAd shareAd;
    private FrameLayout gifBoxContainer;
    private AdDialog exitDialog;
    private ImageView img_icon;

    private NativeAd exitAd;
    /**
     * Stays -1 until onCreate reads the "index" extra, which defaults to 0.
     */
    private int index = -1;
    private boolean exitAdReady = false;
    /**
     * False while cropping the start image. It becomes true once the user picks another picture
     * from the gallery and is never reset.
     */
    private boolean fromPicker = false;
    private ProgressController shareAdHelper;

    /**
     * Bar events. The blend_2_hint view is shown while an effect image loads and hidden when it
     * arrives or fails. The two seekbars pass their progress values straight to the blend view as
     * source alpha and gradient location.
     */
    BlendEffectBar.BlendOperationListener blendListener = new BlendEffectBar.BlendOperationListener() {
        public void onLoadFailed() {
            EffectBlendActivity.this.findViewById(R.id.blend_2_hint).setVisibility(View.GONE);
        }

        public void onLoadStart() {
            EffectBlendActivity.this.findViewById(R.id.blend_2_hint).setVisibility(View.VISIBLE);
        }

        public void onAlphaChanged(SeekBar seekBar, int progress, boolean flag) {
            EffectBlendActivity.this.blendView.setSrcAlpha(progress);
        }

        public void onRadiusChanged(SeekBar seekBar, int progress, boolean flag) {
            EffectBlendActivity.this.blendView.setGradientLocation(progress);
        }

        public void onImageLoaded(Bitmap bitmap, int pos) {
            EffectBlendActivity.this.blendView.setBgBitmap(bitmap);
            EffectBlendActivity.this.findViewById(R.id.blend_2_hint).setVisibility(View.GONE);
        }
    };

    /**
     * Starts ShareActivity with the saved uri as a string under request code 272; a 273 result
     * from it is handled in onActivityResult. The shareAdHelper progress is reset even when uri is
     * null.
     */
    private void openShare(Uri uri) {
        if (uri != null) {
            Log.e("tagggg", uri.toString());
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivityForResult(intent, 272);
        }
        if (this.shareAdHelper != null) {
            this.shareAdHelper.resetProgress();
        }
    }

    /**
     * Saves the blend result as a JPEG in the app's pictures folder. It then finishes when
     * exitEditor is true, or shows the share interstitial before sharing, or shares directly. When
     * the result bitmap is null or recycled nothing happens, not even the saving dialog.
     */
    private void saveBitmap(final boolean exitEditor) {
        Bitmap bitmap = this.blendView.getResultBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            showSavingDialog();
            BitmapSaver.save(this, bitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                public void onSaveFailed(Exception exception) {
                    dismissLoadingDialog();
                    Toast.makeText(EffectBlendActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
                }

                public void onSaveDone(String s, Uri uri) {
                    savedUri = uri;
                    dismissLoadingDialog();
                    // The interstitial path needs a loaded share ad, AdConfigHelper allowing an
                    // interstitial now, and a save that did not come from the exit dialog.
                    if (shareAdReady && AdConfigHelper.shouldShowInterstitial(EffectBlendActivity.this) && !exitEditor) {
                        // Only the Google interstitial type is shown here. A loaded ad of the
                        // other interstitial type goes straight to sharing.
                        if (shareAd.getAdObject() instanceof InterstitialAd) {
                            InterstitialAd interstitialAd = (InterstitialAd) shareAd.getAdObject();
                            interstitialAd.show();
                            // The listener is attached right after show(). Sharing goes on only in
                            // onAdClosed, so the share screen opens once the ad is dismissed.
                            interstitialAd.setAdListener(new AdListener() {
                                public void onAdLoaded() {
                                }

                                public void onAdFailedToLoad(int i) {
                                }

                                public void onAdOpened() {
                                }

                                public void onAdLeftApplication() {
                                }

                                public void onAdClosed() {
                                    // Cleared so that this interstitial is not shown again for a
                                    // later save.
                                    shareAdReady = false;
                                    openShare(savedUri);
                                }
                            });
                        } else {
                            openShare(savedUri);
                        }
                    } else if (exitEditor) {
                        finish();
                    } else {
                        openShare(savedUri);
                    }
                }
            });
        }
    }

    private void loadBitmap(Uri uri) {
        // Decodes the uri off the main flow at a size from ScreenUtil.getImageSize. The result
        // becomes the blend view's source and the bar's icon.
        AsyncBitmapLoader.load(this, uri, ScreenUtil.getImageSize(this), new OnBitmapLoadListener() {
            public void onBitmapLoaded(Bitmap bitmap) {
                blendView.setSrcBitmap(bitmap);
                blendBar.setImg_icon(bitmap);
            }
        });
    }

    /**
     * Binds the views and opens the crop view at once for the start image, so imageUri must
     * already be set. The share button always saves with exitEditor false, so it ends in sharing,
     * not finishing.
     */
    private void initViews() {
        this.blendBarContainer = (FrameLayout) findViewById(R.id.blend_effect_bar_container);
        this.blendContainer = (FrameLayout) findViewById(R.id.effect_blend_container);
        this.blendView = (BlendEffectView) findViewById(R.id.effect_blend);
        this.blendBar = (BlendEffectBar) findViewById(R.id.blend_effect_bar);
        this.blendBar.setBlendOperationListener(this.blendListener);
        this.gifBoxContainer = (FrameLayout) findViewById(R.id.gif_box_container);
        showCropView();
        findViewById(R.id.square_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventLogger.logEvent(EffectBlendActivity.this, "blend_back");
                exitEditor();
            }
        });
        findViewById(R.id.square_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveBitmap(false);
            }
        });
        this.img_icon = (ImageView) findViewById(org.aurona.SysSnap.R.id.img_icon);
        // The icon opens the system gallery picker under request code 1, and onActivityResult
        // sends the picked image to the crop view. Any exception from starting the picker is
        // ignored.
        this.img_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The animated gif button opens a GiftAdPopup inside ll_main_container. AdConfigHelper chooses
     * which gif is shown.
     */
    private void initTopAd() {
        final GiftAdPopup giftAd = new GiftAdPopup(this, true);
        GifImageView bt_upgrade = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), bt_upgrade);
        bt_upgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrameLayout parent = (FrameLayout) EffectBlendActivity.this.findViewById(R.id.ll_main_container);
                giftAd.show(parent);
            }
        });
    }

    /**
     * With a ready exit ad and AdConfigHelper allowing it, shows "Loading ad..." for 1000 ms, then
     * shows whichever interstitial type loaded and finishes. Otherwise it shows the exit dialog if
     * one was built.
     */
    private void showExitAd() {
        if (this.exitAdReady && AdConfigHelper.shouldShowInterstitial(this)) {
            showLoadingDialog();
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    dismissLoadingDialog();
                    if (exitAd.getAdObject() instanceof InterstitialAd) {
                        ((InterstitialAd) exitAd.getAdObject()).show();
                    } else if (exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                        ((com.allinone.ads.InterstitialAd) exitAd.getAdObject()).show();
                    }
                    // finish is called right after show(), so the interstitial appears as the
                    // editor closes.
                    EffectBlendActivity.this.finish();
                }
            }, 1000);
            // Returning here keeps the exit dialog from also appearing, so the user gets either
            // the ad or the dialog.
            return;
        }else if(exitDialog != null){
            exitDialog.show();
        }
    }

    private void initAds() {
        loadShareAd();
    }

    /**
     * Hides the top bar, effect bar, blend area and gif box, then adds a new CropView for imageUri
     * on top of blend_main_view. Each call creates a new CropView; closeCropView removes the
     * current one.
     */
    private void showCropView() {
        findViewById(R.id.square_topbar).setVisibility(View.GONE);
        this.blendBarContainer.setVisibility(View.GONE);
        this.blendContainer.setVisibility(View.GONE);
        this.gifBoxContainer.setVisibility(View.GONE);
        // The crop view fills the main view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.cropView = new CropView(this);
        this.cropView.setCropResultListener(this.cropListener);
        this.cropView.setImgUri(this.imageUri);
        ((FrameLayout) findViewById(R.id.blend_main_view)).addView(this.cropView, params);
    }

    private void closeCropView() {
        // restoreViews reads cropView, so it has to run before the field is nulled below.
        restoreViews();
        ((FrameLayout) findViewById(R.id.blend_main_view)).removeView(this.cropView);
        // Clearing the listener and the field leaves the removed view with no callback into this
        // activity.
        this.cropView.setCropResultListener(null);
        this.cropView = null;
    }

    private void restoreViews() {
        this.cropView.setVisibility(View.GONE);
        this.blendBarContainer.setVisibility(View.VISIBLE);
        this.blendContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.square_topbar).setVisibility(View.VISIBLE);
        this.gifBoxContainer.setVisibility(View.VISIBLE);
    }

    private void exitEditor() {
        showExitAd();
    }

    /**
     * Builds and loads the exit ad, and builds the exit dialog. exitAdReady becomes true only when
     * the loaded object is one of the two interstitial types.
     */
    protected void loadExitAd() {
        this.exitAd = new NativeAd(this, "YOUR_EXIT_AD_UNIT_ID");
        this.exitAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(this, this.exitAd), new AdMobInterstitialSdk(this, this.exitAd)});
        this.exitAd.setAdListener(new com.allinone.ads.AdListener() {
            public void onAdLoaded(Ad ad) {
                if (exitAd.getAdObject() instanceof InterstitialAd) {
                    exitAdReady = true;
                } else if (exitAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    exitAdReady = true;
                }
            }

            public void onError(Ad ad, String s) {
                exitAdReady = false;
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }
        });
        this.exitAd.loadAd();
        // The dialog is the exit path when no ad is shown. Confirm saves with exitEditor true,
        // which finishes after the save; cancel destroys the dialog and finishes without saving.
        this.exitDialog = new AdDialog(this);
        this.exitDialog.setCallback(new AdDialog.Callback() {
            public void onConfirm() {
                saved = true;
                saveBitmap(true);
                EventLogger.logEvent(EffectBlendActivity.this, "blend_save");
            }

            public void onCancel() {
                exitDialog.destroy();
                EffectBlendActivity.this.finish();
            }
        });
    }

    /**
     * Removes any existing loadingDialog in a committed transaction before building a new one, so
     * only one loading fragment is active. Mode 0 and the "text" argument set its message. Any
     * exception thrown here is ignored.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(loadingDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setMode(0);
                Bundle args = new Bundle();
                args.putString("text", "Loading ad...");
                loadingDialog.setArguments(args);
            }
            loadingDialog.show(getSupportFragmentManager(), "Loading...");
        } catch (Exception ex) {
        }
    }

    /**
     * Works like showLoadingDialog but with the text and tag "Saving...". Both use the
     * loadingDialog field, so either one replaces the other.
     */
    public void showSavingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(loadingDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setMode(0);
                Bundle args = new Bundle();
                args.putString("text", "Saving...");
                loadingDialog.setArguments(args);
            }
            loadingDialog.show(getSupportFragmentManager(), "Saving...");
        } catch (Exception ex) {
        }
    }

    /**
     * dismissAllowingStateLoss lets the dismissal run even after the activity state was saved. The
     * fragment is also removed and the field nulled, so a second call does nothing.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (!(loadingDialog == null || ft == null)) {
                    ft.remove(loadingDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wired like the exit ad: readiness is set only when the loaded object is one of the two
     * interstitial types and is cleared on error.
     */
    protected void loadShareAd() {
        this.shareAd = new NativeAd(this, "YOUR_SHARE_AD_UNIT_ID");
        this.shareAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(this, this.shareAd), new AdMobInterstitialSdk(this, this.shareAd)});
        this.shareAd.setAdListener(new com.allinone.ads.AdListener() {
            public void onAdLoaded(Ad ad) {
                if (shareAd.getAdObject() instanceof InterstitialAd) {
                    shareAdReady = true;
                } else if (shareAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                    shareAdReady = true;
                }
            }

            public void onError(Ad ad, String s) {
                shareAdReady = false;
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }
        });
        this.shareAd.loadAd();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 273 from the share screen means go home. This editor finishes, and MainActivity is
        // brought forward with FLAG_ACTIVITY_CLEAR_TOP and the "backhome" extra.
        if (resultCode == 273) {
            finish();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri == null) {
                Toast.makeText(this, "picture load failed", Toast.LENGTH_SHORT).show();
                return;
            }
            this.imageUri = uri;
            this.fromPicker = true;
            showCropView();
        }
    }

    /**
     * Order matters: imageUri is read before initViews opens the crop view, and loadExitAd builds
     * the exitDialog that showExitAd falls back on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_blend);
        // Without extras or a "uri" extra, the activity finishes before any view or ad is set up.
        if (getIntent().getExtras() != null) {
            this.imageUri = (Uri) getIntent().getParcelableExtra("uri");
        }
        if (this.imageUri == null) {
            Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.index = getIntent().getIntExtra("index", 0);
        initViews();
        loadExitAd();
        initAds();
        initTopAd();
    }

    protected void onDestroy() {
        super.onDestroy();
        // blendView stays null when onCreate returned early for a missing uri, hence the check.
        if (this.blendView != null) {
            this.blendView.recycleBitmaps();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the exit ad or save dialog instead of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitEditor();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // The MobclickAgent onPause and onResume calls come as a pair, framing the time the screen
        // is in front for analytics.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
