/*
 * Photo picker that either returns the chosen picture to its caller or opens the next editing
 * screen, depending on intent extras read in onCreate. Pictures arrive three ways: a media item
 * from the grid (onItemSelected), the gallery chooser (request 1) and the system camera (request
 * 2, with 512 handled the same). The camera writes a fixed file under the public Pictures folder
 * in a subfolder named after the app, and onActivityResult reads that file back. In return mode
 * the result code is 515 and the activity finishes. Otherwise Mode 0 opens SquareActivity and any
 * other Mode opens SplashActivity. A banner ad, the gift popup and back-key handling for the
 * directory list are set up alongside.
 */
package com.syneno.photoeffect.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.FacebookBannerSdk;
import com.syneno.photoeffect.ad.AdMobBannerSdk;
import com.syneno.photoeffect.ad.GiftAdPopup;
import com.syneno.photoeffect.effect.splash.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;

import org.aurona.lib.bitmap.BitmapSettings;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.sysutil.AppNameUtil;
import org.syneno.libadphotoselect.photoselect.SinglePhotoSelectorActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * 提供拍摄、照片选择的功能
 */
public class PhotoSelectorActivity extends SinglePhotoSelectorActivity {
    /**
     * Set only when the "RequestAddPictureCount" extra is exactly 1. It switches all three photo
     * callbacks to setResult(515) plus finish() in place of launching an editor.
     */
    private boolean addPictureRequested = false;
    Uri cachedUri = null;
    /**
     * Copied from the "function_name" extra and sent on only to SquareActivity, and only when
     * non-empty.
     */
    private String functionName;
    /**
     * Log tag used by the banner ad listener.
     */
    static String tag = "SquareMakerSquare";
    private boolean showIndex = true;
    int alphaValue = 255;
    /**
     * Set from the "SETUPSYSTEMCAMERA" extra so the camera opens on the first onResume, not inside
     * onCreate.
     */
    boolean launchCameraOnResume = false;
    /**
     * Read from the "Mode" extra, default 0. 0 goes to SquareActivity and every other value goes
     * to SplashActivity.
     */
    int mode = 0;
    RelativeLayout beautyLayout, editLayout;
    RelativeLayout photoContentLayout;
    FrameLayout adBannerLayout;

    /**
     * One popup is created here and shown in the main container on each tap of the gif button.
     */
    private void initGiftAd() {
        final GiftAdPopup giftPopup = new GiftAdPopup(this, true);
        GifImageView giftButton = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, getResources(), giftButton);
        giftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameLayout rootContainer = (FrameLayout) findViewById(R.id.ll_main_container);
                giftPopup.show(rootContainer);
            }
        });
    }

    /**
     * Does nothing at all when external storage is not mounted. The target is Pictures/<app
     * name>/SquareMaker_Capture.jpg. The folder is created if missing and any old capture is
     * deleted first, so the existence check in onActivityResult only finds a new photo. A failure
     * to start the camera is shown through showError.
     */
    private void launchSystemCamera() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String appName = AppNameUtil.getAppName(getPackageName());
            String filename = "SquareMaker_Capture.jpg";
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + appName + "/";
            File dirfile = new File(dir);
            if (dirfile != null && !dirfile.exists()) {
                dirfile.mkdirs();
            }
            File file = new File(dirfile, filename);
            if (file.exists()) {
                try {
                    // The boolean result of delete is ignored; the catch only absorbs exceptions
                    // it throws.
                    file.delete();
                } catch (Exception e) {
                }
            }
            Uri uri = Uri.fromFile(file);
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT asks the camera app to write the full image to this file, not to
                // return a thumbnail in the result.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 2 is read back in onActivityResult as a camera result.
                startActivityForResult(cameraIntent, 2);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Needs adBannerLayout set first. The banner frame is cleared, and it is shown only when the
     * loaded object is an AdMob or Facebook AdView; errors and impressions are only logged.
     */
    private void loadAd() {

        adBannerLayout.removeAllViews();
        final NativeAd nativeAd = new NativeAd(this, "12079_65605");
        nativeAd
                .setCreatives(com.batmobi.Ad.AD_CREATIVE_SIZE_1200x627)
                .setThirdPartySDKs(
                        new IThirdPartySDK[]{new FacebookBannerSdk(this, nativeAd), new AdMobBannerSdk(this, nativeAd)})
                .setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked(Ad arg0) {
                        Log.i(tag, "onAdClicked: ");
                    }

                    @Override
                    public void onAdLoaded(Ad arg0) {
                        // ad has been loaded
                        Object adObject = nativeAd.getAdObject();
                        // Any loaded object that is neither AdView class is logged and not added.
                        if (adObject != null) {
                            Log.i(tag, "广告类型为:" + adObject.toString());
                            if (adObject instanceof AdView) {
                                adBannerLayout.setVisibility(View.VISIBLE);
                                adBannerLayout.addView((AdView) adObject);
                            } else if (adObject instanceof com.facebook.ads.AdView) {
                                adBannerLayout.setVisibility(View.VISIBLE);
                                adBannerLayout.addView((com.facebook.ads.AdView) adObject);
                            }
                        }
                    }

                    @Override
                    public void onError(Ad ad, String error) {
                        Log.i(tag, "onError: " + error);
                    }

                    @Override
                    public void onLoggingImpression(Ad arg0) {
                        Log.i(tag, "onLoggingImpression: ");
                    }
                });
        Log.i(tag, "loading ad...");
        // Asynchronous; the listener above gets the outcome later.
        nativeAd.loadAd();

    }

    @Override
    public void onPreInit() {
        // Opens the camera whenever the base class calls this pre-init hook.
        launchSystemCamera();
    }

    @Override
    public void showError(String errorMsg) {

        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemSelected(ImageMediaItem mediaItem) {
        // Two URIs are built: a file URI from the image path, and the media item's own content
        // URI. The return result carries both plus the item. Mode 0 passes both to SquareActivity.
        // SplashActivity receives only the media URI, under both "uri" and "SelectPicturePath2".
        Uri uri = Uri.fromFile(new File(mediaItem.getImagePath()));
        Uri uriPIP = mediaItem.getMediaUri();
        if (null != uri) {
            if (addPictureRequested) {
                Intent intent = new Intent();
                intent.putExtra("SelectPicturePath", uri);
                intent.putExtra("SelectPicturePath2", uriPIP);
                intent.putExtra("mediaItem", (Serializable) mediaItem);
                // 515 is the result code the caller gets for every return-mode path in this class.
                setResult(515, intent);
                finish();
            } else {
                if (mode == 0) {
                    Intent intent = new Intent(this, SquareActivity.class);
                    intent.putExtra("SelectPicturePath", uri);
                    intent.putExtra("SelectPicturePath2", uriPIP);
                    if (!TextUtils.isEmpty(functionName))
                        intent.putExtra("function_name", functionName);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("uri", uriPIP);
                    intent.putExtra("SelectPicturePath2", uriPIP);
                    startActivity(intent);
                    finish();
                }
            }
        }

    }

    @Override
    public void onPhotosShown() {
        super.onPhotosShown();
    }

    /**
     * A null URI is ignored. In return mode only "SelectPicturePath" is set. The editor paths send
     * the same URI under both keys, so SquareActivity gets identical first and second paths.
     */
    @Override
    public void onCameraPhoto(Uri photoUri) {
        if (null != photoUri) {
            if (addPictureRequested) {
                Intent intent = new Intent();
                intent.putExtra("SelectPicturePath", photoUri);
                setResult(515, intent);
                finish();
            } else {
                if (mode == 0) {
                    Intent intent = new Intent(this, SquareActivity.class);
                    intent.putExtra("SelectPicturePath", photoUri);
                    intent.putExtra("SelectPicturePath2", photoUri);
                    if (!TextUtils.isEmpty(functionName))
                        intent.putExtra("function_name", functionName);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("uri", photoUri);
                    intent.putExtra("SelectPicturePath2", photoUri);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onPickFailed(String err) {

        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void pickFromGallery() {
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "choose photo"), 1);
        } catch (Exception e) {
            onPickFailed(e.toString());
        }

    }

    @Override
    public void onGalleryPhoto(Uri photoUri) {
        // Same routing as onCameraPhoto; only the source of the URI is different.
        if (null != photoUri) {
            if (addPictureRequested) {
                Intent intent = new Intent();
                intent.putExtra("SelectPicturePath", photoUri);
                setResult(515, intent);
                finish();
            } else {
                if (mode == 0) {
                    Intent intent = new Intent(this, SquareActivity.class);
                    intent.putExtra("SelectPicturePath", photoUri);
                    intent.putExtra("SelectPicturePath2", photoUri);
                    if (!TextUtils.isEmpty(functionName))
                        intent.putExtra("function_name", functionName);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("uri", photoUri);
                    intent.putExtra("SelectPicturePath2", photoUri);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or chooser returns to the grid with no
     * message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 1:
                    Uri imageUri = data.getData();

                    // Some pickers put the URI in the extras in place of the data field, so it is
                    // read there as a fallback.
                    if (imageUri == null && data.getExtras() != null) {
                        imageUri = IntentUriUtil.getUriFromExtras(data);
                    }

                    if (imageUri == null) {
                        onPickFailed(this.getResources().getString(org.syneno.bcollage.R.string.take_pic_fail));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Keeps only the read bit from the returned flags, and that is what
                            // takePersistableUriPermission is asked for.
                            final int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;

                            getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
                        }
                        onGalleryPhoto(imageUri);
                    }
                    break;
                // Codes 2 and 512 are both treated as camera results.
                case 2:
                case 512:
                    String appName = AppNameUtil.getAppName(getPackageName());
                    // Must match the file name used in launchSystemCamera.
                    String filename = "SquareMaker_Capture.jpg";
                    // Must match the path built in launchSystemCamera.
                    String capturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + appName + "/" + filename;
                    File captureFile = new File(capturePath);
                    // The file on disk comes first. Because launchSystemCamera deletes the old
                    // capture, a file here means the camera wrote a new one.
                    Uri captureUri = captureFile.exists() ? Uri.fromFile(captureFile) : null;
                    if (captureUri != null) {
                        onCameraPhoto(captureUri);
                    } else {
                        if (data != null && data.getExtras() != null) {
                            // The URI read from the extras can be null, and onCameraPhoto then
                            // does nothing.
                            onCameraPhoto(IntentUriUtil.getUriFromExtras(data));
                        } else {
                            showError(this.getResources().getString(org.syneno.bcollage.R.string.pic_not_exist));
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Opposite of the beauty variant: beautyLayout is hidden at once, and on Lollipop and later
     * editLayout fades from 1 to 0 over 1000 ms after a 500 ms delay while the photo grid appears.
     * Earlier versions hide both layouts at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because window features can't be requested after
        // content is set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        beautyLayout = (RelativeLayout) findViewById(R.id.rl_beauty);
        beautyLayout.setVisibility(View.GONE);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        photoContentLayout = (RelativeLayout) findViewById(R.id.rl_photo_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(editLayout, "alpha", 1, 0);
                    animator.setDuration(1000).start();
                    photoContentLayout.setVisibility(View.VISIBLE);
                }
            }, 500);

        } else {
            photoContentLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.GONE);
        }
        Intent intent = this.getIntent();
        // Only the value 1 turns on return mode; a count of 0, 2 or more leaves the
        // editor-launching paths in use.
        if (intent.getIntExtra("RequestAddPictureCount", 0) == 1) {
            addPictureRequested = true;
        }
        mode = intent.getIntExtra("Mode", 0);
        showIndex = intent.getBooleanExtra("isShowIndex", true);

        setSelectDocHidden(true);
        // Only the exact value 17 schedules the camera; any other value leaves the grid showing.
        if (intent.getIntExtra("SETUPSYSTEMCAMERA", 0) == 17) {
            launchCameraOnResume = true;
        }
        functionName = intent.getStringExtra("function_name");
        // A tap first closes an open directory list and resets the folder icon, and only a tap
        // with no list open finishes the activity.
        findViewById(org.syneno.bcollage.R.id.back_container).setOnClickListener(new View.OnClickListener() {

                                                                                          @Override
                                                                                          public void onClick(View v) {
                                                                                              if (dirListShown) {
                                                                                                  hideDirList();
                                                                                                  dirListShown = false;
                                                                                                  ImageView select = (ImageView) findViewById(org.syneno.bcollage.R.id.selectDoc);

                                                                                                  select.setImageResource(org.syneno.bcollage.R.drawable.ps_ic_select_dir);
                                                                                              } else
                                                                                                  finish();
                                                                                          }
                                                                                      }

        );
        // BitmapSettings.config is static, so this ARGB_8888 setting stays for any later reader of
        // it in the process.
        BitmapSettings.config = Bitmap.Config.ARGB_8888;
        adBannerLayout = (FrameLayout) findViewById(R.id.ad_banner);
        loadAd();
        initGiftAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors the back-container tap, returning true when it only closes the directory list so
        // the key is used up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShown == true) {
                hideDirList();
                dirListShown = false;
                ImageView select = (ImageView) this.findViewById(org.syneno.bcollage.R.id.selectDoc);
                select.setImageResource(org.syneno.bcollage.R.drawable.ps_ic_select_dir);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared before the camera starts, because returning from the camera triggers
        // onResume again, and the camera must open only once.
        if (launchCameraOnResume) {
            launchCameraOnResume = false;
            launchSystemCamera();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onStart() {
        super.onStart();
    }

}
