package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.megvii.facepp.sdk.Facepp;
import com.sdk.model.util.ModelUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import org.aurona.instafilter.FilterFactory;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.preference.PreferenceUtil;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.engine.camera.CameraHolder;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.image.BitmapLoader;
import org.syneno.libfacestickercamera.view.MyImageView;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.circleProgress.CircularProgressView;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;

/**
 * Camera screen with a filtered preview, face stickers, shade bars for border aspect ratios and a
 * timed record ring.
 */
public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback
{
    /**
     * Position value that onStickerClick handles apart from the real sticker entries.
     */
    public static int noSelectionPosition = -1;
    float facePitch;
    float faceYaw;
    float faceRoll;
    String cameraParams;
    View bottomBar;
    View bottomBar2;
    View albumView;
    private GPUStickerImage stickerImage;
    private CameraHolder cameraController;
    private int previewWidth;
    private int previewHeight;
    private Bitmap vignetteOnBitmap;
    private Bitmap vignetteOffBitmap;
    private View contentView;
    private View captureView;
    private Bitmap countdownOffBitmap;
    private Bitmap gridOnBitmap;
    private Bitmap gridOffBitmap;
    private ImageView filterButton;
    private Bitmap lockIconOn;
    private Bitmap lockIconOff;
    private Bitmap hdrOnBitmap;
    private Bitmap hdrOffBitmap;
    private Bitmap beautyOpenBitmap;
    private Bitmap beautyCloseBitmap;
    private Bitmap beautyForbidBitmap;
    private Bitmap steadyOpenBitmap;
    private Bitmap steadyCloseBitmap;
    private Bitmap flashAutoBitmap;
    private Bitmap flashOpenBitmap;
    private Bitmap flashCloseBitmap;
    private Bitmap flashTorchBitmap;
    private Bitmap brightBitmap;
    private Bitmap flashLightCloseBitmap;
    private Bitmap borderBitmap;
    private Bitmap borderBitmapSide;
    private Bitmap borderBitmapTop;
    private Bitmap borderBitmapBottom;
    private Bitmap intervalOffBitmap;
    private Bitmap interval2sBitmap;
    private Bitmap highlightBitmap;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;
    private StickerAdapter stickerAdapter;
    private CircularProgressView progressView;
    private ExecutorService executor;
    private String videoPath;
    private Facepp faceDetector;
    private Bitmap defaultBackground;
    private List<StickerGroupRes> stickerGroups;
    private WBStickerMaterialRes stickerMaterial;
    private ImageView backButton2;
    private ImageView moreButton;
    private ImageView switchButton;
    private View settingPanel;
    private String shutterSoundSetting;
    private String closeAction;
    private String timeStampSetting;
    private String timeFormatSetting;
    private int[] groupCounts;
    private Facepp.b faceppConfig;
    private View modePanel;
    private View bottomRightView;
    private MyImageView beautyButton2;
    private FrameLayout faceHintLayout;
    protected FrameLayout previewContainer;
    protected int cameraRotation;


    public boolean isLockMode = false;
    protected float brightnessLevel = 0.0f;
    protected int orientation = 0;
    protected List<byte[]> frameDataList = new ArrayList<>();
    long elapsedTime = 0L;
    String currentCaption = "";
    List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
    GPUImageCameraDrawerFilter cameraDrawerFilter = null;
    int captureCount = 0;
    int exposureProgress = 20;
    int beautyLevel = 0;
    int tapCount = 0;
    int zoomCount = 0;
    int switchCount = 0;
    private boolean cameraReady = false;
    private boolean destroyed = false;
    /**
     * 16 / 9, kept as height over width for layoutShadeViews.
     */
    private float aspectRatio = 1.7777778F;
    private int gridMode = 0;
    private int beautyLevel2 = 0;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private int borderIndex2 = 0;
    private boolean drawGuides = false;
    private int maxValue = 100;
    private int defaultValue = 25;
    private ArrayList<Bitmap> bgBitmaps = new ArrayList<>();
    private ArrayList<String> pathList = new ArrayList<>();
    private boolean stickerSelected = false;
    /**
     * With the 100 ms tick this gives the record ring up to 100 steps.
     */
    private long maxRecordDurationMs = 10000L;
    private long recordInterval = 100L;
    private boolean isRecording = false;
    private boolean stopRecordingRequested = false;

    private void applyBlackBottomBarIcons() {
        isBottomBarDark = true;
        // The progress ring colors change only before the filter bar is set up; the white variant
        // always sets them. An alpha of 0x33 is about 20 percent opacity.
        if (!filterBarInitialized) {
            progressView.setmNormalColor(0x335F5259);
            progressView.setmSecondColor(0xFF5F5259);
        }
        filterButton.setImageResource(R.drawable.xml_camera_bottombar_filter_black);
        beautyButton2.setImageResource(R.drawable.xml_camera_bottombar_beauty_black);
        ((MyImageView) findViewById(R.id.camera_sticker)).setImageResource(R.drawable.xml_camera_bottombar_sticker_black);
    }

    private void applyWhiteBottomBarIcons() {
        isBottomBarDark = false;
        progressView.setmNormalColor(0x33FFFFFF);
        progressView.setmSecondColor(0xffffffff);
        filterButton.setImageResource(R.drawable.xml_camera_bottombar_filter);
        beautyButton2.setImageResource(R.drawable.xml_camera_bottombar_beauty);
        ((MyImageView) findViewById(R.id.camera_sticker)).setImageResource(R.drawable.xml_camera_bottombar_sticker);
    }

    private void applyBlackTopBarIcons() {
        backButton2.setImageResource(R.drawable.xml_camera_top_back_black);
        moreButton.setImageResource(R.drawable.xml_camera_topbar_more_black);
        switchButton.setImageResource(R.drawable.xml_camera_topbar_switch_black);
    }

    private void applyWhiteTopBarIcons() {
        backButton2.setImageResource(R.drawable.xml_camera_top_back);
        moreButton.setImageResource(R.drawable.xml_camera_topbar_more);
        switchButton.setImageResource(R.drawable.xml_camera_topbar_switch);
    }

    private void loadCameraIcons() {
        intervalOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_off);
        interval2sBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_two);
        highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_four);
        frameOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_off);
        frameOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_on);
        flashAutoBitmap = loadRawBitmap(R.drawable.lightflash_auto);
        flashOpenBitmap = loadRawBitmap(R.drawable.lightflash_open);
        flashCloseBitmap = loadRawBitmap(R.drawable.lightflash_close);
        flashTorchBitmap = loadRawBitmap(R.drawable.lightflash_torch);
        brightBitmap = loadRawBitmap(R.drawable.lightflash_light);
        flashLightCloseBitmap = loadRawBitmap(R.drawable.lightflash_light_close);
        countdownOffBitmap = loadRawBitmap(R.drawable.camera_countdown_close);
        borderBitmapSide = loadRawBitmap(R.drawable.camera_countdown_three);
        borderBitmapTop = loadRawBitmap(R.drawable.camera_countdown_five);
        borderBitmapBottom = loadRawBitmap(R.drawable.camera_countdown_seven);
        vignetteOnBitmap = loadRawBitmap(R.drawable.camera_vignette);
        vignetteOffBitmap = loadRawBitmap(R.drawable.camera_vignette_close);
        gridOnBitmap = loadRawBitmap(R.drawable.btn_gridline);
        gridOffBitmap = loadRawBitmap(R.drawable.btn_gridline_close);
        lockIconOn = loadRawBitmap(R.drawable.camera_btn_tap);
        lockIconOff = loadRawBitmap(R.drawable.camera_btn_tap_close);
        hdrOnBitmap = loadRawBitmap(R.drawable.camera_btn_hdr);
        hdrOffBitmap = loadRawBitmap(R.drawable.camera_btn_hdr_close);
        beautyOpenBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_open);
        beautyCloseBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_close);
        beautyForbidBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_forbid);
        steadyOpenBitmap = loadRawBitmap(R.drawable.camera_btn_steady_open);
        steadyCloseBitmap = loadRawBitmap(R.drawable.camera_btn_steady_close);
        borderBitmap = loadRawBitmap(R.drawable.img_camera_bottom_filter);
    }

    private void enableBorder() {
        findViewById(R.id.camera_border).setEnabled(true);
    }

    private void resetBorderEnabled() {
        findViewById(R.id.camera_border).setEnabled(true);
    }

    private void enableAllControls() {
        findViewById(R.id.camera_border).setEnabled(true);
        settingPanel.setEnabled(true);
        modePanel.setEnabled(true);
        bottomRightView.setEnabled(true);
        captureView.setEnabled(true);
    }

    private Paint createBorderPaint() {
        Paint paint = new Paint();
        // -1 is 0xFFFFFFFF, opaque white, drawn with a 10 px stroke.
        paint.setColor(-1);
        paint.setStrokeWidth(10);
        return paint;
    }

    // Polls every 50 ms until the camera holder has its preview ready.
    private void waitForCameraPreview() {
        // Set on the first call, before any preview data exists.
        cameraReady = true;
        try {
            if (cameraController.getPreviewData() == null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Polling stops once the activity is destroyed, so a pending callback does
                        // not restart it after teardown. An exception from the holder also ends
                        // it.
                        if (!destroyed) {
                            waitForCameraPreview();
                        }
                    }
                }, 50);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void updateBorderAspect() {
        // Each border type sets a height-to-width ratio for the visible preview and resizes the
        // shades. Types guarded by a positive index keep the current ratio at index 0. Types with
        // an else branch use one ratio for index 1 and another for every other index. Unlisted
        // types change nothing.
        switch (borderType) {
            case THREE_LEFT_SQUARE:
                if (borderIndex2 > 0) {
                    aspectRatio = 1.0f;
                    layoutShadeViews();
                }
                break;
            case THREE_TOP_SQUARE:
                if (borderIndex2 > 0) {
                    aspectRatio = 1.0f;
                    layoutShadeViews();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                if (borderIndex2 == 1) {
                    aspectRatio = 1.5f;
                    layoutShadeViews();
                } else {
                    aspectRatio = 1.0f;
                    layoutShadeViews();
                }
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                if (borderIndex2 == 1) {
                    aspectRatio = 0.6666667f;
                    layoutShadeViews();
                } else {
                    aspectRatio = 2.0f;
                    layoutShadeViews();
                }
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                if (borderIndex2 > 0) {
                    aspectRatio = 0.33333334f;
                    layoutShadeViews();
                }
                break;
            case THREE_LEFT_RECTANGLE:
                if (borderIndex2 > 0) {
                    aspectRatio = 1.3333334f;
                    layoutShadeViews();
                }
                break;
            case THREE_TOP_RECTANGLE:
                if (orientation > 0) {
                    aspectRatio = 1.3333334f;
                    layoutShadeViews();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                if (borderIndex2 == 1) {
                    aspectRatio = 2.0f;
                    layoutShadeViews();
                } else {
                    aspectRatio = 1.3333334f;
                    layoutShadeViews();
                }
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                if (borderIndex2 == 1) {
                    aspectRatio = 0.8888889f;
                    layoutShadeViews();
                } else {
                    aspectRatio = 2.6666667f;
                    layoutShadeViews();
                }
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                if (borderIndex2 > 0) {
                    aspectRatio = 0.44444445f;
                    layoutShadeViews();
                }
                break;
            default:
                break;
        }
    }

    // Sizes the four shade views so that the visible preview matches aspectRatio.
    private void layoutShadeViews() {
        // Compares against the width that gives exactly aspectRatio (height over width) at full
        // height. Example at 1080x1920 with ratio 2.0: 1920 / 2.0 = 960, which is at most 1080, so
        // each side shade gets (1080 - 960) / 2 = 60 px. With ratio 1.0: 1920 / 1.0 = 1920, which
        // is more than 1080, so the top and bottom shades each get (1920 - 1080) / 2 = 420 px.
        boolean widthProportionLess = this.previewWidth >= this.previewHeight / this.aspectRatio;
        // Both sizes are reset first, so at most one pair of shades is non-zero. Both stay 0
        // unless videoRadio is positive.
        this.gridMode = 0;
        this.beautyLevel2 = 0;
        if (this.videoRadio > 0) {
            if (widthProportionLess) {
                this.gridMode = Math.abs((int) ((this.previewWidth - this.previewHeight / this.aspectRatio) / 2.0F));
            } else {
                this.beautyLevel2 = Math.abs((int) ((this.previewHeight - this.previewWidth * this.aspectRatio) / 2.0F));
            }
        }

        View leftShade = this.findViewById(R.id.left_shade);
        View rightShade = this.findViewById(R.id.right_shade);
        View topShade = this.findViewById(R.id.top_shade);
        View bottomShade = this.findViewById(R.id.bottom_shade);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftShade.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightShade.getLayoutParams();
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topShade.getLayoutParams();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomShade.getLayoutParams();

        // Sizes are written only when all four views carry RelativeLayout params. The
        // setLayoutParams calls below still run to request a new layout.
        if (leftParams != null && rightParams != null && topParams != null && bottomParams != null) {
            leftParams.width = gridMode;
            rightParams.width = gridMode;
            topParams.height = beautyLevel2;
            bottomParams.height = beautyLevel2;
        }
        leftShade.setLayoutParams(leftParams);
        rightShade.setLayoutParams(rightParams);
        topShade.setLayoutParams(topParams);
        bottomShade.setLayoutParams(bottomParams);
    }

    private void loadCameraSettings() {
        shutterSoundSetting = PreferenceUtil.get(getApplicationContext(), "setting", "shutter_sound");
        closeAction = PreferenceUtil.get(getApplicationContext(), "setting", "frontmirror");
        timeStampSetting = PreferenceUtil.get(getApplicationContext(), "setting", "time_stamp");
        timeFormatSetting = PreferenceUtil.get(getApplicationContext(), "setting", "time_format");
    }

    private void setupStickerAdapter() {
        // The lists are cleared and groupCounts is rebuilt, so a repeated call starts from the
        // current stickerGroups, which must not be null.
        bgBitmaps.clear();
        pathList.clear();
        defaultBackground = BitmapLoader.decodeAsset(getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
        stickerGroupCount = stickerGroups.size();

        groupCounts = new int[stickerGroupCount];


        for (int i = 0; i < stickerGroupCount; i++) {
            groupCounts[i] = stickerGroups.get(i).getStickerCount();
        }


        stickerAdapter = new StickerAdapter(this, stickerGroups, isLockMode);
        stickerAdapter.setActionListener(new StickerAdapter.OnStickerActionListener() {
            @Override
            public void onStickerCancel(int position) {
                stickerSelected = false;
                resetFilter();
            }

            @Override
            public void onStickerClick(View view, int position) {
                // Position 0 is the cancel entry and clears the sticker effect.
                if (position == 0) {
                    stickerSelected = false;
                    resetFilter();
                } else if (position != noSelectionPosition) {
                    Log.i("camw", "you click pos:" + position);
                    Log.i("camgroup", "you click pos:" + position);
                    int posInCurrentGroup = 0;
                    if (!isStickerHidden) {
                        faceHintLayout.setVisibility(View.VISIBLE);
                    }
                    int size = 0;

                    // Map the flat list position to a group and the index inside that group.
                    for (int i = 0; i < groupCounts.length; i++) {
                        size += groupCounts[i];
                        if (position < size) {

                            selectedGroupIndex = i;
                            posInCurrentGroup = position - (size - groupCounts[i]);
                            break;
                        }
                    }
                    Log.i("camgroup", "currentSelectedGroup:" + selectedGroupIndex);
                    Log.i("camgroup", "posInCurrentGroup:" + posInCurrentGroup);

                    stickerMaterial = (WBStickerMaterialRes) stickerGroups.get(selectedGroupIndex).getStickers().get(posInCurrentGroup);
                    // Materials with a local params.txt, or packaged as assets, are applied at
                    // once. Others are downloaded first, and the listener is given the position to
                    // apply them afterwards.
                    if (stickerMaterial.isContentExist("params.txt") || stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                        Log.i("camw", "当前资源是ASSERT素材或者被下载到本地的素材");
                        try {
                            applyMaterial(stickerMaterial);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        Log.i("camw", "当前资源是网络素材且本地没有被下载  pos:" + position);
                        stickerMaterial.downloadFileOnlineRes(CameraActivity.this, new StickerDownloadListener(stickerMaterial, position));
                    }
                } else if (!isLockMode) {

                    stickerMaterial = (WBStickerMaterialRes) stickerGroups.get(0).getStickers().get(position);
                    if (stickerMaterial.isContentExist("params.txt") || stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                        try {
                            applyMaterial(stickerMaterial);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        stickerMaterial.downloadFileOnlineRes(CameraActivity.this, new StickerDownloadListener(stickerMaterial, position));
                    }

                } else {
                    Log.i("camn", "showLockNativeAd");
                    onPreviewStarted();
                }
                // The title reports "s_cancel" for position 0, or when no material has been chosen
                // yet.
                if (position != 0 && stickerMaterial != null) {

                    onTitleChanged(stickerMaterial.getUniqueName());
                } else {
                    onTitleChanged("s_cancel");
                }
            }
        });
    }

    private void resetDisplaySettings() {
        resetBorderEnabled();
        enableAllControls();

        // 1.7777778 is 16 / 9, the full-screen default. It is also pushed to CameraSettings so
        // other readers see the reset.
        aspectRatio = 1.7777778F;
        CameraSettings.setAspectRatio(aspectRatio);
        String drawBorderSetting = PreferenceUtil.get(this.getApplicationContext(), "setting", "isDrawBorder");
        // A missing preference leaves drawGuides as it was; any value other than "true" turns it
        // off.
        if (drawBorderSetting != null) {
            if ("true".equals(drawBorderSetting)) {
                drawGuides = true;
            } else {
                drawGuides = false;
            }
        }
    }

    private void initFaceDetector() {
        // Needs a live camera. The preview size is read from its current parameters, so a later
        // change of preview size does not reach the detector.
        Camera.Parameters parameters = cameraController.camera.getParameters();
        int previewWidth = parameters.getPreviewSize().width;
        int previewHeight = parameters.getPreviewSize().height;
        faceppInitResult = faceDetector.a(this, ModelUtil.readModel(this, R.raw.megviifacepp_0_4_7_model));
        faceppConfig = faceDetector.a();

        faceppConfig.c = defaultValue;
        faceppConfig.a = maxValue;
        faceppConfig.e = 0;
        faceppConfig.f = 0;
        faceppConfig.g = previewWidth;
        faceppConfig.h = previewHeight;
        faceppConfig.d = 1;


        // The filled configuration takes effect only when it is passed back here.
        faceDetector.a(faceppConfig);
    }

    private void updateFlashButton() {
        if (cameraController.camera == null) {
            contentView.setEnabled(false);
        } else {
            List<String> flashModes = cameraController.camera.getParameters().getSupportedFlashModes();
            // getSupportedFlashModes returns null when the camera has no flash control, and a
            // single mode leaves nothing to switch. The front camera keeps the button enabled in
            // either case.
            if (flashModes == null || flashModes.size() == 1) {

                contentView.setEnabled(false);
                if (cameraController.isFrontCamera()) {
                    contentView.setEnabled(true);
                }
            } else {
                contentView.setEnabled(true);
            }
        }
    }

    private class VignetteToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackEvent("vignette");
            if (vignetteEnabled) {
                vignetteButton.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;

            } else {
                vignetteButton.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;

            }
            // The new state is stored through CameraSettings.setMirrored. The filter chain is
            // rebuilt only while inProgress is false.
            CameraSettings.setMirrored(vignetteEnabled);

            if (!inProgress) {
                resetFilter();
            }
        }
    }

    private class OpenPreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The editor receives the home and save activity class names as extras.
            Intent intent = new Intent(CameraActivity.this, getEditActivity());
            intent.putExtra("PreviewActivity", getHomeActivity().getName());
            intent.putExtra("ShareActivity", getSaveActivity().getName());
            startActivity(intent);
            // Finishes this activity so that going back from the editor does not return to the
            // camera.
            finish();
        }
    }

    class ShutterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openShareActivity();
        }
    }

    // Picks a random filter that differs from the last one picked.
    private class RandomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (filterBarAdapter == null) {
                filterBarAdapter = new FilterBarData(getApplicationContext());
            }
            int count = filterBarAdapter.getCount();
            // nextInt(count - 1) yields 0..count-2, so count must be at least 2 or nextInt throws.
            // A repeat of the last pick moves up by one, and if that reaches count - 1 it moves
            // back two. Example with count 10 and last pick 8: 8 becomes 9, then 7.
            int r = new Random().nextInt(count - 1);
            if (lastFilterIndex == r) {
                r += 1;
                if (r == count - 1) {
                    r -= 2;
                }
            }
            lastFilterIndex = r;
            FilterRes filterData = (FilterRes) filterBarAdapter.getRes(r);
            if (filterData != null) {
                currentFilterType = filterData.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(filterData.getName());
                currentFilter = FilterFactory.createFilter(getApplicationContext(), filterData.getFilterType());
                resetFilter();
            }
        }
    }

    private double startDistance = 0;
    private double endDistance = 0;
    private boolean isCapturing = false;
    private int stickerGroupCount = 1;
    private int selectedGroupIndex = 0;
    private int savedExposureProgress = 0;
    private boolean isBottomBarDark = false;
    private int filterIndex = 0;
    private int lastFilterIndex = 1;
    private boolean filterEnabled = true;
    private Matrix previewMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private boolean isPaused = false;

    private boolean isRecordedLongEnough = false;
    private boolean isFlashOn = false;

    /**
     * Holds this text until initFaceDetector stores the detector's init result.
     */
    private volatile String faceppInitResult = "NotInitSuccess";
    // Advances the record progress ring; recordings shorter than one second are discarded.
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            // This local counter shadows the elapsedTime field. It advances by recordInterval per
            // tick rather than by wall time, and time spent in setProcess is taken off the sleep
            // to keep ticks near 100 ms. With the defaults the ring is set at 0, 100, ... 10000,
            // and the loop ends at 10100.
            long elapsedTime = 0;
            isRecordedLongEnough = false;

            while (elapsedTime <= maxRecordDurationMs) {
                if (!isRecording) {
                    break;
                }
                long now = System.currentTimeMillis();

                progressView.setProcess((int) elapsedTime);

                long now2 = System.currentTimeMillis();
                if (recordInterval - (now2 - now) > 0) {
                    try {
                        // An interrupted sleep is logged and the tick still counts. Only clearing
                        // isRecording ends the loop early.
                        Thread.sleep(recordInterval - (now2 - now));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                elapsedTime += recordInterval;
                if (elapsedTime > 1000) {
                    isRecordedLongEnough = true;
                }
            }

            // A stop before 1000 ms of ticks discards the clip: the file is deleted and sticker
            // rendering is re-enabled on the UI thread. Exactly 1000 counts as long enough here,
            // although the in-loop flag needs more than 1000.
            if (elapsedTime < 1000) {
                isRecordedLongEnough = false;
                stopRecordingRequested = false;
                progressView.setProcess(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerImage.setStickerEnabled(true);
                        deleteMediaFile(videoPath);
                        Toast.makeText(CameraActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                isRecordedLongEnough = true;
                // Completion runs here only if a stop was already requested. Otherwise
                // isRecordedLongEnough tells the stopping code that the clip may be finished.
                if (stopRecordingRequested) {
                    onRecordComplete();
                }
            }
        }
    };
    private Runnable recordStarter = new Runnable() {
        @Override
        public void run() {
            // Runs the timer on the executor because it sleeps between ticks and would block the
            // posting thread.
            executor.execute(recordTimer);
        }
    };

    private int lastSelectedIndex = 0;
    private Boolean hasUnlocked = false;
    private String[] stickerParams = null;
    private String stickerName = null;

    private String stickerPath = null;
    private boolean isTouchEnabled = false;
    private float minZoom = 0F;

    private float cosRotation = 1F;
    private float sinRotation = 0F;
    private float aspectScale = 1.0F;
    private boolean isStickerHidden = false;
    private boolean isFaceTracking = true;
    private int beautyLevel3 = 70;
    private WBStickerMaterialRes lastSticker = null;
    private int beautyMaxLevel = 8;
    private int videoRadio = 0;
    private boolean filterBarInitialized = false;
}
