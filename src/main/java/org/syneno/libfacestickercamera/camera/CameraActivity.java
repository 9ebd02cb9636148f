package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.megvii.facepp.sdk.Facepp;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import org.aurona.instafilter.FilterFactory;
import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import org.syneno.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.beauty.BeautyParams;
import org.syneno.libfacestickercamera.beauty.GroupFilter;
import org.syneno.libfacestickercamera.beauty.PointLocationFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseThreeInputFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseTwoInputFilter;
import org.syneno.libfacestickercamera.beauty.effect.EyeEnlargeFilter;
import org.syneno.libfacestickercamera.beauty.filter.FaceShapeFilter;
import org.syneno.libfacestickercamera.beauty.effect.LutFilter;
import org.syneno.libfacestickercamera.beauty.SkinSmoothFilter;
import org.syneno.libfacestickercamera.beauty.filter.SkinToneFilter;
import org.syneno.libfacestickercamera.gl.camera.CameraController;
import org.syneno.libfacestickercamera.gl.camera.EffectRenderer;
import org.syneno.libfacestickercamera.image.BitmapIo;
import org.syneno.libfacestickercamera.image.ImageProcessor;
import org.syneno.libfacestickercamera.image.UriUtils;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.settings.CountdownTimer;
import org.syneno.libfacestickercamera.video.VideoRecorder;
import org.syneno.libfacestickercamera.view.CameraGridView;
import org.syneno.libfacestickercamera.view.CameraToolsView;
import org.syneno.libfacestickercamera.view.MyImageView;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.circleProgress.CircleTimer;
import org.syneno.libfacestickercamera.view.circleProgress.CircularProgressView;
import org.syneno.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import org.syneno.libfacestickercamera.view.countdowntimer.ShowMessage;
import org.syneno.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import org.syneno.libfacestickercamera.view.radioview.CameraRadioView;
import org.syneno.libfacestickercamera.widget.beautyview.Beautybarview;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;
import org.syneno.libfacestickercamera.widget.stickerbar.StickerBarView;
import org.syneno.libfacestickercamera.widget.stickerbar2.StickerBarTheme3View;

/**
 * Camera screen with live filters, stickers, beauty effects, borders and video. Most capture and
 * save steps end by sending a message code to uiHandler, which runs the follow-up on the main
 * thread.
 */
public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {
    private int videoRadio = 0;
    /**
     * Static, so this value is shared by every instance and outlives the activity. It is set to
     * true once the flash light view starts after the countdown delay.
     */
    public static boolean captureReady = false;
    public static int currentIndex = -1;
    /**
     * Static and shared across instances. It is reset to false after a save completes, just before
     * the activity finishes.
     */
    public static boolean finishing = false;
    float touchDownY;
    float touchMoveX;
    float touchMoveY;
    String currentFilterName;
    View topToolbar;
    View bottomToolbar;
    View settingsPanel;
    View beautyPanel;
    View ratioPanel;
    private GPUStickerImage stickerImage;
    private EffectRenderer effectRenderer;
    private CameraController cameraController;
    private GLSurfaceView glView;
    private Camera.Size previewSize;
    private Bitmap capturedBitmap;
    private int previewWidth;
    private int previewHeight;
    private PopupWindow popupWindow;
    private PopupWindow adjustPopupWindow;
    private View adjustView;
    private View shutterPanel;
    private View countdownPanel;
    private View intervalView;
    private View flashPanel;
    private View timerPanel;
    private ImageView vignetteButton;
    private ImageView gridButton;
    private ImageView beautyButton;
    private View lightPanel;
    private boolean vignetteEnabled;
    private boolean gridEnabled;
    private Bitmap vignetteOnBitmap;
    private Bitmap vignetteOffBitmap;
    private FilterBarView filterBar;
    private StickerBarView stickerBar;
    private View contentView;
    private ImageView backButton;
    private View captureView;
    private FrameLayout borderLayout;
    private LinearLayout bottomBarLayout;
    private ShowMessage messageView;
    private TakePictureLightView takePictureLightView;
    private CountDownTimerView countDownTimerView;
    private CircleTimer circleTimer;
    private int surfaceWidth;
    private int surfaceHeight;
    private int pictureWidth;
    private int pictureHeight;
    private Bitmap countdownOffBitmap;
    private Bitmap gridOnBitmap;
    private Bitmap gridOffBitmap;
    private ImageView filterButton;
    private int bottomBarHeight;
    private int topBarHeight;
    private int screenWidth;
    private FrameLayout adjustImageLayout;
    private RectOnCamera focusRect;
    private View focusPanel;
    private View topPanel;
    private View bottomPanel;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private AnimationSet animationSet;
    private BaseTwoInputFilter beautyEffectA;
    private EyeEnlargeFilter beautyEffectB;
    private BaseThreeInputFilter brightFilter;
    private LutFilter contrastFilter;
    private SkinToneFilter skinToneFilter;
    private GPUImageVignetteFilter vignetteFilter;
    private PointLocationFilter pointLocationFilter;
    private Bitmap lockIconOn;
    private Bitmap lockIconOff;
    private Bitmap hdrOnBitmap;
    private Bitmap hdrOffBitmap;
    private Bitmap beautyOpenBitmap;
    private Bitmap beautyCloseBitmap;
    private Bitmap beautyForbidBitmap;
    private Bitmap steadyOpenBitmap;
    private Bitmap steadyCloseBitmap;
    private View flashView;
    private View flashMenuView;
    private ImageView flashButton;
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
    private ImageView modeIcon;
    private Bitmap ratioFullBitmap;
    private Bitmap ratio43Bitmap;
    private Bitmap ratio11Bitmap;
    private Bitmap ratioSelectedBitmap;
    private Bitmap ratioNormalBitmap;
    private ImageView ratioButton;
    private View ratioMenuView;
    private Camera.CameraInfo cameraInfo;
    private Camera.CameraInfo frontCameraInfo;
    private Camera.CameraInfo backCameraInfo;
    private CameraGridView gridView;
    private int[] faceColors;
    private SkinSmoothFilter beautyFilter;
    private BeautyParams beautyParams;
    private FaceShapeFilter faceShapeFilter;
    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderList;
    private FrameBorderAdapter frameBorderAdapter;
    private ImageView frameIcon;
    private CountdownTimer cameraSettings;
    private String cameraMode;
    private VideoRecorder videoRecorder;
    private CircularProgressView progressView;
    private long recordStartTime;
    private ExecutorService executor;
    private String videoPath;
    private File videoFile;
    private long freeMemory;
    private Bitmap processedBitmap;
    private int cameraRotation;
    private Facepp facepp;
    private com.c.a.a.b mediaEncoder;
    private boolean faceDetected;
    private boolean networkAvailable;
    private Uri outputUri;
    private Bitmap bitmapCache;
    private ImageProcessor imageProcessor;
    private boolean stickerLoaded;
    private List<StickerGroupRes> stickerGroups;
    private WBStickerMaterialRes stickerMaterial;
    private SeekBar beautySeekBar;
    private TextView beautyValueText;
    private int displayWidth;
    private int displayHeight;
    private FrameLayout.LayoutParams previewLayoutParams;
    private float faceRollAngle;
    private ImageView backButton2;
    private ImageView albumButton;
    private ImageView switchCameraButton;
    private ImageView moreButton;
    private View modePanel;
    private View bottomRightView;
    private View topRightView;
    private View switchFlashLightView;
    private double faceDistance;
    private String saveDirectory;
    private String fileName;
    private String timeStampSetting;
    private String timeFormatSetting;
    private int[] textureIds;
    private Facepp.b faceResult;
    private FilterBarData filterBarAdapter;
    protected GPUImageFilter currentFilter;
    private GPUImageFilter lastFilter;
    private CameraToolsView toolsView;
    private CameraRadioView radioView;
    private ImageView brightnessView;
    private ImageView countdownButton;
    private MyImageView stickerButton;
    private MyImageView beautyButton2;
    private ImageView settingButton;
    private TextView hintText;
    private FrameLayout faceHintLayout;
    private FrameLayout borderAnimLayout;
    private FilterBarTheme2View filterBarTheme;
    private StickerBarTheme3View stickerBarTheme;
    private Beautybarview beautyBar;
    private SeekBar mExposureSeekBar;
    private RelativeLayout mainPreviewLayout;
    private int borderSize;
    protected GPUFilterType currentFilterType;
    protected FrameLayout stickerLayout;
    protected FrameLayout previewLayout;
    protected Bitmap frameBitmap;
    protected int frameIndex;
    protected FSBorderInfo borderInfo;
    protected String stickerName;
    float touchDownX;
    public boolean isPreviewReady = false;
    protected boolean isBusy = false;
    /**
     * Compared against 0, 2 and 4 after a capture. 0 re-enables the shutter at once; 2 or 4 starts
     * the circle timer for that value instead.
     */
    protected float brightnessLevel = 0.0F;
    protected int pictureCount = 1;
    protected int pictureIndex = 0;
    protected List<byte[]> pictureDataList = new ArrayList<>();
    protected List<GPUFilterType> filterTypeList = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean barShown = false;
    protected int animDuration = 300;
    protected int countdownLimit = 0;
    protected int countdownValue = 0;
    boolean isFrontCamera = false;
    private boolean initialized = false;
    long lastClickTime = 0L;
    String debugStr = "";
    List<GPUImageFilter> filterList = new LinkedList<>();
    GPUImageCameraDrawerFilter cameraDrawerFilter = null;
    int frameCount = 0;
    int maxFrameCount = 20;
    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;
    private boolean paused = false;
    private boolean destroyed = false;
    private float scaleFactor = 1.0F;
    private float scaleStep = 0.1F;
    private float lastScaleFactor = 1.0F;
    private int touchMode = 2;
    private boolean isScaling = false;
    private boolean canTouch = true;
    private List<Boolean> shotFlagList = new ArrayList<>();
    private boolean isFlashOn = false;
    private boolean isTorchOn = false;
    private int cameraId = 0;
    private int displayRotation = 0;
    /**
     * Preview ratio of 16:9 (16 / 9 = 1.7777778). It is sent as "pic_ratio" unless more than one
     * layout cell is used.
     */
    private float aspectRatio = 1.7777778F;
    private int offsetX = 0;
    private int offsetY = 0;
    private int previewTop = 0;
    private boolean hdrEnabled = false;
    private boolean steadyEnabled = false;
    private boolean beautyEnabled = true;
    private boolean flashEnabled = false;
    private boolean filterBarShown = false;
    private boolean canTakePicture = true;
    private boolean stickerBarShown = false;
    private boolean firstResume = true;
    private long lastCaptureId = -1L;
    private List<GPUImageFilter> filterChain = new ArrayList<>();
    /**
     * Built from filterChain at field initialization, so filterChain must be declared above this
     * line. Otherwise it would still be null here.
     */
    private GroupFilter filterAdapter = new GroupFilter(filterChain);
    private int borderIndex = 0;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSFrameBorderManager.FrameShape lastFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isTakingPicture = false;
    private List<int[]> borderRects = new ArrayList<>();
    private int captureIndex = 0;
    private int captureTotal = 0;
    private int layoutCount = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it. For an activity
     * field that is the main thread, so posted runnables may touch views.
     */
    private Handler mainHandler = new Handler();
    private boolean settingShown = false;
    private boolean ratioShown = false;
    private boolean isVideoMode = false;
    private boolean frontFlashSupported = false;
    private boolean backFlashSupported = false;
    private int focusX = 0;
    private int focusY = 0;
    private int focusWidth = 0;
    private int focusHeight = 0;
    private int maxProgress = 100;
    private int defaultProgress = 25;
    private ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<Bitmap> thumbBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> maskBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> overlayBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> borderBitmaps = new ArrayList<>();
    private boolean firstFrame = true;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private volatile boolean isProcessing = false;
    private long startTime = 0L;
    private long endTime = 0L;
    private long lastFrameTime = 0L;
    private long frameInterval = 0L;
    private int recordWidth = 0;
    private int recordHeight = 0;
    private int recordRotation = 0;
    private int recordState = 1;
    private boolean canRecord = true;
    private boolean isRecordingPaused = false;
    private int recordFrameCount = 0;
    private boolean hasAudio = false;
    private boolean audioStarted = false;
    private boolean showFilter = true;
    private boolean showSticker = true;
    private boolean showBeauty = true;
    private boolean showBorder = true;
    private boolean isCountingDown = false;
    private boolean isSwitchingCamera = false;
    private boolean isVideoSaving = false;
    /**
     * 10000 ms, so one recording lasts at most 10 seconds.
     */
    private long maxRecordDurationMs = 10000L;
    private long recordInterval = 100L;
    private boolean isZooming = false;
    private boolean isRecording = false;
    private boolean needFaceDetect = true;
    private boolean faceDetectStarted = false;
    private boolean faceModelLoaded = false;
    /**
     * Fields initialize in declaration order and cameraRotation is not yet assigned, so this
     * always starts at 0. Later changes to cameraRotation are not reflected here.
     */
    int defaultMode = cameraRotation;
    private boolean finishOnSave = false;
    private boolean firstLaunch = true;

    // Hides the panels and shows them again a second later, every two seconds, until destroyed.
    private Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                // The next cycle is posted before the panels are hidden, so the loop keeps running
                // until destroyed is set. Each pass hides the panels at 0 ms and shows them at
                // 1000 ms of a 2000 ms period.
                mainHandler.postDelayed(CameraActivity.this.previewRunnable, 2000L);
                hidePanels();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPanels();
                    }
                }, 1000L);
            }
        }
    };
    /**
     * Bound to the main thread like mainHandler. Background threads and runnables send these
     * message codes to hand work back to the UI.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // The camera reported no usable size.
                case 14720:
                    Toast.makeText(CameraActivity.this, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;
                // Cropping the captured picture failed. The capture bitmap and working resources
                // are freed before the toast so memory is returned even on failure.
                case 22102:
                    recycleBitmap(capturedBitmap);
                    Toast.makeText(getApplication(), "Crop Bitmap failure", Toast.LENGTH_LONG).show();
                    releaseResources();
                    break;
                case 22359:
                    // Rendering is switched to on-demand while a capture is processed. It goes
                    // back to continuous in the 24672 and 24929 branches.
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    circleTimer.setVisibility(View.INVISIBLE);
                    // The shot lists are cleared on a worker thread. It then chains back through
                    // 25700 and 25443, so processing of the captured bitmap always starts on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + (Debug.getNativeHeapAllocatedSize() / 1024L));
                            pictureDataList.size();
                            shotFlagList.clear();
                            pictureDataList.clear();
                            filterTypeList.clear();
                            flagList.clear();
                            uiHandler.sendEmptyMessage(25700);
                        }
                    }).start();
                    break;
                case 22616:
                    disableCameraBorder();
                    updateBorderAspect();
                    // Cell counts are one-based here, so the next cell to draw is layoutCount + 1.
                    drawLayout(borderInfo.getLayoutType(), layoutCount + 1);
                    // The preview restarts before the shutter state is decided, so every branch
                    // below sees a live preview.
                    cameraController.camera.startPreview();
                    if (brightnessLevel == 0.0F) {
                        canTakePicture = true;
                        switchFlashLightView.setEnabled(true);
                        findViewById(R.id.camera_shutter).setEnabled(true);
                        progressView.setEnabled(true);
                    } else if (brightnessLevel == 2.0F) {
                        circleTimer.start(2.0F);
                        findViewById(R.id.camera_shutter).setEnabled(false);
                    } else if (brightnessLevel == 4.0F) {
                        circleTimer.start(4.0F);
                        findViewById(R.id.camera_shutter).setEnabled(false);
                    }
                    break;
                // Reset after a capture sequence. The bitmap reference is dropped without
                // recycling, then the lists and resources are cleared and a collection is
                // requested.
                case 22873:
                    cameraController.reset();
                    isBusy = false;
                    Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + (Debug.getNativeHeapAllocatedSize() / 1024L));
                    capturedBitmap = null;
                    filterTypeList.clear();
                    flagList.clear();
                    releaseResources();
                    enableButtons();
                    System.gc();
                    break;
                // Recovery path after processing is skipped or ends. The camera may be gone by
                // now, so it is null-checked before the preview restarts.
                case 24672:
                    releaseResources();
                    recycleBitmap(capturedBitmap);
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    enableButtons();
                    isBusy = false;
                    if (cameraController != null && cameraController.camera != null) {
                        cameraController.camera.startPreview();
                    } else {
                        Toast.makeText(getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Same recovery as 24672, plus a toast reporting that the save failed.
                case 24929:
                    releaseResources();
                    recycleBitmap(capturedBitmap);
                    Toast.makeText(getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    enableButtons();
                    isBusy = false;
                    if (cameraController != null && cameraController.camera != null) {
                        cameraController.camera.startPreview();
                    } else {
                        Toast.makeText(getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Save finished. Without finishOnSave the result screen opens with the saved image
                // name and settings. With finishOnSave the image is returned to the caller as the
                // activity result.
                case 25186:
                    cameraController.reset();
                    isBusy = false;
                    Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + (Debug.getNativeHeapAllocatedSize() / 1024L));
                    filterTypeList.clear();
                    flagList.clear();
                    if (!finishOnSave) {
                        recycleBitmap(capturedBitmap);
                        releaseResources();
                        Intent intent = new Intent(CameraActivity.this, getHomeActivity());
                        intent.putExtra("bitmapio", getOriginalImageName());
                        intent.putExtra("time_state", timeStampSetting);
                        intent.putExtra("time_format", timeFormatSetting);
                        intent.putExtra("ShareActivity", getSaveActivity().getName());
                        intent.putExtra("videoradio", videoRadio);
                        // Multi-cell layouts are always square, so a ratio of 1.0 is sent instead
                        // of the preview ratio.
                        if (layoutCount > 1) {
                            intent.putExtra("pic_ratio", 1.0F);
                        } else {
                            intent.putExtra("pic_ratio", aspectRatio);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    } else {
                        // The saved image is read back from disk rather than taken from
                        // capturedBitmap.
                        Bitmap bitmap = BitmapIo.read(getOriginalImageName());
                        if (outputUri != null) {
                            String path = UriUtils.getPath(getApplicationContext(), outputUri);
                            // Any existing file at the caller's path is deleted and rewritten as a
                            // JPEG at quality 90. Write errors are only printed, and RESULT_OK is
                            // still returned.
                            File fileDesc = new File(path);
                            if (fileDesc.exists()) {
                                fileDesc.delete();
                            }
                            try {
                                FileOutputStream out = new FileOutputStream(fileDesc);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent();
                            intent.setData(outputUri);
                            setResult(RESULT_OK, intent);
                            releaseResources();
                            finish();
                        } else {
                            // With no output Uri from the caller, the image goes to a file named
                            // by saveBitmap and that file's Uri is returned.
                            Uri uri = Uri.fromFile(saveBitmap("sweetpipcam.jpg", bitmap));
                            Intent intent = new Intent();
                            intent.setData(uri);
                            setResult(RESULT_OK, intent);
                            releaseResources();
                            finish();
                        }
                    }
                    // Runs after every branch above, so the activity always finishes once a save
                    // completes.
                    finishing = false;
                    finish();
                    break;
                case 25443:
                    // A recycled bitmap would throw when drawn. A missing or recycled capture
                    // falls back to the 24672 recovery path instead.
                    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                        processCapturedBitmap(capturedBitmap);
                    } else {
                        uiHandler.sendEmptyMessage(24672);
                    }
                    break;
                // Only relays to 25443, so the worker thread in 22359 never processes the bitmap
                // itself.
                case 25700:
                    uiHandler.sendEmptyMessage(25443);
                    break;
                // Recording started: the bars slide out if shown, otherwise the progress button
                // grows from 1.0 to 1.2 scale. Controls stay disabled until 26214.
                case 25957:
                    progressView.setVideo(true);
                    if (barShown) {
                        animateBarsOut(true);
                    } else {
                        animateProgressView(1.0F, 1.2F, 0.0F, 0.0F);
                    }
                    disableControls();
                    break;
                // Recording stopped: this reverses the 1.0 to 1.2 scale and re-enables the
                // controls.
                case 26214:
                    progressView.setVideo(false);
                    animateProgressView(1.2F, 1.0F, 0.0F, 0.0F);
                    enableAllControls();
                    break;
                case 26471:
                    findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                    break;
                case 26728:
                    takePictureLightView.setVisibility(View.VISIBLE);
                    takePictureLightView.startFlash();
                    captureReady = true;
                    break;
                default:
                    break;
            }
            // Runs after every case, including codes not listed above.
            super.handleMessage(message);
        }
    };

    /**
     * Sleeps for 500 ms, so it must run off the main thread or it would freeze the UI. The UI work
     * is posted back as message 26728.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                uiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private boolean stickerChanged = false;
    private boolean filterChanged = false;
    private boolean beautyChanged = false;
    private int stickerIndex = 0;

    private class VignetteToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            trackEvent("vignette");
            // Flips the flag and its icon. The new state is persisted through
            // CameraSettings.setMirrored.
            if (vignetteEnabled != false) {
                vignetteButton.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;
            } else {
                vignetteButton.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;
            }
            CameraSettings.setMirrored(vignetteEnabled);
            // While a picture is being taken, the flag and setting change but the preview is not
            // rebuilt.
            if (!isTakingPicture)
                refreshPreview();
        }
    }

    private class GridToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            trackEvent("gridline");
            // The stored setting, not the gridEnabled field, decides the current grid state.
            if (!CameraSettings.isFrameVisible()) {
                gridView.setVisibility(View.VISIBLE);
                gridButton.setImageBitmap(gridOnBitmap);
                CameraSettings.setFrameVisible(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridButton.setImageBitmap(gridOffBitmap);
                CameraSettings.setFrameVisible(false);
            }
        }
    }

    private class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showBorderPopup(view);
        }
    }


    class ShutterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openShareActivity();
        }
    }

    private class BottomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onStickerSelected("bottom_filter");
            // The level seek bar is hidden before the filter bar is shown, so the two are never
            // visible together.
            hideLevelSeekBar();
            showFilterBar();
        }
    }

    private class RandomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (filterBarAdapter == null) {
                filterBarAdapter = new FilterBarData(getApplicationContext());
            }
            int count = filterBarAdapter.getCount();
            // nextInt(count - 1) returns 0 to count - 2. It throws if count is below 2, because
            // nextInt needs a positive bound.
            int nextIndex = new Random().nextInt(count - 1);
            // avoid picking the same filter twice in a row
            if (lastFilterIndex == nextIndex) {
                nextIndex++;
                // --count makes this test against the last valid index. Example with 10 filters:
                // the pick is 0 to 8; a repeat of 8 becomes 9, which matches 9, so 7 is used. A
                // repeat of 3 just becomes 4.
                if (nextIndex == --count) {
                    nextIndex -= 2;
                }
            }
            lastFilterIndex = nextIndex;
            GPUFilterRes filterItem = (GPUFilterRes) filterBarAdapter.getRes(nextIndex);
            // getRes may return null. In that case the click changes nothing except
            // lastFilterIndex.
            if (filterItem != null) {
                currentFilterType = filterItem.getFilterType();
                // The type is stored in the settings before the filter is built, so the choice
                // persists even if the preview refresh is skipped.
                CameraSettings.setFilterType(currentFilterType);
                showMessage(filterItem.getName());
                currentFilter = FilterFactory.createFilter(getApplicationContext(), filterItem.getFilterType());
                refreshPreview();
            }
        }
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackEvent("setting");
            Intent intent = new Intent(CameraActivity.this, getSettingActivity());
            startActivity(intent);
        }
    }
}
