/*
 * Runs a picture-in-picture photo editing screen. It loads the photo from the launching intent at
 * the screen width, capped at 1080, and gives it to an EffectPIPView along with a frame material
 * chosen in a PIPOperationBar. Bar callbacks route blur, filter, material and gallery-pick events
 * to the view. Each new photo or material runs applyMaterial again, so the mask rectangle and
 * frame images always match the current pair. Saving writes the view's result to JPEG, then shows
 * a save interstitial, opens the share screen or finishes. Two ad objects loaded in onCreate set
 * ready flags that decide which interstitials appear on save and on back.
 */
package com.syneno.photoeffect.effect.pip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.MainActivity;
import com.syneno.photoeffect.activity.ShareActivity;
import com.syneno.photoeffect.ad.AdDialog;
import com.syneno.photoeffect.ad.AdMobInterstitialSdk;
import com.syneno.photoeffect.ad.BatInterstitialSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.ad.ProgressController;
import com.syneno.photoeffect.beauty.BackgroundExecutor;
import com.syneno.photoeffect.lib.EventLogger;
import com.umeng.analytics.MobclickAgent;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.activity.BaseFragmentActivity;
import org.aurona.lib.activity.LoadingDialogFragment;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.bitmap.output.save.OnSaveListener;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveHelper;
import org.aurona.lib.display.DisplayUtil;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.onlineImage.OnlineImageLoader;
import org.aurona.lib.resource.WBRes;
import org.syneno.bcollage.util.AssetBitmapUtil;

import pl.droidsonroids.gif.GifImageView;

public class PIPMainActivity extends BaseFragmentActivity {
    /**
     * Created with the activity, so it posts to the main thread; exitWithAd uses it to delay the
     * exit interstitial.
     */
    Handler handler = new Handler();

    private EffectPIPView effectView;
    private PIPOperationBar opBar;
    private Uri imageUri;
    /**
     * Screen width in pixels, capped at 1080 by readScreenSize. It bounds the decoded photo size,
     * sets the square side of the effect view and scales the material offsets.
     */
    private int screenSize;
    /**
     * The current source photo, owned by this activity. A replaced photo is recycled in
     * loadSourceImage, and the last one is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * The last material picked in the bar, applied again after every new photo loads so a gallery
     * pick keeps the frame. It stays null until the first pick, and applyMaterial then returns
     * without doing anything.
     */
    private PIPMaterial selectedMaterial;

    /**
     * Forwards each bar event to the effect view or to the activity. The bar calls it only after
     * initViews has registered it.
     */
    private PIPOperationBar.PIPOperationListener opListener = new PIPOperationBar.PIPOperationListener() {
        @Override
        public void onFilterTabClicked() {
            // Gives the bar the view's current blurred background and foreground originals, so
            // filter work in the bar starts from the images the view holds.
            opBar.setOuterBitmap(effectView.getBlurOri_bitmap(), effectView.getFrontOri_bitmap());
        }

        @Override
        public void onBlurChanged(int value) {
            effectView.setBlur(value);
        }

        @Override
        public void onMaterialSelected(PIPMaterial material) {
            selectedMaterial = material;
            applyMaterial(material);
        }

        @Override
        public void onForeFilterChanged(WBRes filter, int index, int size, String fromType) {
            // The cast requires filter entries to be FilterRes, and any other WBRes would throw
            // here. A null entry leaves the foreground filter unchanged.
            FilterRes gpu = (FilterRes) filter;
            if (gpu != null) {
                GPUFilterType gpuFilterType = gpu.getFilterType();
                effectView.setForeFilter(gpuFilterType);
            }
        }

        @Override
        public void onImageIconClicked() {
            // Request code 1 is what onActivityResult matches to load the picked image as the new
            // source.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }

        @Override
        public void onBackFilterChanged(WBRes filter, int index, int size, String fromType) {
            FilterRes gpu = (FilterRes) filter;
            if (gpu != null) {
                GPUFilterType gpuFilterType = gpu.getFilterType();
                effectView.setBackFilter(gpuFilterType);
            }
        }
    };

    /**
     * Decodes the URI at most screenSize in size, swaps the result in as the owned photo, resets
     * the filter, and applies the selected material again on top of it.
     */
    private void loadSourceImage(Uri uri) {
        BitmapLoader.loadBitmap(this, uri, screenSize, new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap loadedBitmap) {
                // A missing or recycled result is replaced by a blank 30x30 ARGB bitmap, so the
                // view and applyMaterial still get a live bitmap.
                if (loadedBitmap == null || loadedBitmap.isRecycled()) {
                    loadedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                }

                // The old photo is recycled before the field is overwritten, because after this
                // line nothing here holds a reference to it.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                bitmap = loadedBitmap;

                effectView.setFilterType(GPUFilterType.NOFILTER);
                effectView.setBitmaps(loadedBitmap);
                if (opBar != null) {
                    opBar.setImg_icon(bitmap);
                }
                // With a material already chosen, this places the frame again for the new photo's
                // width and height.
                applyMaterial(selectedMaterial);
            }
        });
    }

    /**
     * Positions the mask rectangle for the material and then loads its mask and overlay images,
     * from assets or over the network depending on the icon location type.
     */
    private void applyMaterial(PIPMaterial material) {

        // Returns early before the first material pick, before the first photo load finishes, or
        // after the photo has been recycled.
        if (effectView == null || material == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // offsets are given for a 612px layout and scaled to the view size
        float left = (float) material.getLeftOffset() / 612.0f * screenSize;
        float top = (float) material.getTopOffset() / 612.0f * screenSize;
        // For example, a left offset of 51 on a 720 px screen gives 51 / 612 * 720 = 60 px.
        float right = (float) material.getRightOffset() / 612.0f * screenSize;
        float bottom = (float) material.getBottomOffset() / 612.0f * screenSize;

        effectView.setMaskRectFromGallery(left, top, right, bottom, w, h, screenSize);

        // Location types other than asset, online or cache only update the mask rectangle and load
        // no frame images.
        if (material.getIconType() == WBRes.LocationType.ASSERT) {
            setOuterBitmaps(material);
        } else if (material.getIconType() == WBRes.LocationType.ONLINE || material.getIconType() == WBRes.LocationType.CACHE) {
            loadOnlineMaterial(material);
        }

    }

    /**
     * Created in loadInterstitialAd. Its confirm saves and finishes, and its cancel finishes
     * without saving.
     */
    private AdDialog adDialog;
    private ProgressController progressController;
    private  NativeAd interstitialAd;
    /**
     * True only after the exit ad has loaded as one of the two interstitial types, and false again
     * after a load error.
     */
    private boolean interstitialReady = false;
    
    
    private void logEvent(String name) {
    }

    private boolean confirmedSave = false;
    private Uri outputUri;

    private NativeAd saveInterstitialAd;
    /**
     * Set when the save ad loads and cleared when an error arrives or once the shown ad is closed.
     * The ad is not loaded again afterwards.
     */
    private boolean saveAdReady = false;

    /**
     * Saves the view's rendered result. shouldfinish is true only on the exit-dialog path, where
     * the activity closes after saving instead of showing the save ad or opening sharing.
     */
    private void savePicture(final boolean shouldfinish) {
    	    	
        Bitmap bit = effectView.getResultBitmap();
        // A null or recycled result makes the call do nothing, with no message to the user.
        if (bit != null && !bit.isRecycled()) {

            showSaving();

            SaveHelper.saveBitmap(this, bit, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnSaveListener() {

				@Override
				public void onSaveFailed(Exception exception) {
					hideLoading();
            		Toast.makeText(PIPMainActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSaveDone(String path, Uri uri) {
                  
					outputUri = uri;
                    hideLoading();
                    // The ad is shown only when it is ready, the config allows it and the user
                    // pressed save rather than confirming exit. Otherwise the activity finishes on
                    // exit or opens sharing on save.
                    if(saveAdReady&&AdConfigHelper.shouldShowInterstitial(PIPMainActivity.this)&&shouldfinish==false){
                    
                        // Only an interstitial of the GMS type is handled here. Any other loaded
                        // type skips the ad and opens sharing straight away.
                        if(saveInterstitialAd.getAdObject() instanceof InterstitialAd){
                            final InterstitialAd loadedAd = (InterstitialAd)saveInterstitialAd.getAdObject();
                            loadedAd.show();
                            
                            loadedAd.setAdListener(new AdListener() {
                              
                                @Override
                                public void onAdLoaded() {
                                
                                }
                                
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                
                                }
                                
                                @Override
                                public void onAdClosed() {
                                    // Sharing opens only after the ad closes, and clearing the
                                    // flag keeps the same ad from being shown again.
                                    saveAdReady = false;
                                    openShare(outputUri);
                                }
                                
                                @Override
                                public void onAdOpened() {
                                
                                }
                                
                            });
                        }
                        else{
                            openShare(outputUri);
                        }
                    }
                    else{
                        if ( shouldfinish ) {
                            PIPMainActivity.this.finish();
                        } else {
                            openShare(outputUri);
                        }
                    }
				}
			});
        

        }
    	
    }

    /**
     * Starts ShareActivity with request code 272. A child result code of 273 is handled in
     * onActivityResult by returning to the home screen. The progress reset runs even when the URI
     * is null.
     */
    private void openShare(Uri uri) {
        if (uri != null) {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("uri", uri.toString());
            startActivityForResult(i, 272);
        }

        if (progressController != null) {
            progressController.resetProgress();
        }
    }

    /**
     * 设置外图的前景和背景图
     */
    private void setOuterBitmaps(PIPMaterial material) {
        // Reads the mask and overlay from bundled assets and sets them at once as the view's back
        // and fore frame images.
        Bitmap outerbackbit = AssetBitmapUtil.getBitmap(getApplicationContext().getResources(),
                material.getMaskPath());
        Bitmap outerforebit = AssetBitmapUtil.getBitmap(getApplicationContext().getResources(),
                material.getOverlayPath());
        effectView.setPipBitmaps(outerbackbit, outerforebit);
    }

    /**
     * Shows the splash hint and loads the mask and overlay over the network. The view gets the
     * pair only once both slots are filled, so whichever load finishes second applies them. A
     * failure hides the hint and shows a toast.
     */
    private void loadOnlineMaterial(PIPMaterial material) {
        findViewById(R.id.splash_hint).setVisibility(View.VISIBLE);

        // Slot 0 holds the mask and slot 1 the overlay. A final array lets both anonymous
        // listeners write to it.
        final Bitmap[] bitmaps = new Bitmap[2];

        OnlineImageLoader imgLoader = new OnlineImageLoader();

        bitmaps[0] = imgLoader.loadImage(this, material.getMaskPath(), new OnlineImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                bitmaps[0] = bitmap;
                if (bitmaps[0] != null && bitmaps[1] != null) {
                    findViewById(R.id.splash_hint).setVisibility(View.GONE);
                    if (effectView != null) {
                        effectView.setPipBitmaps(bitmaps[0], bitmaps[1]);

                    }
                }
            }

            @Override
            public void onImageLoadFail(final Exception e) {
                BackgroundExecutor.Holder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.splash_hint).setVisibility(View.GONE);
                        Toast.makeText(PIPMainActivity.this, "source load failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        bitmaps[1] = imgLoader.loadImage(this, material.getOverlayPath(), new OnlineImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                bitmaps[1] = bitmap;
                if (bitmaps[0] != null && bitmaps[1] != null) {
                    findViewById(R.id.splash_hint).setVisibility(View.GONE);
                    if (effectView != null) {
                        effectView.setPipBitmaps(bitmaps[0], bitmaps[1]);
                    }
                }
            }

            @Override
            public void onImageLoadFail(final Exception e) {
                BackgroundExecutor.Holder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.splash_hint).setVisibility(View.GONE);
                        Toast.makeText(PIPMainActivity.this, "source load failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Covers the case where loadImage returned both bitmaps directly, so no callback completed
        // the pair.
        if (bitmaps[0] != null && bitmaps[1] != null) {
            findViewById(R.id.splash_hint).setVisibility(View.GONE);
            if (effectView != null) {
                effectView.setPipBitmaps(bitmaps[0], bitmaps[1]);
            }
        }
    }

    /**
     * For example, a 1440 px wide screen gives 1080 and a 720 px screen stays 720.
     */
    private void readScreenSize() {
        screenSize = DisplayUtil.getScreenWidth(getApplicationContext());

        if (screenSize >= 1080) {
            screenSize = 1080;
        }
    }

    private void initViews() {
        effectView = (EffectPIPView) findViewById(R.id.effect_pip);

        // The effect view is forced to a centered square of screenSize, which matches the scale
        // used for material offsets in applyMaterial.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = screenSize;
        layoutParams.height = screenSize;

        opBar = (PIPOperationBar) findViewById(R.id.pip_op_bar);
        opBar.setPipOpListener(opListener);

        // The index extra chooses the bar's starting position, and defaults to 0 when the extra is
        // missing.
        int index = getIntent().getIntExtra("index", 0);
        opBar.setPositionFromIndex(index);

        opBar.setDefaultPIP();

        findViewById(R.id.square_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.onEvent(PIPMainActivity.this, "pip_back");
                handleBack();
            }
        });
        findViewById(R.id.square_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.onEvent(PIPMainActivity.this, "pip_save");
                savePicture(false);
            }
        });

    }

    /**
     * Sets up the top GIF image from the ad config, and a tap on it opens a gift ad popup inside
     * the main container.
     */
    private void initGifAndAds() {
        final GiftAdPopup popup = new GiftAdPopup(this, true);
        final GifImageView topGif = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(PIPMainActivity.this, this.getResources(), topGif);
        topGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout ll = (FrameLayout) findViewById(R.id.ll_main_container);
                popup.show(ll);
            }
        });
    }

    /**
     * With the exit ad ready and allowed, this shows a loading dialog for 1000 ms, shows whichever
     * interstitial type loaded and finishes. Otherwise it shows the exit dialog. When neither
     * applies, back does nothing.
     */
    private void exitWithAd() {
        if(interstitialReady&&AdConfigHelper.shouldShowInterstitial(this)){
            showLoading();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if(interstitialAd.getAdObject() instanceof InterstitialAd){
                        InterstitialAd loadedAd = (InterstitialAd)interstitialAd.getAdObject();
                        loadedAd.show();
                    }
                    else if(interstitialAd.getAdObject() instanceof com.allinone.ads.InterstitialAd){
                        com.allinone.ads.InterstitialAd loadedAd = (com.allinone.ads.InterstitialAd)interstitialAd.getAdObject();
                        loadedAd.show();
                    }
                    // The activity finishes after the delay even when the loaded object matches
                    // neither interstitial type.
                    finish();
                }
            }, 1000);            
        }
        else if(adDialog!=null){
           adDialog.show(); 
        }
    }

    private void handleBack(){
    
        exitWithAd();
    }
    
    /**
     * Loads the exit interstitial through two SDK adapters and builds the exit dialog. exitWithAd
     * depends on onCreate having called this, because it is the only place adDialog is set.
     */
    protected void loadInterstitialAd(){
        interstitialAd = new NativeAd(this, "YOUR_EXIT_AD_PLACEMENT_ID");
        interstitialAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(this,interstitialAd),new AdMobInterstitialSdk(this,interstitialAd)});
        interstitialAd.setAdListener(new com.allinone.ads.AdListener() {
            

            @Override
            public void onError(Ad arg0, String arg1) {
                interstitialReady = false;
            }
            @Override
            public void onAdLoaded(Ad arg0) {
                // Readiness is set only for the two interstitial classes, so any other ad object
                // leaves exit without an interstitial.
                if(interstitialAd.getAdObject() instanceof InterstitialAd){
                   interstitialReady = true;
                }
                else if(interstitialAd.getAdObject() instanceof com.allinone.ads.InterstitialAd){
                    interstitialReady = true;
                }
            }
            @Override
            public void onAdClicked(Ad arg0) {
            }
            @Override
            public void onLoggingImpression(Ad arg0) {
                
            }

        });
        interstitialAd.loadAd();
        adDialog = new AdDialog(this);
        adDialog.setCallback(new AdDialog.Callback() {

            @Override
            public void onConfirm() {
                logEvent("pip_save");
                confirmedSave = true;
                // Passing true makes the save finish the activity when it completes, without
                // showing the save ad.
                savePicture(true);
            }

            @Override
            public void onCancel() {
                adDialog.destroy();
                finish();
            }
        });
       
    }

    /**
     * Recycles only a live bitmap, so null or already recycled input is ignored.
     */
    public void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Removes any existing loading dialog and shows a new one reading "Loading ad...". Exceptions,
     * such as fragment state errors, are swallowed so the exit flow still goes on.
     */
    public void showLoading() {

        try {
            if (loadingDialog != null) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setMode(0);
                Bundle b = new Bundle();
                b.putString("text", "Loading ad...");
                loadingDialog.setArguments(b);
            }
            loadingDialog.show(getSupportFragmentManager(), "Loading...");
        } catch (Exception e) {
        }

    }

    /**
     * Same replace-and-show sequence as showLoading, with the text "Saving...". The save callbacks
     * close it through hideLoading.
     */
    public void showSaving() {
        try {
            if (loadingDialog != null) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setMode(0);
                Bundle b = new Bundle();
                b.putString("text", "Saving...");
                loadingDialog.setArguments(b);
            }
            loadingDialog.show(getSupportFragmentManager(), "Saving...");
        } catch (Exception e) {
        }
    }

    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                // Dismissing with state loss allowed lets save and ad callbacks close the dialog
                // even after the activity state has been saved.
                loadingDialog.dismissAllowingStateLoss();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if ((loadingDialog != null) && (transaction != null)) {
                    transaction.remove(loadingDialog);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the save interstitial through the same two adapters. Its ready flag decides, in
     * savePicture, whether sharing waits for the ad.
     */
    protected void loadSaveAd(){
       saveInterstitialAd = new NativeAd(this, "YOUR_SAVE_AD_PLACEMENT_ID");
       saveInterstitialAd.setThirdPartySDKs(new IThirdPartySDK[]{new BatInterstitialSdk(this,saveInterstitialAd),new AdMobInterstitialSdk(this,saveInterstitialAd)});
       saveInterstitialAd.setAdListener(new com.allinone.ads.AdListener() {
            

            @Override
            public void onError(Ad arg0, String arg1) {
                saveAdReady = false;
            }
            @Override
            public void onAdLoaded(Ad arg0) {
                if(saveInterstitialAd.getAdObject() instanceof InterstitialAd){
                    saveAdReady = true;
                }
                else if(saveInterstitialAd.getAdObject() instanceof com.allinone.ads.InterstitialAd){
                    saveAdReady = true;
                }
            }
            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onLoggingImpression(Ad arg0) {
                
            }

        });
        saveInterstitialAd.loadAd();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 273 from any child finishes this screen and brings MainActivity to the top
        // with a backhome flag, whatever the request code.
        if (resultCode == 273) {
            finish();
            Intent i = new Intent();
            i.setClass(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("backhome", true);
            startActivity(i);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri == null) {
                // A gallery result without a URI keeps the current photo and only shows a message.
                Toast.makeText(PIPMainActivity.this, "picture load failed", Toast.LENGTH_SHORT).show();
            } else {
                imageUri = uri;
                loadSourceImage(imageUri);
            }

        }

    }

    /**
     * The order matters. The URI check comes first so nothing else runs without a photo.
     * readScreenSize must run before initViews, which sizes the view. The ads and dialog are set
     * up before a back press can need them. The photo load comes last because its callback uses
     * effectView and opBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_main);

        if (getIntent().getExtras() != null) {
            imageUri = getIntent().getParcelableExtra("uri");
        }

        if (imageUri == null) {
            Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        readScreenSize();
        initViews();

        loadInterstitialAd();
        loadSaveAd();
        initGifAndAds();

        loadSourceImage(imageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the shared material manager, the owned photo and the view's resources. The null
        // check covers the early finish in onCreate, where initViews never ran.
        PIPMaterialManager.getInstance().release();
        recycleBitmap(bitmap);
        if (effectView != null) {
            effectView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed and sent to the exit flow, so the activity closes only through
        // the paths in exitWithAd.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the analytics session in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
