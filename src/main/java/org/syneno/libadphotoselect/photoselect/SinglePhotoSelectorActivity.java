/*
 * Runs a full-screen, single-pick photo chooser that subclasses finish by implementing its
 * abstract result and error callbacks. On create it asks AdImageLoader whether ad content exists,
 * rotates through a stored list of promoted ads to build one ad view, then initViews wires the
 * buttons and fills a PhotoGridFragment straight from one album folder. A full scan of all folders
 * runs in the background only when the folder list is opened or the first album is empty, and
 * onPhotosLoaded handles either case by reading pendingFirstLoad. dirListShown, selectDocHidden
 * and photoAdapter are shared by the click handlers, the back key and the animation listeners. A
 * photo comes back through a grid tap, the system camera (request code 2) or the gallery picker
 * (request code 1).
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import org.aurona.lib.activity.BaseFragmentActivity;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.preference.SnapPrefUtil;
import org.aurona.lib.service.AsyncMediaLoader;
import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ImageMediaResult;
import org.aurona.lib.service.ImageMediaSource;
import org.aurona.lib.service.MediaCacheManager;
import org.aurona.lib.service.MediaLoadListener;
import org.aurona.lib.service.SharedMediaLoader;
import org.aurona.lib.sysphotoselector.R;
import org.aurona.lib.view.PhotoFolderAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must report results through the four abstract methods and may override the empty
 * hooks below, which this class calls at fixed points.
 */
public abstract class SinglePhotoSelectorActivity extends BaseFragmentActivity implements PhotoGridFragment.PhotoGridListener {
    TextView titleView;
    ImageView cameraButton;
    ImageView galleryButton;
    PhotoFolderAdapter photoAdapter;
    protected ListView photoListView;
    /**
     * Created on first use and then reused: later folder changes call reset and setItems(list,
     * true) and show it again instead of adding a second fragment.
     */
    PhotoGridFragment gridFragment = null;
    /**
     * Position of the folder last tapped in the folder list.
     */
    int selectedIndex = -1;
    private ImageView selectDocIcon;
    /**
     * When true, opening the folder list swaps the select-folder icon; when false, the
     * select-folder container is made invisible while the list is up and visible again once it
     * closes.
     */
    public boolean selectDocHidden = false;
    /**
     * True while the folder list is open or opening; the back button, the back key and the
     * select-folder toggle all read it to choose between closing the list and leaving.
     */
    public boolean dirListShown = false;
    /**
     * Set by initViews just before loadPhotos so that onPhotosLoaded fills the grid with the first
     * folder instead of opening the folder list.
     */
    public boolean pendingFirstLoad = false;
    /**
     * onCreate replaces this default with 4 before any grid is built.
     */
    private int photoColumns = 3;
    private int adColumns = 2;

    /**
     * Picks the ad view type in setupAd (1 banner, 2 small, 3 big, anything else banner);
     * initViews puts the ad into the banner container only when it is 1.
     */
    private int adType = 1;

    /**
     * Set true in onCreate when ad content exists, but setupAd may clear it again before initViews
     * reads it.
     */
    private boolean adEnabled = false;

    private FrameLayout adContainer;

    /**
     * A subclass can change this before initViews runs, for example in onPreInit, to choose which
     * album opens first; initViews resets it to "Camera" if that album cannot be queried.
     */
    protected String albumName  = "Camera";

    /**
     * When true, a camera entry is put at the head of a folder before it reaches the grid, and a
     * later tap on it opens the camera.
     */
    private boolean addCameraItem = false;

    /**
     * Receives the exception text when the camera intent cannot be started, and a message when a
     * camera result has no readable image.
     */
    public abstract void showError(String text);

    /**
     * Receives the fixed capture file URI, or the image URI read from the result intent when that
     * file is absent.
     */
    public abstract void onCameraPhoto(Uri source);

    /**
     * Receives the URI returned by the gallery picker.
     */
    public abstract void onGalleryPhoto(Uri source);

    /**
     * Receives the exception text when the gallery picker cannot be started, or a message when the
     * picker returns no URI.
     */
    public abstract void onPickFailed(String err);

    /**
     * Runs in onCreate after the layout is set but before the ad setup and initViews, so views can
     * be found; column counts set here are overwritten right after.
     */
    public void onPreInit() {
    }

    /**
     * May run more than once during one setupAd call, for example once for missing content and
     * again because adObject is still null.
     */
    public void onAdUnavailable() {
    }

    /**
     * Shared callback for both background loaders: builds a new PhotoFolderAdapter from the scan
     * result, then either fills the grid with the first folder (initial load) or opens the folder
     * list (user request).
     */
    private void onPhotosLoaded(ImageMediaResult photoPaths) {
        if (photoPaths != null) {
            dismissLoadingDialog();
            List<List<ImageMediaItem>> arr = photoPaths.getFolderItems();
            photoAdapter = new PhotoFolderAdapter(this);
            if (photoListView != null) {
                photoAdapter.setListView(photoListView);
                photoAdapter.setData(photoPaths, arr);
                photoListView.setAdapter(photoAdapter);
                // Cleared before use so that later loads, started from the select-folder button,
                // open the folder list instead.
                if (pendingFirstLoad) {
                    pendingFirstLoad = false;
                    if (photoAdapter.getCount() > 0) {
                        List<ImageMediaItem> firstFolder = (List<ImageMediaItem>) photoAdapter.getItem(0);
                        // The head check keeps a camera entry from being added twice when the same
                        // folder list is shown again.
                        if(addCameraItem && firstFolder.size() > 0 && !(firstFolder.get(0)).isCameraItem()) {
                            ImageMediaItem cameraItem = new ImageMediaItem();
                            cameraItem.setCameraItem(true);
                            firstFolder.add(0, cameraItem);
                        }
                        // Creates the grid the first time; otherwise the existing fragment is
                        // reset, refilled and shown again.
                        if (firstFolder.size() > 0 && gridFragment == null) {
                            gridFragment = PhotoGridFragment.newInstance(photoColumns, adType, adColumns);
                            gridFragment.setSingleSelect(true);
                            gridFragment.setContext(SinglePhotoSelectorActivity.this);

                            gridFragment.setListener(SinglePhotoSelectorActivity.this);
                            gridFragment.setItems(firstFolder, false);
                            getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
                        } else if (firstFolder.size() > 0 && gridFragment != null) {
                            gridFragment.reset();
                            gridFragment.setContext(SinglePhotoSelectorActivity.this);
                            gridFragment.setItems(firstFolder, true);
                            FragmentTransaction ft = getSupportFragmentManager()
                                    .beginTransaction();
                            ft.show(gridFragment);
                            ft.commitAllowingStateLoss();
                        }
                    }
                } else {
                    // Path for a scan started from the select-folder button: makes the list and
                    // grid container visible, sets the folder-list title, and then animates the
                    // list in.
                    photoListView.setVisibility(View.VISIBLE);
                    findViewById(org.syneno.libadphotoselect.R.id.container).setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getString(
                            org.syneno.libadphotoselect.R.string.select_pic_doc));
                    if (selectDocHidden) {
                        selectDocIcon.setImageResource(org.syneno.libadphotoselect.R.drawable.ps_ic_select_dir_hide);
                    } else {
                        findViewById(org.syneno.libadphotoselect.R.id.selectDoc_container).setVisibility(View.INVISIBLE);
                    }
                    showPhotoList();
                }
            }
        } else {
            // A null scan result still closes the loading dialog so the screen does not stay
            // blocked.
            dismissLoadingDialog();
            Toast.makeText(SinglePhotoSelectorActivity.this,"No picture!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a background scan only if no adapter exists yet, so a finished scan is never
     * repeated; the result always arrives in onPhotosLoaded.
     */
    private void loadPhotos() {
        if (photoAdapter == null) {
            // API level 10 and below use a per-call AsyncMediaLoader; newer levels use the
            // SharedMediaLoader singleton, which is initialised here and shut down once it has
            // delivered.
            if (Build.VERSION.SDK_INT <= 10) {
                ImageMediaSource genericSource = new ImageMediaSource();
                AsyncMediaLoader processor = new AsyncMediaLoader(SinglePhotoSelectorActivity.this.getActivityContext(), genericSource);
                processor.setListener(new MediaLoadListener() {
                    @Override
                    public void onMediaLoaded(ImageMediaResult photoData) {
                        onPhotosLoaded(photoData);
                    }
                });
                processor.execute();
            } else {
                SharedMediaLoader.init(SinglePhotoSelectorActivity.this, new ImageMediaSource());
                SharedMediaLoader processor = SharedMediaLoader.getInstance();

                processor.setListener(new MediaLoadListener() {
                    @Override
                    public void onMediaLoaded(ImageMediaResult photoData) {
                        onPhotosLoaded(photoData);
                        // Shutdown comes after onPhotosLoaded so the result is handled before the
                        // singleton is torn down, and the next init starts fresh.
                        SharedMediaLoader.shutdown();
                    }
                });
                processor.execute();
            }
        }
    }

    /**
     * Slides the folder list in and dims the area behind it only when the animation has ended.
     */
    private void showPhotoList() {
        Animation anim = AnimationUtils
                .loadAnimation(this, R.anim.appear);
        photoListView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Semi-transparent black behind the open list; hideDirList and the folder tap set
                // it back to fully transparent.
                findViewById(org.syneno.libadphotoselect.R.id.piccontainer).setBackgroundColor(
                        Color.parseColor("#77000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Does nothing at all when external storage is not mounted; otherwise asks the camera app to
     * write into a fixed file that onActivityResult reads back.
     */
    public void openCamera() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File mediaStorageDir = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + "/.tmpb/");

            if (mediaStorageDir != null) {
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
            File outFile = new File(mediaStorageDir, "capture.jpg");
            // An old capture is removed first because onActivityResult treats the file's existence
            // as proof that this capture succeeded.
            if (outFile.exists()) {
                try {
                    outFile.delete();
                } catch (Exception e) {
                }
            }
            Uri captureUri = Uri.fromFile(outFile);
            Intent intent;
            try {
                intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, captureUri);
                // Request code 2 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                showError(e.toString());
            }

        }

    }

    /**
     * Request code 1 routes the result to the gallery branch of onActivityResult; a failure to
     * start goes to onPickFailed instead of showError.
     */
    public void pickFromGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            onPickFailed(e.toString());
        }
    }

    private class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCamera();
        }
    }

    private class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pickFromGallery();
        }
    }

    /**
     * Order matters: the window flags must be requested before setContentView, and setupAd must
     * run before initViews because initViews reads adView, adEnabled and adType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(org.syneno.libadphotoselect.R.layout.activity_single_photo_selector);

        onPreInit();

        setPhotoColumns(4);
        setAdColumns(2);

        // With no ad content, setupAd is skipped, so adView stays null and initViews reports
        // "ad_failed".
        if (AdImageLoader.getInstance().hasAdContent(getApplicationContext())) {
            adEnabled = true;
            setupAd();
            onAdEvent("ad_request");
        } else {
            adEnabled = false;
            adType = 1;
            onAdUnavailable();
        }
        initViews();
    }

    /**
     * Built in setupAd; shown in the banner container for type 1 and handed to the grid fragment
     * when initViews creates it.
     */
    ViewAdPhotoAd adView;

    /**
     * The ad shown in this session, taken from the stored rotation index; stays null if that index
     * is out of range or the stored JSON cannot be used.
     */
    PhotoAdObject adObject;



    /**
     * Builds the ad view, picks one ad from the stored "ad_promote" array by a rotating index,
     * advances that index for the next session, and preloads the images of the next ad.
     */
    public void setupAd() {
        switch (adType) {
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }

        // A missing stored string disables ads the same way a JSON error does.
        String content = SnapPrefUtil.get(this, "photo_ad_pref", "photo_ad_content_json");
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("ad_promote");
                // Also guards the modulo below, which would otherwise divide by zero on an empty
                // array.
                if (jsonArray.length() > 0) {
                    SharedPreferences shared = getSharedPreferences("photo_ad_pref", MODE_PRIVATE);
                    int last_show_index = shared.getInt("photo_ad_current_show_index", 0);
                    // A stored index past the end, such as 4 when the array now holds 3 ads, picks
                    // no ad this time, but the modulo below still brings the index back into
                    // range.
                    if(last_show_index < jsonArray.length()) {
                        String adStr = jsonArray.getString(last_show_index);
                         adObject = JSON.parseObject(adStr, PhotoAdObject.class);
                    }
                    // Advances the rotation with wraparound: with 3 ads and a stored index of 2,
                    // ad 2 is shown and 0 is saved.
                    shared.edit().putInt("photo_ad_current_show_index", (last_show_index + 1) % jsonArray.length()).commit();

                    shared = getSharedPreferences("photo_ad_pref", MODE_PRIVATE);
                    // Reads back the index just saved, so the block below preloads the images of
                    // the next session's ad, not the one shown now.
                    int current_show_index = shared.getInt("photo_ad_current_show_index", 0);

                    if(current_show_index < jsonArray.length()){
                        String adStr = jsonArray.getString(current_show_index);
                        // A separate local variable; the field that is shown stays untouched here.
                        PhotoAdObject adObject = JSON.parseObject(adStr, PhotoAdObject.class);
                        if(adObject != null){
                            //加载AdImage
                            String adImageUrl = adObject.getAdImageUrl();
                            if(adImageUrl != null && !adImageUrl.isEmpty()){
                                // Backslashes are removed from the stored URL before loading; the
                                // ad id goes with the image so the loader can key it.
                                adImageUrl = adImageUrl.replace("\\", "");
                                AdImageLoader.getInstance().loadImage(this, adImageUrl, adObject.getAdId());
                            }
                            //加载BannerImage
                            String bannerImageUrl = adObject.getBannerImageUrl();
                            if(bannerImageUrl != null && !bannerImageUrl.isEmpty()){
                                bannerImageUrl = bannerImageUrl.replace("\\", "");
                                AdImageLoader.getInstance().loadImage(this, bannerImageUrl, adObject.getAdId());
                            }

                        }
                    }

                }
            } catch (JSONException e) {
                // Any org.json parse failure turns ads off and falls back to the banner type.
                e.printStackTrace();
                adEnabled = false;
                adType = 1;
                onAdUnavailable();
            }
        } else {
            adEnabled = false;
            adType = 1;
            onAdUnavailable();
        }

        // Covers every path that ends without a usable ad, including an out-of-range index, so
        // adEnabled is false whenever there is nothing to show.
        if(adObject == null) {
            adEnabled = false;
            adType = 1;
            onAdUnavailable();
        }
        adView.setPhotoColumn(photoColumns, adColumns);
        // Columns are set before content so the ad view can size itself for the grid; the content
        // may be null here.
        adView.setPhotoAdContent(adObject);
    }


    /**
     * Wires the title, the ad banner, the buttons and the folder list, then tries to fill the grid
     * at once from one album folder, and only falls back to a full background scan when that gives
     * nothing.
     */
    public void initViews() {

        // Paired with the release calls in onStop and onDestroy.
        MediaCacheManager.prepare();

        // Clears any earlier list before the field is looked up again, so a repeated call starts
        // from an empty list.
        if(photoListView != null) {
            photoListView.removeAllViewsInLayout();
        }
        photoListView = null;
        photoListView = (ListView) findViewById(org.syneno.libadphotoselect.R.id.listView1);
        titleView = (TextView) findViewById(org.syneno.libadphotoselect.R.id.tx_title);

        adContainer = (FrameLayout) findViewById(org.syneno.libadphotoselect.R.id.ad_banner);

        // The banner is shown only for ad type 1 with ads enabled and a built view; every other
        // case reports "ad_failed" and hides the container.
        if (adType == 1) {
            if (adEnabled) {
                if (adView != null) {
                    onAdEvent("ad_showed");
                    adContainer.setVisibility(View.VISIBLE);
                    // Adds the ad view only when the container is empty, so calling initViews
                    // again does not attach it twice.
                    if (adContainer.getChildCount() <= 0) {
                        adContainer.addView(adView);
                    }

                    adView.showAd();

                    adContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adView.performAdClick();
                            onAdEvent("ad_clicked");
                        }
                    });
                } else {
                    onAdEvent("ad_failed");
                }
            } else {
                onAdEvent("ad_failed");
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        } else {
            onAdEvent("ad_failed");
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

        cameraButton = (ImageView) findViewById(org.syneno.libadphotoselect.R.id.single_selector_camera);
        cameraButton.setOnClickListener(new CameraClickListener());

        galleryButton = (ImageView) findViewById(org.syneno.libadphotoselect.R.id.single_selector_gallery);
        galleryButton.setOnClickListener(new GalleryClickListener());

        // Same behaviour as the back key in onKeyDown: close the folder list if it is open,
        // otherwise finish.
        findViewById(org.syneno.libadphotoselect.R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dirListShown) {
                    hideDirList();
                    dirListShown = false;
                } else {
                    finish();
                }
            }
        });
        selectDocIcon = (ImageView) findViewById(org.syneno.libadphotoselect.R.id.selectDoc);
        // Toggles the folder list; opening it starts a full scan on first use, or reuses the
        // existing adapter and shows it at once.
        findViewById(org.syneno.libadphotoselect.R.id.selectDoc_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!dirListShown) {
                    dirListShown = true;
                    // The scan path closes this dialog in onPhotosLoaded; the path with an
                    // existing adapter closes it right away.
                    showLoadingDialog();
                    if (photoAdapter == null) {
                        if (Build.VERSION.SDK_INT <= 10) {
                            ImageMediaSource genericSource = new ImageMediaSource();
                            AsyncMediaLoader processor = new AsyncMediaLoader(SinglePhotoSelectorActivity.this.getActivityContext(), genericSource);
                            processor.setListener(new MediaLoadListener() {
                                @Override
                                public void onMediaLoaded(ImageMediaResult photoData) {
                                    onPhotosLoaded(photoData);
                                }
                            });
                            processor.execute();
                        } else {
                            ImageMediaSource genericSource = new ImageMediaSource();
                            SharedMediaLoader.init(SinglePhotoSelectorActivity.this, genericSource);
                            SharedMediaLoader processor = SharedMediaLoader.getInstance();

                            processor.setListener(new MediaLoadListener() {
                                @Override
                                public void onMediaLoaded(ImageMediaResult photoData) {
                                    onPhotosLoaded(photoData);
                                    SharedMediaLoader.shutdown();
                                }
                            });
                            processor.execute();
                        }

                    } else {
                        photoListView.setVisibility(View.VISIBLE);
                        dismissLoadingDialog();
                        if (selectDocHidden) {
                            selectDocIcon.setImageResource(org.syneno.libadphotoselect.R.drawable.ps_ic_select_dir_hide);
                        }
                        titleView.setText(getResources().getString(
                                org.syneno.libadphotoselect.R.string.select_pic_doc));
                        showPhotoList();
                    }

                    // Called right after the list is requested, which can be before a background
                    // scan has finished.
                    onPhotosShown();

                } else {
                    // hideDirList does not clear the flag itself, so each caller clears it.
                    dirListShown = false;
                    hideDirList();
                    selectDocIcon.setImageResource(org.syneno.libadphotoselect.R.drawable.ps_ic_select_dir);
                }
            }
        });
        // Tapping a folder loads its photos into the grid, shows its name as the title, and slides
        // the list out.
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {

                // With no adapter yet, simulates the select-folder tap so a scan starts instead of
                // reading a null adapter.
                if (photoAdapter == null) {
                    findViewById(org.syneno.libadphotoselect.R.id.selectDoc_container).performClick();
                    return;
                }
                List<ImageMediaItem> list = (List<ImageMediaItem>) photoAdapter.getItem(position);
                // The camera entry is inserted into the adapter's own list, so it stays there for
                // later taps on the same folder.
                if(addCameraItem && list.size() > 0 && !(list.get(0)).isCameraItem()) {
                    ImageMediaItem cameraItem = new ImageMediaItem();
                    cameraItem.setCameraItem(true);
                    list.add(0, cameraItem);
                }

                selectedIndex = position;
                // The add is committed before the setters run; the commit is carried out later, so
                // the fragment is configured before it attaches.
                if (gridFragment == null) {
                    gridFragment = PhotoGridFragment.newInstance(photoColumns, adType, adColumns);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
                    gridFragment.setSingleSelect(true);
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setListener(SinglePhotoSelectorActivity.this);
                    gridFragment.setItems(list, false);
                } else {
                    gridFragment.reset();
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setItems(list, true);
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();
                    ft.show(gridFragment);
                    ft.commitAllowingStateLoss();
                }

                // The folder name is read from the adapter by the same position as the list.
                String dirName = photoAdapter.getFolderName(position);
                titleView.setText(dirName);
                Animation anim = AnimationUtils.loadAnimation(
                        SinglePhotoSelectorActivity.this, R.anim.disappear);
                photoListView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The flag is cleared only when the slide-out finishes.
                        dirListShown = false;
                        photoListView.clearAnimation();
                        photoListView.setVisibility(View.INVISIBLE);
                        if (selectDocHidden) {
                            selectDocIcon.setImageResource(org.syneno.libadphotoselect.R.drawable.ps_ic_select_dir);
                        } else {
                            findViewById(org.syneno.libadphotoselect.R.id.selectDoc_container).setVisibility(View.VISIBLE);
                        }
                        findViewById(org.syneno.libadphotoselect.R.id.piccontainer).setBackgroundColor(
                                Color.parseColor("#00000000"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
        // First tries the named album: directly under external storage when albumName equals the
        // app name with spaces removed, otherwise under the public DCIM folder.
        ImageMediaSource genericSource = new ImageMediaSource();
        ImageMediaResult data = genericSource.queryFolder(this, getString(org.syneno.libadphotoselect.R.string.app_name).replace(" ","").equals(albumName) ? Environment.getExternalStorageDirectory().toString()+ File.separator + albumName : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString()+ File.separator + albumName);
        // If the named album cannot be queried, falls back to DCIM/Camera and leaves the title
        // unchanged.
        if(data == null) {
            albumName = "Camera";
            data = genericSource.queryFolder(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+ File.separator + albumName);
        }else {
            titleView.setText(albumName);
        }
        if (data != null) {
            List<List<ImageMediaItem>> arr = data.getFolderItems();
            // An empty album folder falls back to the public Pictures folder; a null query result
            // keeps the empty list.
            if(arr.size() == 0) {
                ImageMediaResult pictures = genericSource.queryFolder(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .toString());
                if (pictures != null) arr = pictures.getFolderItems();
            }
            // Both folders empty: the first time a full background scan is started, and its first
            // folder fills the grid through pendingFirstLoad.
            if(arr.size() == 0) {
                if(photoAdapter == null) {
                    pendingFirstLoad = true;
                    loadPhotos();
                }else {
                    // With an adapter already present, only the camera entry is added to its first
                    // folder; the grid is not updated here.
                    List<ImageMediaItem> list = (List<ImageMediaItem>) photoAdapter.getItem(0);
                    if (addCameraItem && list.size() > 0 && !(list.get(0)).isCameraItem()) {
                        ImageMediaItem cameraItem = new ImageMediaItem();
                        cameraItem.setCameraItem(true);
                        list.add(0, cameraItem);
                    }
                }
            }
            else {
                List<ImageMediaItem> list = arr.get(0);
                if (addCameraItem && list.size() > 0 && !(list.get(0)).isCameraItem()) {
                    ImageMediaItem cameraItem = new ImageMediaItem();
                    cameraItem.setCameraItem(true);
                    list.add(0, cameraItem);
                }
                // arr is never empty in this branch, so one of the first two cases always handles
                // the grid.
                if (arr.size() != 0 && gridFragment == null) {
                    gridFragment = PhotoGridFragment.newInstance(photoColumns, adType, adColumns);
                    gridFragment.setSingleSelect(true);
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    getSupportFragmentManager().beginTransaction().add(org.syneno.libadphotoselect.R.id.container, gridFragment).commitAllowingStateLoss();
                    gridFragment.setListener(SinglePhotoSelectorActivity.this);
                    // This is the only place the ad view is passed to the grid fragment.
                    gridFragment.setAdView(adView);
                    gridFragment.setItems(list, false);
                } else if (arr.size() != 0 && gridFragment != null) {
                    gridFragment.reset();
                    gridFragment.setContext(this);
                    gridFragment.setItems(list, true);
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();
                    ft.show(gridFragment);
                    ft.commitAllowingStateLoss();
                } else if (list.size() > 0 && gridFragment == null) {
                    gridFragment = PhotoGridFragment.newInstance(photoColumns, adType, adColumns);
                    gridFragment.setSingleSelect(true);
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setListener(SinglePhotoSelectorActivity.this);
                    gridFragment.setItems(list, false);
                    getSupportFragmentManager().beginTransaction().add(org.syneno.libadphotoselect.R.id.container, gridFragment).commitAllowingStateLoss();
                } else if (list.size() > 0 && gridFragment != null) {
                    gridFragment.reset();
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setItems(list, true);
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();
                    ft.show(gridFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored without calling any callback.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Some pickers leave the data URI empty and put the image in the extras, which
                    // IntentUriUtil reads.
                    Uri gSource = data.getData();
                    if (gSource == null && data.getExtras() != null) {
                        gSource = IntentUriUtil.getImageUri(data);
                    }
                    if (gSource == null) {
                        onPickFailed(getResources().getString(
                                R.string.take_pic_fail));
                        return;
                    }
                    onGalleryPhoto(gSource);
                    break;
                case 2:
                    // Reads the fixed capture path that openCamera passed as EXTRA_OUTPUT, and
                    // falls back to the result intent only when no file was written there.
                    File capFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                    Uri camCap = capFile.exists() ? Uri.fromFile(capFile) : null;

                    if (camCap != null) {
                        onCameraPhoto(camCap);
                    } else if (data != null && data.getExtras() != null && IntentUriUtil.getImageUri(data) != null) {
                        camCap = IntentUriUtil.getImageUri(data);
                        onCameraPhoto(camCap);
                    } else {
                        // Neither the capture file nor the result intent gave an image.
                        showError(getResources().getString(R.string.pic_not_exist));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hook called after the photo callbacks in onPhotoClick; empty by default.
     */
    public void onItemSelected(ImageMediaItem item) {
    }

    @Override
    public void onPhotoClick(ImageMediaItem imageItem, View anchorView) {

        if (imageItem.isCameraItem()) {
            openCamera();
        } else {
            // Built from the item's file path, not from its content URI.
            onPhotoReady(Uri.fromFile(new File(imageItem.getImagePath())));

            Uri sourceUri = Uri.fromFile(new File(imageItem.getImagePath()));
            Uri ip = imageItem.getContentUri();
            // The first argument is the file URI and the second is the item's content URI,
            // whatever the parameter names in onPhotoAndSourceReady say.
            onPhotoAndSourceReady(sourceUri, ip);

            onItemSelected(imageItem);
        }
    }

    public Context getActivityContext() {
        return this;
    }

    public void onPhotoReady(Uri picUri) {
    }

    public void onPhotoAndSourceReady(Uri picUri, Uri sourceUri) {
    }

    /**
     * Animates the folder list out and restores the select-folder control and the transparent
     * background when the animation ends; it does not change dirListShown.
     */
    public void hideDirList() {
        if (photoListView != null) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.disappear);
            photoListView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checked again because onDestroy sets the field to null, and the animation
                    // can end after that.
                    if (photoListView != null) {
                        photoListView.clearAnimation();
                        photoListView.setVisibility(View.INVISIBLE);
                        if (selectDocHidden) {
                            selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
                        } else {
                            findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
                        }
                        findViewById(org.syneno.libadphotoselect.R.id.piccontainer).setBackgroundColor(
                                Color.parseColor("#00000000"));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    public void onPhotosShown() {
    }

    /**
     * The back key is always consumed: it closes an open folder list or finishes the activity, and
     * is never passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShown) {
                hideDirList();
                dirListShown = false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called with "ad_request", "ad_showed", "ad_clicked" or "ad_failed"; empty by default.
     */
    public void onAdEvent(String eventName) {
    }

    public void setSelectDocHidden(boolean v) {
        this.selectDocHidden = v;
    }

    @Override
    protected void onPause() {
        // Closes any loading dialog left open when the activity leaves the foreground.
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Frees the media cache, the grid fragment, the list view and the adapter before the
     * superclass tears down the activity.
     */
    @Override
    protected void onDestroy() {
        MediaCacheManager.release();
        if(gridFragment != null) {
            gridFragment.release();
            gridFragment = null;
        }
        if(photoListView != null) {
            photoListView.removeAllViewsInLayout();
        }
        photoListView = null;
        if(photoAdapter != null) {
            photoAdapter.dispose();
        }
        photoAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Releases the media cache each time the activity stops; onDestroy releases it again.
        MediaCacheManager.release();
        super.onStop();
    }

    /**
     * Only grids created after this call use the new value; onCreate sets 4 before initViews.
     */
    public void setPhotoColumns(int photoColumns) {
        this.photoColumns = photoColumns;
    }

    public void setAdColumns(int adColumns) {
        this.adColumns = adColumns;
    }
}
