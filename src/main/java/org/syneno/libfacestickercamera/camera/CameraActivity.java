package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaActionSound;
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
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.sdk.model.util.ModelUtil;
import org.aurona.lib.preference.PreferenceUtil;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;
import android.support.v7.widget.RecyclerView;
import org.syneno.libfacestickercamera.image.BitmapLoader;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import org.aurona.lib.filter.gpu.GPUImageFilterCreator;
import org.aurona.lib.util.DisplayUtil;
import org.syneno.libfacestickercamera.anim.AlphaAnimationUtils;
import org.syneno.libfacestickercamera.settings.FileSizer;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.content.res.AssetManager;
import com.alibaba.fastjson.JSON;
import org.aurona.lib.http.AsyncHttpRequest;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager.FrameShape;
import org.syneno.libfacestickercamera.beauty.effect.BlendFilter;
import org.syneno.libfacestickercamera.beauty.effect.MultiTextureBlendFilter;
import org.syneno.libfacestickercamera.image.BitmapLoader2;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libfacestickercamera.hardware.camera.PreviewSizeSelector;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.Manifest;
import android.content.pm.PackageManager;
import java.util.Calendar;
import java.util.concurrent.Executors;
import org.aurona.instafilter.FilterRenderer;
import org.aurona.lib.resource.WBImageRes;
import org.syneno.libfacestickercamera.beauty.bright.BrightFilter;
import org.syneno.libfacestickercamera.beauty.effect.FaceSlimFilter;
import org.syneno.libfacestickercamera.beauty.effect.RatioWeightFilter;
import org.syneno.libbeautiful.hair.FacePointsIndexParam;
import org.syneno.libfacestickercamera.resource.face.FacePointConfig;
import org.syneno.libfacestickercamera.image.FaceMeshMath;
import org.syneno.libfacestickercamera.image.Interpolation;
import org.syneno.libfacestickercamera.image.TextResourceReader2;
import android.graphics.Point;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import java.io.InputStream;
import android.animation.Animator;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import org.syneno.libfacestickercamera.resource.onlinestore.loader.StickerGroupLoader;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.OnlineStoreRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerJsonCache;
import org.syneno.libfacestickercamera.util.BitmapUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import com.camera.face.detect.FaceDetectionHelper;
import org.syneno.libfacestickercamera.beauty.effect.FaceEffectFilter;
import java.util.zip.ZipException;
import org.syneno.libfacestickercamera.resource.onlinestore.download.OnlineDownloader.DownloadListener;
import org.syneno.libfacestickercamera.network.NetworkUtil;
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
    private BitmapLoader2 bitmapCache;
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
	private int borderSize = 0;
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
    protected float brightnessLevel = 0.0f;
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
	private boolean showBorder = false;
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
                    recycleBackgroundBitmaps();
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
                    setFrameBackground(borderInfo.getLayoutType(), layoutCount + 1);
                    // The preview restarts before the shutter state is decided, so every branch
                    // below sees a live preview.
                    cameraController.camera.startPreview();
                    if (brightnessLevel == 0.0F) {
                        canTakePicture = true;
                        contentView.setEnabled(true);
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
                    recycleBackgroundBitmaps();
                    enableAllControls();
                    System.gc();
                    break;
                // Recovery path after processing is skipped or ends. The camera may be gone by
                // now, so it is null-checked before the preview restarts.
                case 24672:
                    recycleBackgroundBitmaps();
                    recycleBitmap(capturedBitmap);
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    enableAllControls();
                    isBusy = false;
                    if (cameraController != null && cameraController.camera != null) {
                        cameraController.camera.startPreview();
                    } else {
                        Toast.makeText(getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Same recovery as 24672, plus a toast reporting that the save failed.
                case 24929:
                    recycleBackgroundBitmaps();
                    recycleBitmap(capturedBitmap);
                    Toast.makeText(getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    enableAllControls();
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
                        recycleBackgroundBitmaps();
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
                            recycleBackgroundBitmaps();
                            finish();
                        } else {
                            // With no output Uri from the caller, the image goes to a file named
                            // by saveBitmap and that file's Uri is returned.
                            Uri uri = Uri.fromFile(saveBitmap("sweetpipcam.jpg", bitmap));
                            Intent intent = new Intent();
                            intent.setData(uri);
                            setResult(RESULT_OK, intent);
                            recycleBackgroundBitmaps();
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
                        saveBitmap(capturedBitmap);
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
                resetFilter();
        }
    }

	private class GridToggleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			trackEvent("gridline");
			if (!org.syneno.libfacestickercamera.settings.CameraSettings.isFrameVisible()) {
				gridView.setVisibility(View.VISIBLE);
				gridButton.setImageBitmap(gridOnBitmap);
				org.syneno.libfacestickercamera.settings.CameraSettings.setFrameVisible(true);
			} else {
				gridView.setVisibility(View.INVISIBLE);
				gridButton.setImageBitmap(gridOffBitmap);
				org.syneno.libfacestickercamera.settings.CameraSettings.setFrameVisible(false);
			}
		}

	}

	private class CaptureClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			showBorderPopup(v);
		}
	}

	class ShutterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openShareActivity();
		}
	}

	private class BottomFilterClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {

			onStickerSelected("bottom_filter");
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
            Random random = new Random();
            // The result falls in 0..count-2, so getCount() must be at least 2 because nextInt
            // needs a positive bound. On a repeat the index is bumped up, or dropped by one when
            // the bump would leave that range. With count 10 and last 8, a draw of 8 becomes 7;
            // with last 3, a draw of 3 becomes 4.
            int randomIndex = random.nextInt(count - 1);
            // 避免与上一次随机到的滤镜重复
            if (lastFilterIndex == randomIndex) {
                randomIndex = randomIndex + 1;
                count = count - 1;
                if (randomIndex == count) {
                    randomIndex = randomIndex - 2;
                }
            }
            lastFilterIndex = randomIndex;
            GPUFilterRes fd = (GPUFilterRes) filterBarAdapter.getRes(randomIndex);
            if (fd != null) {
                currentFilterType = fd.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(fd.getName());
                currentFilter = GPUFilterFactory.createFilterForType(getApplicationContext(), fd.getFilterType());
                resetFilter();
            }
        }
    }
	private class SettingClickListener implements View.OnClickListener {
		public void onClick(View v) {
			trackEvent("setting");
			Intent intent = new Intent(CameraActivity.this, CameraActivity.this.getSettingActivity());
			CameraActivity.this.startActivity(intent);
		}
	}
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
    private Bitmap intervalOffBitmap;
    private Bitmap interval2sBitmap;
    private Bitmap highlightBitmap;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;
    private StickerAdapter stickerAdapter;
    private Facepp faceDetector;
    private Bitmap defaultBackground;
    private ImageView switchButton;
    private View settingPanel;
    private String shutterSoundSetting;
    private final MediaActionSound shutterSound = new MediaActionSound();
    private String closeAction;
    private int[] groupCounts;
    private Facepp.b faceppConfig;
    protected FrameLayout previewContainer;


    public boolean isLockMode = false;
    protected int orientation = 0;
    protected List<byte[]> frameDataList = new ArrayList<>();
    long elapsedTime = 0L;
    String currentCaption = "";
    int captureCount = 0;
    int exposureProgress = 20;
    int beautyLevel = 0;
    int tapCount = 0;
    int zoomCount = 0;
    int switchCount = 0;
    private boolean cameraReady = false;
    private int gridMode = 0;
    private int beautyLevel2 = 0;
    private int borderIndex2 = 0;
    private boolean drawGuides = false;
    private int maxValue = 100;
    private int defaultValue = 25;
    private ArrayList<Bitmap> bgBitmaps = new ArrayList<>();
    private boolean stickerSelected = false;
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
        // Opaque white, drawn with a 10 px stroke.
        paint.setColor(Color.WHITE);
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
        defaultBackground = BitmapLoader.load(getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
        stickerGroupCount = stickerGroups.size();

        groupCounts = new int[stickerGroupCount];


        for (int i = 0; i < stickerGroupCount; i++) {
            groupCounts[i] = stickerGroups.get(i).getMaterialCount();
        }


        stickerAdapter = new StickerAdapter(this, stickerGroups, isLockMode);
        stickerAdapter.setActionListener(new StickerAdapter.OnStickerActionListener() {
            @Override
            public void onItemDeselected(int position) {
                stickerSelected = false;
                resetFilter();
            }

            @Override
            public void onItemSelected(View view, int position) {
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

                    stickerMaterial = (WBStickerMaterialRes) stickerGroups.get(selectedGroupIndex).getMaterials().get(posInCurrentGroup);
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

                    stickerMaterial = (WBStickerMaterialRes) stickerGroups.get(0).getMaterials().get(position);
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

	private class OpenPreviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The home and save activity class names travel as extras. This activity finishes
			// after starting the editor.
			Intent intent = new Intent(CameraActivity.this,
					CameraActivity.this.getEditActivity());
			intent.putExtra("PreviewActivity", CameraActivity.this.getHomeActivity().getName());
			intent.putExtra("ShareActivity", CameraActivity.this.getSaveActivity().getName());

			CameraActivity.this.startActivity(intent);
			CameraActivity.this.finish();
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
                    recordComplete();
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
    private boolean filterBarInitialized = false;
    private Bitmap mThumbnailBitmap;

    protected FrameLayout baseLayout;
    protected FrameLayout bottomContainer;
    protected int barHeight2;
    protected String filterName;

    private boolean optionEnabled = false;

    private boolean beautyOn = true;

    private boolean videoRecording = false;

    /**
     * Copied once, when the activity object is constructed. Later changes to cameraRotation are
     * not reflected here.
     */
    int initialRotation = cameraRotation;
    /**
     * Blocks its thread for 500 ms before posting message 26728 to uiHandler, so it must not run
     * on the UI thread. If interrupted, the message is never sent.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                Thread.sleep(500);
                uiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private boolean recordFinished = false;

    /**
     * Each field is nulled after recycling, so a repeated call does nothing. No view may still be
     * drawing these bitmaps once this runs.
     */
    private void recycleBitmaps() {

        if (intervalOffBitmap != null) {
            if (!intervalOffBitmap.isRecycled()) {
                intervalOffBitmap.recycle();
            }
            intervalOffBitmap = null;
        }

        if (interval2sBitmap != null) {
            if (!interval2sBitmap.isRecycled()) {
                interval2sBitmap.recycle();
            }
            interval2sBitmap = null;
        }
        if (highlightBitmap != null) {
            if (!highlightBitmap.isRecycled()) {
                highlightBitmap.recycle();
            }
            highlightBitmap = null;
        }
        if (frameOffBitmap != null) {
            if (!frameOffBitmap.isRecycled()) {
                frameOffBitmap.recycle();
            }
            frameOffBitmap = null;
        }
        if (frameOnBitmap != null) {
            if (!frameOnBitmap.isRecycled()) {
                frameOnBitmap.recycle();
            }
            frameOnBitmap = null;
        }
        if (flashAutoBitmap != null) {
            if (!flashAutoBitmap.isRecycled()) {
                flashAutoBitmap.recycle();
            }
            flashAutoBitmap = null;
        }
        if (flashOpenBitmap != null) {
            if (!flashOpenBitmap.isRecycled()) {
                flashOpenBitmap.recycle();
            }
            flashOpenBitmap = null;
        }

        if (flashCloseBitmap != null) {
            if (!flashCloseBitmap.isRecycled()) {
                flashCloseBitmap.recycle();
            }
            flashCloseBitmap = null;
        }
        if (flashTorchBitmap != null) {
            if (!flashTorchBitmap.isRecycled()) {
                flashTorchBitmap.recycle();
            }
            flashTorchBitmap = null;
        }
        if (brightBitmap != null) {
            if (!brightBitmap.isRecycled()) {
                brightBitmap.recycle();
            }
            brightBitmap = null;
        }
        if (flashLightCloseBitmap != null) {
            if (!flashLightCloseBitmap.isRecycled()) {
                flashLightCloseBitmap.recycle();
            }
            flashLightCloseBitmap = null;
        }
        if (countdownOffBitmap != null) {
            if (!countdownOffBitmap.isRecycled()) {
                countdownOffBitmap.recycle();
            }
            countdownOffBitmap = null;
        }
        if (borderBitmapSide != null) {
            if (!borderBitmapSide.isRecycled()) {
                borderBitmapSide.recycle();
            }
            borderBitmapSide = null;
        }
        if (borderBitmapTop != null) {
            if (!borderBitmapTop.isRecycled()) {
                borderBitmapTop.recycle();
            }
            borderBitmapTop = null;
        }
        if (borderBitmapBottom != null) {
            if (!borderBitmapBottom.isRecycled()) {
                borderBitmapBottom.recycle();
            }
            borderBitmapBottom = null;
        }
        if (beautyOpenBitmap != null) {
            if (!beautyOpenBitmap.isRecycled()) {
                beautyOpenBitmap.recycle();
            }
            beautyOpenBitmap = null;
        }
        if (beautyCloseBitmap != null) {
            if (!beautyCloseBitmap.isRecycled()) {
                beautyCloseBitmap.recycle();
            }
            beautyCloseBitmap = null;
        }
        if (borderBitmap != null) {
            if (!borderBitmap.isRecycled()) {
                borderBitmap.recycle();
            }
            borderBitmap = null;
        }
    }

    View filterPanel;
    View bottomBar3;

    private void showFilterBar() {
        filterBarInitialized = true;

        // Clears every child of baseLayout before the new bar is added, so nothing else may live
        // in that layout.
        baseLayout.removeAllViews();
        // Releasing the old bar also resets barShown, so the slide-in animation below runs again
        // for the new bar.
        if (filterBarTheme != null) {
            filterBarTheme.release();
            filterBarTheme = null;
            barShown = false;
        }
        filterBarTheme = new FilterBarTheme2View(this, bottomBarHeight);
        filterBarTheme
                .setOnFilterBarTheme2ViewItemClickListener(new FilterBarTheme2View.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int pos, GPUFilterRes bean) {
                        if (bean != null) {
                            currentFilterType = bean.getFilterType();
                            CameraSettings.setFilterType(currentFilterType);
                            showMessage(bean.getName());
                            filterName = bean.getName();
                            currentFilter = GPUImageFilterCreator.createACVCurveFilter(
                                    getApplicationContext(), bean.getManagerName());
                            filterIndex = pos;
                            filterPending = true;
                            resetFilter();
                        }
                    }
                });
        // A freshly built view normally has no layout params yet. The fallback is a full-width bar
        // of barHeight2 pinned to the bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBarTheme
                .getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    barHeight2);
            params.gravity = Gravity.BOTTOM;
        }
        if (baseLayout.indexOfChild(filterBarTheme) < 0)
            baseLayout.addView(filterBarTheme, params);
        if (!barShown) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.INVISIBLE);
            // Slides the bar up from barHeight2 below its resting place. At the same time the
            // progress view shrinks to 60% and moves 50 dp down.
            animateTranslationY(filterBarTheme, barHeight2, 0,
                    animDuration);
            animateProgressView(1f, 0.6f, 0, DisplayUtil.dip2px(this, 50f));
            progressView.setmNormalColor(0x33FFFFFF);
            progressView.setmSecondColor(0xFFFFFFFF);
            barShown = true;
        }
    }

    private void finishCamera() {
        finish();
    }

    private void quitCamera() {
        finish();
    }

    private void dismissPopupWindow() {
        // The reference is dropped only when the window was showing. A hidden window object is
        // kept.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void recycleBackgroundBitmaps() {
        // Clears the list after recycling, so a later call skips the loop.
        if (bgBitmaps != null && bgBitmaps.size() > 0) {
            for (int i = 0; i < bgBitmaps.size(); i++) {
                Bitmap bmp = bgBitmaps.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bgBitmaps.clear();
        }
        // The thumbnail reference stays set if it was already recycled elsewhere.
        if (mThumbnailBitmap != null && !mThumbnailBitmap.isRecycled()) {
            mThumbnailBitmap.recycle();
            mThumbnailBitmap = null;
        }
    }

    private void loadSettings() {
        // Reset so the next showFilterBar call animates the bar in.
        barShown = false;
        currentFilterType = CameraSettings.getFilterType();
        optionEnabled = CameraSettings.isFrameVisible();
        aspectRatio = CameraSettings.getAspectRatio();
        borderIndex = CameraSettings.getOrientation();
        countdownLimit = CameraSettings.getSizeLevel();
        beautyOn = CameraSettings.isBeautyOn();
    }

    private void recordComplete() {
        // Runs on the UI thread because it touches views and starts an activity. recordFinished is
        // set only when stopRecording reports true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                videoRecording = false;
                // The false argument is passed through to stopRecording unchanged.
                if (stickerImage.stopRecording(false)) {
                    // only open the result screen when the recorded file is big enough
                    if (videoFile != null && videoFile.exists()
                            && FileSizer.getFileSize(videoPath, 2) > 10.0) {
                        Intent intent = new Intent(CameraActivity.this, getShareActivity());
                        intent.putExtra("videopath", videoPath);
                        intent.putExtra("ShareVideoActivity", getGalleryActivity().getName());
                        intent.putExtra("videoradio", videoRadio);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        progressView.setProcess(0);
                        startActivity(intent);
                        // The activity finishes right after launching the preview. videoFile is
                        // cleared so the finished file is not reused.
                        finish();
                        videoFile = null;
                    } else {
                        progressView.setProcess(0);
                    }
                    recordFinished = true;
                }
            }
        });
    }

    private void toggleRecording() {
        // A second call while recording does not stop the recorder here. It opens the play screen
        // and finishes this activity.
        if (videoRecording) {
            videoRecording = false;
            Intent intent = new Intent(this, getShareActivity());
            intent.putExtra("videopath", videoPath);
            intent.putExtra("ShareVideoActivity", getGalleryActivity().getName());
            intent.putExtra("videoradio", videoRadio);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else {
            videoRecording = true;
            Log.i("camdev", "startRecording  mSurfaceWidth:" + surfaceWidth + "  mSurfaceHeight:" + surfaceHeight);
            // Preview height is passed first and width second, the reverse of the Camera.Size
            // field order. previewSize must already be set, or this throws.
            stickerImage.startRecording(videoFile, previewSize.height, previewSize.width);
        }
    }

    private long getTotalMemory(Context context) {
        // totalMem exists from API 16 on. Older devices and any failure return -1, so callers must
        // treat -1 as unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                manager.getMemoryInfo(memInfo);
                return memInfo != null ? memInfo.totalMem : -1;
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    // Point at 1.15 times the distance r from p, in the direction given by angle in degrees
    private PointF computeOffsetPoint(PointF p, float r, float angle) {
        PointF point = null;

        // Example: p = (100, 100), r = 10 and angle 90 give r = 11.5 and the point (111.5, 100).
        // Angle 180 gives about (100, 111.5).
        r = r * 1.15f;

        if (angle >= 270 && angle <= 360) {

            if (angle == 360.0f) {
                point = new PointF(p.x, p.y - r);
            } else {
                // 0.017453292519943295 is pi / 180, the degrees-to-radians factor.
                // tan(radians) * x equals sin(radians) * r, so every branch lands on the circle of
                // radius r.
                float radians = (float) ((angle - 270.0f) * 0.017453292519943295);

                float x = (float) (Math.cos(radians) * r);

                float y = (float) (Math.tan(radians) * x);

                point = new PointF(p.x - x, p.y - y);
            }

        } else if (angle >= 0 && angle <= 90) {
            if (angle == 0.0f) {
                point = new PointF(p.x, p.y - r);
            } else {
                float radians = (float) ((90.0f - angle) * 0.017453292519943295);
                float x = (float) (Math.cos(radians) * r);
                float y = (float) (Math.tan(radians) * x);

                point = new PointF(x + p.x, p.y - y);
            }
        } else if (angle > 90 && angle <= 180) {
            float radians = (float) ((angle - 90.0f) * 0.017453292519943295);
            float x = (float) (Math.cos(radians) * r);
            float y = (float) (Math.sin(radians) * r);

            point = new PointF(x + p.x, y + p.y);

        } else if (angle > 180 && angle < 270) {
            float radians = (float) ((270.0f - angle) * 0.017453292519943295);

            float x = (float) (Math.cos(radians) * r);
            float y = (float) (Math.tan(radians) * x);

            point = new PointF(p.x - x, y + p.y);
        }
        return new PointF(point.x, point.y);
    }

    private String getFilterName(GPUFilterType type) {
        String name;
        // Several enum constants map to a different display name, e.g. SURI to "Grace" and MIHO to
        // "Joan". Unlisted types fall back to "Original". A null type throws, since switching on a
        // null enum does.
        switch (type) {
            case DOGPATCH:
                name = "Dogpatch";
                break;
            case CLARENDON:
                name = "Clarendon";
                break;
            case SURI:
                name = "Grace";
                break;
            case VIVIEN:
                name = "Vivien";
                break;
            case GARBO:
                name = "Garbo";
                break;

            case AUDREY:
                name = "Audrey";
                break;
            case MONROE:
                name = "Monroe";
                break;
            case SOPHIA:
                name = "Sophia";
                break;
            case MIHO:
                name = "Joan";
                break;
            case TAYLOR:
                name = "Taylor";
                break;

            case LILIANE:
                name = "Marlene";
                break;

            case SHIRLEY:
                name = "Shirley";
                break;

            case INGRID:
                name = "Ingrid";
                break;

            case BETTY:
                name = "Betty";
                break;

            case HEPBURN:
                name = "Hepburn";
                break;

            case ALSA:
                name = "Judy";
                break;

            default:
                name = "Original";
                break;
        }
        return name;
    }

    private void animateProgressView(float startValue, float endValue, float positionX, float positionY) {
        // positionX is the starting translationY and positionY the ending one. Both act on the
        // vertical axis only.
        ObjectAnimator aniTranslate = ObjectAnimator.ofFloat(progressView, "translationY", positionX, positionY);
        ObjectAnimator aniScaleX = ObjectAnimator.ofFloat(progressView, "scaleX", startValue, endValue);
        ObjectAnimator aniScaleY = ObjectAnimator.ofFloat(progressView, "scaleY", startValue, endValue);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        set.playTogether(aniTranslate, aniScaleX, aniScaleY);
        set.start();
    }
    private void setFrameBackground(int type, int index){

        Log.i("camdevpic", "setFrameViewBackground   indexType:" + type + "   index:" + index);

        // Square frames read from the "s" folder and every other shape from "r".
        String prefixPath = "";

        if(frameShape == FSFrameBorderManager.FrameShape.SQUARE){
            prefixPath = "s";
        }else{
            prefixPath = "r";
        }
        Resources res = getApplicationContext().getResources();
        // Example: a square frame with type 3 and index 2 loads
        // "sticker_frame/frame_ani/s/frame_03.png" and "sticker_frame/frame_ani/s/frame_03_2.png".
        // "0" is always prefixed, so type 12 becomes "frame_012".
        Bitmap bitmap_preview = BitmapLoader.load(res, "sticker_frame/frame_ani/"
                + prefixPath + "/frame_0" + String.valueOf(type) + ".png");
        Bitmap bitmap_top = BitmapLoader.load(res, "sticker_frame/frame_ani/"
                + prefixPath + "/frame_0" + String.valueOf(type) + "_"
               + String.valueOf(index) + ".png");

        if(bitmap_top != null){
            Log.i("camdevpic", "bitmap_top  :" + bitmap_top.getByteCount() + "  w:" + bitmap_top.getWidth());
        }
        // Nothing changes when the indexed image fails to load.
        if (bitmap_top != null && !bitmap_top.isRecycled()) {
            Log.i("camdevpic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");
            if (frameIcon != null) {
                frameIcon.setImageBitmap(null);
            }
            frameIcon.setImageBitmap(bitmap_top);

            // The back button gets the preview image only for index 1 or lower.
            if(index <= 1){
                backButton.setImageBitmap(bitmap_preview);
            }
            AlphaAnimationUtils.startBlink(frameIcon);
        }
    }
	private int previewWidth2;
	private int previewHeight2;
	int fileCount = 0;
	int counter = 0;
	
	// Draws one captured picture into its cell of the chosen layout; after the last
	// cell the guide lines are drawn when enabled.
	private void drawLayout(Bitmap bmp, int counter){

		// The canvas wraps capturedBitmap, so every call paints onto the same bitmap and the cells
		// build up over the captures of one layout. capturedBitmap must be mutable and at least
		// size wide and size*heightRatio tall.
		Canvas canvas = new Canvas(capturedBitmap);

	int size = borderSize;
	canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	// Only RECTANGLE gets a 4:3 height. FULLSCREEN and SQUARE both use 1, so a 720 border gives
	// 720x960 for RECTANGLE and 720x720 otherwise.
	float heightRatio = 1;
	if(frameShape == FSFrameBorderManager.FrameShape.RECTANGLE)
		heightRatio = 4f/3f;
	else
		heightRatio = 1;
	
	// counter is the 1-based number of the current capture. Each layout draws its guides only in
	// the case for its last cell. A counter outside a layout's range falls into the empty default
	// and draws nothing.
	switch(borderInfo.getLayoutId()) {
	case 1:
		// Only layout 1 scales: a null source rect takes the whole bitmap and stretches it into
		// size x size*heightRatio. Every other layout draws bmp at its own pixel size, so bmp must
		// already be cell-sized.
		canvas.drawBitmap(
				bmp,
				null, 
				new Rect(0, // left
						0, // top
						size, // right
						(int) (size * heightRatio))  // bottom
						, null);
		if(drawGuides){
			Paint paint = createBorderPaint();
			// Lines are centred on their coordinates, so the outer lines are moved in by half the
			// stroke to keep the whole stroke on the canvas. A 4 px stroke gives an offset of 2,
			// which puts the top line at y=2.
			float strokeOffset = paint.getStrokeWidth()/2f;
			//T
			canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint);
			//R
			canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
			//B
			canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
			//L
			canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
		}
		break;
	case 2:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	case 3:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, 0, size*heightRatio / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, size*heightRatio/2f, size, size*heightRatio/2f, paint);
			}
			break;
		default:
		}
		break;

	case 4:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// With size 720 the columns start at 0, 240 and 480.
			canvas.drawBitmap(bmp, size / 3f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size * 2 / 3f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/3f, 0, size/3f, size*heightRatio, paint);
				canvas.drawLine(2*size/3f, 0, 2*size/3f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;

	case 5:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// With size 720 at 4:3 the rows start at 0, 320 and 640.
			canvas.drawBitmap(bmp, 0, heightRatio*size / 3f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size * 2f / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/3f, size, heightRatio*size/3f, paint);
				canvas.drawLine(0, 2f*heightRatio*size/3f, size, 2f*heightRatio*size/3f, paint);
			}
			break;
		default:
		}
		break;
	case 6:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, size*heightRatio / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
				canvas.drawLine(size/2f, size*heightRatio/2f, size, size*heightRatio/2f, paint);
			}
			break;
		default:
		}
		break;
	case 7:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2f, heightRatio*size/2f, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	case 8:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2, 0, size/2, size*heightRatio, paint);
			} 
			break;
		default:
		}

		break;
	case 9:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 3f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 3f, null);
			break;
		case 5:
			canvas.drawBitmap(bmp, 0, heightRatio*size * 2f / 3f, null);
			break;
		case 6:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size * 2f / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/3f, size, heightRatio*size/3f, paint);
				canvas.drawLine(0, 2f*heightRatio*size/3f, size, 2f*heightRatio*size/3f, paint);
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	
	case 10:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 10 splits the top row at two thirds of the width and the bottom row in
			// halves. With size 720 the second cell starts at x=480, and the guide at that x spans
			// only the top half.
			canvas.drawBitmap(bmp, (2f * size) / 3f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2f, heightRatio*size/2f, size/2f, size*heightRatio, paint);
				canvas.drawLine(2f*size/3f, 0, 2f*size/3f, heightRatio*size/2f, paint);
			}
			break;
		default:
		}
		break;
	case 11:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 11 fills the left column first, split at two thirds of the height (640 for
			// 720 at 4:3). The third capture then takes the full-height right half.
			canvas.drawBitmap(bmp, 0, heightRatio*2f*size / 3f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
				canvas.drawLine(0, 2*heightRatio*size/3f, size/2f, 2*heightRatio*size/3f, paint);
				
			}
			break;
		default:
		}
		break;
	case 12:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 12 has two full-width rows, with the upper one two thirds of the height.
			canvas.drawBitmap(bmp, 0, heightRatio*2f*size / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				
				canvas.drawLine(0, 2*heightRatio*size/3f, size, 2*heightRatio*size/3f, paint);
			}
			break;
		default:
		}
		break;
	}

	}

	/**
	 * The filter is reset and borderIndex goes back to 0 on every shape change. The 0 is also what
	 * gets stored as the orientation below.
	 */
	private void setFrameShape(FSFrameBorderManager.FrameShape shape){
		resetFilter();
		borderIndex = 0;
		frameShape = shape;
		switch (frameShape){
			// FULLSCREEN and RECTANGLE share the single-rectangle border type and differ only in
			// aspectRatio. SQUARE switches to the single-square type.
			case FULLSCREEN: // 16:9
				aspectRatio = 16.0f/9.0f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
				break;
			case RECTANGLE: // 4:3
				aspectRatio = 4f/3f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
				break;
			case SQUARE: // 1:1
				aspectRatio = 1f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_SQUARE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
				break;
		}
		layoutShadeViews();
		// The stored settings take the values just assigned above. showBorder is stored as it
		// stands, since this method never changes it.
		CameraSettings.setFrameShape(frameShape);
		CameraSettings.setAspectRatio(aspectRatio);
		CameraSettings.setShowBorder(showBorder);
		CameraSettings.setBorderType(borderType);
		CameraSettings.setOrientation(borderIndex);
	}
	private GPUImageFilter filter;
	/**
	 * This is synchronized on the activity, as resetFilter is, so changes to filter cannot
	 * interleave between the two.
	 */
	private synchronized void setFilter(GPUImageFilter newFilter, GroupFilter groupFilter) {
		// When the current filter already belongs to the group, it is swapped in place inside that
		// group. Otherwise, including the first call, the whole group is installed with the new
		// filter. Short-circuiting means groupFilter is only dereferenced here when filter is
		// non-null.
		if(filter != null && groupFilter.containsFilter(filter)) {
			this.stickerImage.switchFilter(filter, newFilter);
			filter = newFilter;
		} else {
			filter = newFilter;
			this.stickerImage.setFilter(newFilter, groupFilter);
		}
	}
	String title;
	
	private void showPopup(View v) {
		// Any popup still shown is dismissed first, so only one exists at a time. The same
		// radioView is handed to each new popup as its content.
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
		this.popupWindow = new PopupWindow(this);
		this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		this.popupWindow.setContentView(this.radioView);
		// A transparent background drawable, together with outside-touchable and focusable, lets a
		// tap outside the popup or the back key dismiss it.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		// The negative offset lifts the popup 10dp, so it overlaps the bottom edge of the anchor.
		int offsetY = -DisplayUtil.dip2px(this, 10.0F);
		this.popupWindow.showAsDropDown(v, 0, offsetY);
	}
	/**
	 * This walks subdirectories recursively and counts only non-directory entries into
	 * stickerFileCount, which the caller resets before the walk.
	 */
	private void countFiles(File f){
		File[] files = f.listFiles();               
		for(int i = 0; i < files.length; i++)
		{
		     if(files[i].isDirectory())
		     {
		          countFiles(files[i]);
		     }
		     else
		     {
		          stickerFileCount++;
		          System.out.println(files[i]);
		     }
		}	
	}
	// Logcat truncates long messages, so the text is logged in chunks of 4000 characters.
	private void logLongText(String entry, String title){
		if(entry.length() > 4000){
			
			// Each chunk's tag is the title plus its start offset. A 9000-character entry logs
			// under title0, title4000 and title8000, and the last chunk holds 1000 characters. An
			// entry of exactly 4000 characters goes out as one message.
			for (int i = 0; i < entry.length(); i+=4000) {
				if(i+4000<entry.length())
					Log.i(title+i, entry.substring(i, i+4000));
				else
					Log.i(title+i, entry.substring(i, entry.length()));
			}
		}else{
			Log.i(title, entry);
		}
		
	}
    private float eyeScale = 0.1F;
    private boolean stickerApplied = false;
    private boolean showLayeredSticker = true;
    private float stickerType = 1.0F;
    private Bitmap bitmap;
    private float stickerScale = 1;
    private int verticalOffset = 0;
    private MultiTextureBlendFilter filterSetB;
    private BlendFilter blendFilter;
    private ArrayList<Bitmap> bitmapListB = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListC = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListD = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListE = new ArrayList<>();
    private ArrayList<Bitmap> bitmapListF = new ArrayList<>();
    private int layerFrameIndex = 0;
    /**
     * Declared volatile so a change is visible across threads.
     */
    private volatile boolean releasing = false;
    private int stickerTimeFrame = 0;
    private int bgTimeFrame = 0;
    private int tongueTimeFrame = 0;
    private int faceType = 1;
    private boolean isLayeredSticker = false;
    private boolean hasBgMaterial = false;
    private boolean backgroundLoaded = false;

    /**
     * Swaps the active sticker material. Every bitmap from the previous material is recycled,
     * every filter texture is reset to defaultBackground, and then the new set is loaded. Type 3
     * loads layered face, ear and ya frames and returns early. Type 4 loads part1 and part2. Any
     * other type caches single images in bitmapCache.
     */
    private void applyMaterial(final WBStickerMaterialRes wbStickerMaterialRes) throws IOException {
        // This is assigned before any early return, so lastSticker points at this material even
        // when its params file yields nothing.
        lastSticker = wbStickerMaterialRes;
        if (wbStickerMaterialRes.getContentType() == WBRes.LocationType.ONLINE) {
            try {
                String filePath = wbStickerMaterialRes.getContentFilePath() + "/params/params.txt";
                String json_string = readTextFile(filePath);
                // A null read returns before anything is released, so the previous material stays
                // loaded and stickerApplied is left unchanged.
                if (json_string == null) {
                    return;
                }
                Log.i("lucaw", "readLocalJson  json_string:" + json_string);
                WBStickerMaterialRes jsonObject = JSON.parseObject(json_string, WBStickerMaterialRes.class);
                Log.i("lucaw", "accessParse string:" + jsonObject.toString() + "     frame:" + jsonObject.getSticker_time_frame());
                // The bg and sticker folders come from the content path, not from the JSON. A
                // content path "X" gives "X/bg" and "X/stickers".
                wbStickerMaterialRes.setBg_file(wbStickerMaterialRes.getContentFilePath() + "/bg");
                wbStickerMaterialRes.setSticker_file(wbStickerMaterialRes.getContentFilePath() + "/stickers");
                wbStickerMaterialRes.setBg_time_frame(jsonObject.getBg_time_frame());
                wbStickerMaterialRes.setSticker_time_frame(jsonObject.getSticker_time_frame());
                wbStickerMaterialRes.setTongue_time_frame(jsonObject.getTongue_time_frame());
                wbStickerMaterialRes.setEyeScale(jsonObject.getEyeScale());
                wbStickerMaterialRes.setStickerScale(jsonObject.getStickerScale());
                wbStickerMaterialRes.setFaceType(jsonObject.getFaceType());
                wbStickerMaterialRes.setStickerType(jsonObject.getStickerType());
                wbStickerMaterialRes.setPointsFace(jsonObject.getPointsFace());
                wbStickerMaterialRes.setPointsEar(jsonObject.getPointsEar());
                wbStickerMaterialRes.setPointsTooth(jsonObject.getPointsTooth());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        stickerApplied = true;
        // releasing is volatile, so other threads see this write without locking.
        releasing = true;

        // Each list is recycled before it is cleared. Clearing alone would drop the references
        // without freeing the pixel memory. Null entries are skipped because a failed decode adds
        // null to the lists.
        for (int ii = 0; ii < bitmapListF.size(); ii++) {
            Bitmap tempBM = bitmapListF.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListE.size(); ii++) {
            Bitmap tempBM = bitmapListE.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bgBitmaps.size(); ii++) {
            Bitmap tempBM = bgBitmaps.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListB.size(); ii++) {
            Bitmap tempBM = bitmapListB.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListD.size(); ii++) {
            Bitmap tempBM = bitmapListD.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        for (int ii = 0; ii < bitmapListC.size(); ii++) {
            Bitmap tempBM = bitmapListC.get(ii);
            if (tempBM != null && !tempBM.isRecycled()) {
                tempBM.recycle();
            }
        }

        bitmapListB.clear();
        bitmapListD.clear();
        bitmapListC.clear();
        bgBitmaps.clear();
        bitmapListE.clear();
        bitmapListF.clear();


        stickerType = wbStickerMaterialRes.getStickerType();
        stickerScale = wbStickerMaterialRes.getStickerScale();
        eyeScale = wbStickerMaterialRes.getEyeScale();

        // Every filter is pointed at defaultBackground before new bitmaps load, so no filter keeps
        // a texture from the lists just recycled.
        if (contrastFilter != null) {
            contrastFilter.setBitmap(defaultBackground);
        }
        if (blendFilter != null) {
            blendFilter.setBitmap2(defaultBackground);
            blendFilter.setBitmap3(defaultBackground);
            blendFilter.setBitmap4(defaultBackground);
        }
        if (beautyEffectA != null) {
            beautyEffectA.setBitmap(defaultBackground);
        }
        if (filterSetB != null) {
            filterSetB.setFirstBitmap(defaultBackground);
            filterSetB.setSecondBitmap(defaultBackground);
        }


        // The layered path runs only when a sticker folder is set. Without one, a type 3 material
        // falls through to the non-layered path below.
        if (stickerType == 3) {
            Log.i("lucasticker", "currentStickerType == 3");
            showLayeredSticker = true;
            stickerTimeFrame = wbStickerMaterialRes.getSticker_time_frame();
            bgTimeFrame = wbStickerMaterialRes.getBg_time_frame();
            tongueTimeFrame = wbStickerMaterialRes.getTongue_time_frame();
            if (stickerMaterial.getSticker_file() != null) {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager1 = getAssets();
                    // AssetManager.list returns bare names, so each name is prefixed with its
                    // folder. An empty or missing folder yields no entries and adds nothing.
                    String[] assets1 = assetManager1.list(wbStickerMaterialRes.getSticker_file() + "/face");
                    for (int t = 0; t < assets1.length; t++) {
                        Resources res1 = getApplicationContext().getResources();
                        Bitmap faceBitmap = BitmapLoader.load(res1, wbStickerMaterialRes.getSticker_file() + "/face/" + assets1[t]);
                        bitmapListB.add(faceBitmap);
                    }

                    AssetManager assetManager2 = getAssets();
                    String[] assets2 = assetManager2.list(wbStickerMaterialRes.getSticker_file() + "/ear");
                    for (int t = 0; t < assets2.length; t++) {
                        Resources res2 = getApplicationContext().getResources();
                        Bitmap earBitmap = BitmapLoader.load(res2, wbStickerMaterialRes.getSticker_file() + "/ear/" + assets2[t]);
                        bitmapListC.add(earBitmap);
                        Log.i("lucasticker", "ear path:" + wbStickerMaterialRes.getSticker_file() + "/ear/" + assets2[t]);
                    }

                    AssetManager assetManager3 = getAssets();
                    String[] assets3 = assetManager3.list(wbStickerMaterialRes.getSticker_file() + "/ya");
                    for (int t = 0; t < assets3.length; t++) {
                        Resources res3 = getApplicationContext().getResources();
                        Bitmap yaBitmap = BitmapLoader.load(res3, wbStickerMaterialRes.getSticker_file() + "/ya/" + assets3[t]);
                        bitmapListD.add(yaBitmap);
                        Log.i("lucasticker", "ya path:" + wbStickerMaterialRes.getSticker_file() + "/ya/" + assets3[t]);
                    }
                } else {
                    File rootfile = new File(stickerMaterial.getSticker_file() + "/face");
                    File[] files = rootfile.listFiles();
                    // listFiles returns null when the path is not a readable directory, so that
                    // list stays empty. BitmapFactory.decodeFile returns null for undecodable
                    // files, and that null is stored as is.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            Bitmap faceBitmap = BitmapFactory.decodeFile(files[i].getPath());
                            bitmapListB.add(faceBitmap);
                        }
                    }

                    rootfile = new File(stickerMaterial.getSticker_file() + "/ear");
                    files = rootfile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            Bitmap earBitmap = BitmapFactory.decodeFile(files[i].getPath());
                            bitmapListC.add(earBitmap);
                        }
                    }

                    rootfile = new File(stickerMaterial.getSticker_file() + "/ya");
                    files = rootfile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            Bitmap yaBitmap = BitmapFactory.decodeFile(files[i].getPath());
                            bitmapListD.add(yaBitmap);
                        }
                    }
                }

                isLayeredSticker = true;

                // Both indices restart so playback of the new set begins at its first frame.
                frameIndex = 0;
                layerFrameIndex = 0;

                resetFilter();
                return;
            }
        }


        isLayeredSticker = false;

        // The scales are reapplied only when the face type changes. If beautyEffectA is null,
        // faceType keeps its old value, so the change is tried again on the next call. Types
        // outside 1 to 6 update faceType but leave the scales untouched.
        if (faceType != wbStickerMaterialRes.getFaceType()) {
            if (beautyEffectA != null) {
                faceType = wbStickerMaterialRes.getFaceType();
                if (faceType == 1) {
                    beautyEffectA.setStrength(0.96f);
                    beautyEffectA.setOpacity(0.9f);
                    beautyEffectA.setRadius(0.95f);
                    beautyEffectA.setSharpness(0.9f);
                } else if (faceType == 2) {
                    beautyEffectA.setStrength(1.04f);
                    beautyEffectA.setOpacity(0.87f);
                    beautyEffectA.setRadius(0.98f);
                    beautyEffectA.setSharpness(0.8f);
                } else if (faceType == 3) {
                    beautyEffectA.setStrength(0.0f);
                    beautyEffectA.setOpacity(0.98f);
                    beautyEffectA.setRadius(1.35f);
                    beautyEffectA.setSharpness(0f);
                } else if (faceType == 4) {
                    beautyEffectA.setStrength(0.96f);
                    beautyEffectA.setOpacity(0.0f);
                    beautyEffectA.setRadius(0.95f);
                    beautyEffectA.setSharpness(0.9f);
                } else if (faceType == 5) {
                    beautyEffectA.setStrength(1.08f);
                    beautyEffectA.setOpacity(0.85f);
                    beautyEffectA.setRadius(0.98f);
                    beautyEffectA.setSharpness(0.8f);
                } else if (faceType == 6) {
                    beautyEffectA.setStrength(1.09f);
                    beautyEffectA.setOpacity(0.0f);
                    beautyEffectA.setRadius(1.01f);
                    beautyEffectA.setSharpness(0f);
                }
            }
        }

        frameIndex = 0;
        layerFrameIndex = 0;

        // The shared cache is fetched again if it was never taken or has since been released.
        if (bitmapCache == null || bitmapCache.isReleased()) {
            bitmapCache = BitmapLoader2.getInstance();
        }

        if (stickerMaterial.getBg_file() != null) {
            hasBgMaterial = true;
            Log.i("lucabug", "添加前景素材");
            if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                Log.i("lucabug", "添加前景素材 ASSERT");
                AssetManager assetManager1 = getApplication().getAssets();
                String[] assets1 = assetManager1.list(wbStickerMaterialRes.getBg_file());
                for (int t = 0; t < assets1.length; t++) {
                    Resources res1 = getApplicationContext().getResources();
                    Bitmap bgBitmap = BitmapLoader.load(res1, wbStickerMaterialRes.getBg_file() + "/" + assets1[t]);
                    bgBitmaps.add(bgBitmap);
                }
            } else {
                File path1 = new File(stickerMaterial.getBg_file());
                File[] assets1 = path1.listFiles();
                if (assets1 != null) {
                    for (int t = 0; t < assets1.length; t++) {
                        // contains matches ".data" anywhere in the path, so a name like
                        // "a.data.png" is also decoded.
                        if (assets1[t].getPath().contains(".data"))
                            bgBitmaps.add(BitmapFactory.decodeFile(assets1[t].getPath()));
                    }
                }
            }
            if (beautyEffectA != null) {
                beautyEffectA.setBitmap(defaultBackground);
            }
            backgroundLoaded = true;
        } else if (beautyEffectA != null) {
            beautyEffectA.setBitmap(defaultBackground);
            backgroundLoaded = false;
            hasBgMaterial = false;
        }

        if (stickerMaterial.getSticker_file() != null) {
            if (stickerType == 4) {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager1 = getAssets();
                    String[] assets1 = assetManager1.list(wbStickerMaterialRes.getSticker_file() + "/part1");
                    for (int t = 0; t < assets1.length; t++) {
                        Resources res1 = getApplicationContext().getResources();
                        Bitmap part1Bitmap = BitmapLoader.load(res1, wbStickerMaterialRes.getSticker_file() + "/part1/" + assets1[t]);
                        bitmapListE.add(part1Bitmap);
                    }

                    AssetManager assetManager2 = getAssets();
                    String[] assets2 = assetManager2.list(wbStickerMaterialRes.getSticker_file() + "/part2");
                    for (int t = 0; t < assets2.length; t++) {
                        Resources res2 = getApplicationContext().getResources();
                        Bitmap part2Bitmap = BitmapLoader.load(res2, wbStickerMaterialRes.getSticker_file() + "/part2/" + assets2[t]);
                        bitmapListF.add(part2Bitmap);
                    }
                } else {
                    File path1 = new File(stickerMaterial.getSticker_file() + "/part1/");
                    File[] assets1 = path1.listFiles();

                    if (assets1 != null) {
                        for (int t = 0; t < assets1.length; t++) {
                            Bitmap part1Bitmap = BitmapFactory.decodeFile(assets1[t].getPath());
                            bitmapListE.add(part1Bitmap);
                        }
                    }

                    File path2 = new File(stickerMaterial.getSticker_file() + "/part2/");
                    File[] assets2 = path2.listFiles();

                    if (assets2 != null) {
                        for (int t = 0; t < assets2.length; t++) {
                            Bitmap part2Bitmap = BitmapFactory.decodeFile(assets2[t].getPath());
                            bitmapListF.add(part2Bitmap);
                        }
                    }
                }
            } else {
                if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                    AssetManager assetManager = getAssets();
                    String[] temp = assetManager.list(lastSticker.getSticker_file());
                    // At most beautyMaxLevel images are cached. With 12 entries, only the first 8
                    // in listing order are kept.
                    for (int j = 0; j < beautyMaxLevel && j < temp.length; j++) {
                        Resources res = getApplicationContext().getResources();
                        Bitmap stickerBitmap = BitmapLoader.load(res, wbStickerMaterialRes.getSticker_file() + "/" + temp[j]);
                        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                            bitmapCache.put(wbStickerMaterialRes.getSticker_file() + "/" + temp[j], stickerBitmap);
                        }
                    }
                } else {
                    File path = new File(stickerMaterial.getSticker_file());
                    File[] files = path.listFiles();
                    if (files != null) {
                        // File.listFiles guarantees no order, so which files fall within the cap
                        // can vary.
                        for (int j = 0; j < beautyMaxLevel && j < files.length; j++) {
                            Bitmap stickerBitmap = BitmapFactory.decodeFile(files[j].getPath());
                            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                                bitmapCache.put(lastSticker.getSticker_file() + "/" + files[j], stickerBitmap);
                            }
                        }
                    }
                }
            }
        }

        // The time frames are copied on the non-layered path as well, so both paths end with the
        // timing of the new material.
        stickerTimeFrame = wbStickerMaterialRes.getSticker_time_frame();
        bgTimeFrame = wbStickerMaterialRes.getBg_time_frame();
        tongueTimeFrame = wbStickerMaterialRes.getTongue_time_frame();
        resetFilter();
    }

    // Crops the captured pixels to the aspect ratio of the current border cell and scales the result.
    private boolean cropToFrame(int[] buffer, int mode, int width, int height) {
        boolean ok = false;
        Matrix m = new Matrix();
        Bitmap bm = null;
        bm = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
        if (bm != null) {
            // This is the width of the full, uncropped capture. It sizes the composite that mode 1
            // creates further down.
            borderSize = bm.getWidth();

            if (frameShape == FrameShape.SQUARE) {
                if (borderInfo.getLayoutType() == 6) {
                    if (mode == 1) aspectRatio = 2f;
                    else aspectRatio = 1f;
                }
                if (borderInfo.getLayoutType() == 7) {
                    if (mode == 1) aspectRatio = 0.5f;
                    else aspectRatio = 1f;
                }
                if (borderInfo.getLayoutType() == 10) {
                    if (mode == 1) aspectRatio = 3f / 4f;
                    else if (mode == 2) aspectRatio = 3f / 2f;
                    else if (mode == 3) aspectRatio = 1f;
                    else aspectRatio = 1f;
                }
                // In layout 11, a mode outside 1 to 3 leaves aspectRatio as it was.
                if (borderInfo.getLayoutType() == 11) {
                    if (mode == 1) aspectRatio = 4f / 3f;
                    else if (mode == 2) aspectRatio = 2f / 3f;
                    else if (mode == 3) aspectRatio = 2f;
                }
                if (borderInfo.getLayoutType() == 12) {
                    if (mode == 1) aspectRatio = 2f / 3f;
                    else aspectRatio = 1f / 3f;
                }

                // 根据最长边缩放，然后再进行裁剪
                boolean isWidth = previewWidth >= previewHeight / aspectRatio ? true : false;
                // 原始分辨率与裁剪区域的边框距离
                gridMode = 0;
                verticalOffset = 0;
                // If the preview is wider than the cell shape, the sides are trimmed; otherwise
                // the top and bottom are. For example, a 1080x1920 preview with aspectRatio 1
                // needs a height of 1080, so verticalOffset = (1920 - 1080) / 2 = 420.
                if (isWidth) {
                    gridMode = Math.abs((int) ((previewWidth - previewHeight / aspectRatio) / 2f));
                } else {
                    verticalOffset = Math.abs((int) ((previewHeight - previewWidth * aspectRatio) / 2f));
                }

            } else if (frameShape == FrameShape.RECTANGLE) {
                // The rectangle cells are 4/3 taller than the square ones. For example, layout 6
                // in mode 1 gives 2 * 4/3, about 2.67.
                if (borderInfo.getLayoutType() == 6) {
                    if (mode == 1) aspectRatio = 2f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 7) {
                    if (mode == 1) aspectRatio = 0.5f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 10) {

                    if (mode == 1) aspectRatio = 3f / 4f;
                    else if (mode == 2) aspectRatio = 3f / 2f;
                    else if (mode == 3) aspectRatio = 1f;
                    else aspectRatio = 1f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 11) {

                    if (mode == 1) aspectRatio = 4f / 3f;
                    else if (mode == 2) aspectRatio = 2f / 3f;
                    else if (mode == 3) aspectRatio = 2f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }
                if (borderInfo.getLayoutType() == 12) {

                    if (mode == 1) aspectRatio = 2f / 3f;
                    else aspectRatio = 1f / 3f;
                    aspectRatio = aspectRatio * 4 / 3f;
                }

                // 根据最长边缩放，然后再进行裁剪
                boolean isWidth = previewWidth >= previewHeight / aspectRatio ? true : false;

                // 原始分辨率与裁剪区域的边框距离
                gridMode = 0;
                verticalOffset = 0;
                if (isWidth) {
                    gridMode = Math.abs((int) ((previewWidth - previewHeight / aspectRatio) / 2f));
                } else {
                    verticalOffset = Math.abs((int) ((previewHeight - previewWidth * aspectRatio) / 2f));
                }

            }

            // The margin found in preview pixels is scaled into capture pixels. For example, a
            // 720x1280 capture, a 1080x1920 preview and aspectRatio 1 give ratio 0.667, sY 280,
            // and a 720-wide span, so sX is 0.
            float ratio = 1;
            int sX = 0;
            int sY = 0;
            if (aspectRatio >= 1) {
                ratio = (float) bm.getHeight() / previewHeight;
                sY = Math.abs((int) (verticalOffset * ratio));
                float temp = (bm.getHeight() - sY * 2) / aspectRatio;
                sX = (int) ((bm.getWidth() - temp) / 2f);
            } else {
                ratio = (float) bm.getWidth() / (previewWidth);
                sX = Math.abs((int) (gridMode * ratio));
                float temp = (bm.getWidth() - sX * 2) * aspectRatio;
                sY = (int) ((bm.getHeight() - temp) / 2f);
            }

            // The starts are clamped because Bitmap.createBitmap rejects a negative x or y. The
            // bounds checks below keep x + width and y + height inside the source, which it also
            // requires.
            if (sY < 0) sY = 0;
            if (sX < 0) sX = 0;
            int tx = 0;
            int ty = 0;
            // The crop size follows the same scaling. In the example above, ty = 1280 - 560 = 720
            // and tx = 720 / 1 = 720, so the crop is 720x720 at (0, 280).
            if (aspectRatio >= 1) {
                ty = (int) (previewHeight * ratio - sY * 2);
                tx = (int) (ty / aspectRatio);
            } else {
                tx = (int) (previewWidth * ratio - sX * 2);
                ty = (int) (tx * aspectRatio);
            }
            Bitmap sbmp = null;
            if ((sX + tx) > bm.getWidth()) {
                if ((sY + ty) > bm.getHeight()) {
                    sbmp = Bitmap.createBitmap(bm, sX, 0, bm.getWidth(), bm.getHeight());
                } else {
                    sbmp = Bitmap.createBitmap(bm, sX, sY, bm.getWidth(), ty);
                }
                sbmp = Bitmap.createBitmap(bm, 0, sY, bm.getWidth(), ty);
            } else {
                if ((sY + ty) > bm.getHeight()) {
                    sbmp = Bitmap.createBitmap(bm, sX, 0, tx, bm.getHeight());
                } else {
                    sbmp = Bitmap.createBitmap(bm, sX, sY, tx, ty);
                }
            }

            // Bitmap.createBitmap may return the source itself when the crop covers it whole. The
            // identity check stops the result from being recycled along with its source.
            if (bm != null && bm != sbmp && !bm.isRecycled()) {
                bm.recycle();
            }

            // The crop is scaled so its width equals computeBorderSize(mode), and the height
            // follows aspectRatio. For example, a 720-wide crop with a 540 target scales by 0.75,
            // and aspectRatio 1 makes the result 540x540.
            int width_d = computeBorderSize(mode);
            float scale = width_d / (sbmp.getWidth() + 0.0f);
            m.postScale(scale, scale, 0, 0);
            int height_d = (int) (width_d * aspectRatio);
            Bitmap bitmap_dest = Bitmap.createBitmap(width_d, height_d, Bitmap.Config.ARGB_8888);
            if (!bitmap_dest.isRecycled()) {
                Canvas canvas = new Canvas(bitmap_dest);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(sbmp, m, null);// 画图片

                if (sbmp != null && sbmp != bitmap_dest && !sbmp.isRecycled()) {
                    sbmp.recycle();
                }

                // Mode 1 discards the previous composite and allocates a new one from borderSize.
                // A width of 720 gives 720x960 for RECTANGLE and 720x720 otherwise.
                if (mode == 1) {

                    int newSize = borderSize;

                    if (capturedBitmap != null) {
                        if (!capturedBitmap.isRecycled()) {
                            capturedBitmap.recycle();
                        }
                        capturedBitmap = null;
                    }
                    if (frameShape == FrameShape.RECTANGLE) {
                        capturedBitmap = Bitmap.createBitmap(newSize, (int) (newSize * 4 / 3f), Bitmap.Config.ARGB_8888);
                    } else {
                        capturedBitmap = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
                    }
                }

                drawLayout(bitmap_dest, mode);
                // This only requests a collection after several large bitmaps were released. It
                // guarantees nothing.
                System.gc();
                ok = true;
            }
        }
        return ok;
    }


    /**
     * Cached stickers load first so the adapter has content when offline. The server list is
     * requested only when the network is available.
     */
    private void loadOnlineStickers() {

        // 从缓存文件中读取，如果联网就从联网读取
        loadCachedStickers();
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        setupStickerAdapter();
        if (!networkAvailable) {
            Toast.makeText(CameraActivity.this, getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
        } else {
            String url = NetworkUtil.buildRequestUrl("photomakeup", "stickercamera", getApplicationContext());
            AsyncHttpRequest.asyncRequest(url, new AsyncHttpRequest.Listener() {
                @Override
                public void onRequestDidFinishLoad(final String result) {
                    logLongText(result, "lucaw");
                    // new Handler() binds to the looper of the thread running this callback, and
                    // the merge and refresh run on that looper.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty response leaves the cached list unchanged.
                            if (result != null && result.length() > 0) {

                                mergeServerGroups(result);
                                // The adapter and the group counts are taken from the groups when
                                // built, so both are built again and an open bar gets the new one.
                                setupStickerAdapter();
                                if (stickerBarTheme != null) {
                                    ((RecyclerView) stickerBarTheme.findViewById(R.id.id_recyclerview_horizontal)).setAdapter(stickerAdapter);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRequestDidFailedStatus(Exception fault) {
                    try {
                        fault.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * The manager is rebuilt from the current frameShape, so call this after frameShape changes.
     */
    private void initFrameBorder() {
        if (frameBorderManager != null) {
            frameBorderManager = null;
        }

        frameBorderManager = new FSFrameBorderManager(frameShape);
    }
    private View rateView;
    private int barHeight;
    private ImageView cameraSwitchIcon;
    private ImageView backIcon;
    private View borderPopupView;
    private SeekBar exposureSeekBar;
    private TextView exposureText;
    private int maxExposure;
    private int minExposure;
    private FrameLayout.LayoutParams exposureTextParams;
    float faceConfidence;
    boolean toggleState = false;
    int seekBarWidth = 0;
    int seekBarLeft = 0;
    private boolean inProgress = false;
    private boolean trackTakePhoto = true;

    // 延迟500ms后向uiHandler发送消息
    Runnable delayedMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // Thread.sleep blocks whichever thread runs this, so it must not run on the main
            // thread. If interrupted, the message is never sent.
            try {
                Thread.sleep(500L);
                uiHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private boolean beautyBarShown = false;

    /**
    * 获取两个点连成的线，与X轴形成的夹角
    * @param pA
    * @param pB
    * @return 夹角代表的角度
    */
    private double calcRotationAngle(PointF pA, PointF pB) {
        // Returns a bearing in [0, 360) measured clockwise from straight up on screen, because
        // screen y grows downward. The negated atan2 gives a value r in (-180, 180]. Every branch
        // yields 90 - r, and the (90, 180] branch adds 360 to keep the result non-negative.
        // Examples: pB right of pA gives r = 0 and 90; pB above gives r = 90 and 0; pB below gives
        // r = -90 and 180; pB left gives r = -180 and 270.
        double angle = 0f;
        // 计算旋转角度，调正UI位置
        angle = - Math.toDegrees(Math.atan2(pB.y - pA.y, pB.x - pA.x));
        if (angle >= 0 && angle <=90) {
            angle = 90 - angle;
        }
        else if (angle > 90 && angle <=180) {
            angle = 90 - angle;
            angle = 360 + angle;
        }
        else if (angle < 0 && angle >=-90) {
            angle = -angle + 90;
        }
        else if (angle < -90 && angle >=-180) {
            angle = -angle + 90;
        }

        return angle;
    }

    private void selectBorder(int position) {
        // The first three grid positions are not frames, so position must be at least 3 to index
        // frameBorderList.
        int frameNo = position - 3;
        if (videoRadio != 2) {
            switchToSquare();
        }

        // The manager and list are rebuilt from the current frameShape, so the index is read
        // against the list for that shape.
        frameBorderManager = new FSFrameBorderManager(frameShape);
        frameBorderList = frameBorderManager.getResList();
        FSFrameBorderRes frameBorderRes = frameBorderList.get(frameNo);

        borderType = frameBorderRes.getBorderType();  //按下的这个边框的具体边框类型
        aspectRatio = frameBorderRes.getRatio();
        // The aspect ratio is stored before layoutShadeViews so the shade layout uses the new
        // frame's ratio.
        CameraSettings.setAspectRatio(aspectRatio);
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            layoutShadeViews();
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            layoutShadeViews();
        }

        // Any border other than the single rectangle sets inProgress. That flag stops
        // VignetteToggleListener from calling resetFilter.
        if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            inProgress = true;
        } else {
            inProgress = false;
        }

        // borderInfo must be updated before getFrameCount is read below; otherwise the count
        // belongs to the previous border.
        borderInfo.update(previewWidth2, previewHeight2, borderType);

        CameraSettings.setBorderType(borderType);

        clearTopAnimation(borderInfo.getFrameCount());

        // A single frame clears the border overlay views and turns showBorder off. Several frames
        // keep the overlay and turn it on.
        if (borderInfo.getFrameCount() == 1) {
            borderLayout.removeAllViews();
            setFrameBackground(borderInfo.getFrameCount(), 1);
            showBorder = false;
        } else {
            setFrameBackground(borderInfo.getFrameCount(), 1);
            showBorder = true;
        }

        CameraSettings.setShowBorder(showBorder);
        borderAnimLayout.setVisibility(View.VISIBLE);
    }

    private void showToolsPopup(View anchor) {
        // The previous popup is dismissed first so only one tools popup is ever attached.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(toolsView);
        // A background drawable is needed for outside touches and Back to dismiss the popup; the
        // transparent colour keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The negative offset pulls the popup up by 10dp so it overlaps the anchor.
        popupWindow.showAsDropDown(anchor, 0, -DisplayUtil.dip2px(this, 10.0F));
    }

    private void showAdjustPopup() {
        findViewById(R.id.camera_adjust_img_ly).setVisibility(View.INVISIBLE);
        // Snapshot of the current camera parameters as a flattened string, taken before the adjust
        // controls change them.
        cameraParams = cameraController.camera.getParameters().flatten();

        // The adjust view is inflated once and reused, but its items and listeners are wired again
        // on every show.
        if (adjustView == null) {
            adjustView = LayoutInflater.from(this).inflate(R.layout.view_camera_adjust, null);
        }

        hideIsoLayout(adjustView);
        setupWhiteBalanceOptions(adjustView);
        initExposureControl(adjustView);

        // The popup is one bar tall and is shown two bar heights down from the top of the window.
        adjustPopupWindow = new PopupWindow(adjustView, ViewGroup.LayoutParams.MATCH_PARENT, barHeight2, true);
        adjustPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        adjustPopupWindow.setFocusable(true);
        // ARGB colour with alpha 0x99, a partly transparent dark backdrop.
        ColorDrawable colorDrawable = new ColorDrawable(0x99242525);
        adjustPopupWindow.setBackgroundDrawable(colorDrawable);
        adjustPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        adjustPopupWindow.showAtLocation((View) findViewById(R.id.bottom_tool_parent), Gravity.TOP, 0, barHeight2 * 2);
    }

    /*
     * 曝光度seek bar
     */
    private void initExposureControl(View contentView2) {
        exposureSeekBar = (SeekBar) contentView2.findViewById(R.id.camera_adjust_seekbar);
        int padding = DisplayUtil.dip2px(getApplicationContext(), 20);//缓冲
        // Label height is 5/12 of a third of the bar, so a barHeight2 of 360 gives 50.
        int height = (int) (barHeight2 / 3f / 12 * 5);
        int topMargin = (int) (barHeight2 / 3f / 2);
        exposureText = (TextView) contentView2.findViewById(R.id.num_tv);
        // The label is sized and the camera's compensation range is read only on the first call.
        // Later calls reuse both while the view is kept.
        if (exposureTextParams == null) {
            exposureTextParams = (FrameLayout.LayoutParams) exposureText.getLayoutParams();
            exposureTextParams.height = height;
            exposureTextParams.topMargin = 0;
            int textHeight2 = DisplayUtil.px2dip(getApplication(), height);
            // The text size is set to 3/5 of the label height converted to dp.
            exposureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textHeight2 / 5f * 3);
            beautyLevel = exposureTextParams.width / 2;
            maxExposure = cameraController.camera.getParameters().getMaxExposureCompensation();
            minExposure = cameraController.camera.getParameters().getMinExposureCompensation();
        }
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                exposureProgress = exposureSeekBar.getProgress();
                //Sliding Seekbar
                float mExposure = exposureProgress / 100f;
                setExposure(mExposure);
                // The label is centred over the thumb. The track is inset by padding on each side,
                // and beautyLevel holds half the label width. Example with seekBarWidth 1000,
                // padding 60, seekBarLeft 0, progress 50 and a label 80 wide: 0.5 * 880 + 60 - 40
                // = 460.
                exposureTextParams = (FrameLayout.LayoutParams) exposureText.getLayoutParams();
                // 数字标签跟随滑块移动
                exposureTextParams.leftMargin = (int) (mExposure * (seekBarWidth - padding * 2) + seekBarLeft + padding - beautyLevel);
                exposureText.setLayoutParams(exposureTextParams);
                // Progress 50 is zero compensation. The upper half scales maxExposure and the
                // lower half scales the negative minExposure. With max 12 and min -12, progress 75
                // shows 6 and progress 25 shows -6.
                if (exposureProgress >= 50)
                {
                    float ex = (float) (exposureProgress - 50) / 50;
                    exposureText.setText(((int) (maxExposure * ex)) + "");
                } else {
                    float ex = (float) (exposureProgress - 50) / 50;
                    exposureText.setText((-(int) (minExposure * ex)) + "");
                }
            }
        });
        if (savedExposureProgress != 0) {
            exposureSeekBar.setProgress(savedExposureProgress);
            if (savedExposureProgress >= 0) {
                // A positive saved value is a compensation step and is mapped back onto the
                // 50..100 half. With maxExposure 12, a saved 6 gives 0.5 * 50 + 50 = 75.
                float ex = savedExposureProgress / (maxExposure * 1f);
                int y = (int) (ex * 50 + 50);
                exposureSeekBar.setProgress(y);
                exposureText.setText(savedExposureProgress + "");
            }
        }
    }

    private void logTakePhoto() {
        if (trackTakePhoto) {
            // An unset filter or sticker shows up as "null" in the event string.
            trackEvent("takephoto"
                    + "-filter:" + this.filterName
                    + "-sticker:" + (this.stickerMaterial != null ? this.stickerMaterial.getUniqueName() : null));
        }
    }

    private void openShareActivity() {
        Intent intent = new Intent(CameraActivity.this, getPreviewActivity());
        intent.putExtra("shared", true);
        startActivity(intent);
        // The camera activity finishes after launching the preview, so Back does not return to it.
        finish();

    }

    private void hideLevelSeekBar() {
        if (beautySeekBar.getVisibility() == View.VISIBLE) {
            beautySeekBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showBorderPopup(View anchor) {
        Log.i("borderlog", "showBorderPopupWindow");
        if (borderPopupView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null) {
                borderPopupView = inflater.inflate(R.layout.camera_border_pop_window,
                        null);
            }
        }

        popupWindow = new PopupWindow(borderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, barHeight2 * 3, true);

        if (shutterPanel == null) {
            View one2one = borderPopupView.findViewById(R.id.camera_one2one_ratio_layout);
            one2one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFrameShape(FSFrameBorderManager.FrameShape.SQUARE);
                    initFrameBorder();

                    //通知adapterdataset changed
                    frameBorderList.clear();
                    // The list is refilled in place so that frameBorderList stays the object
                    // handed to frameBorderAdapter, then the grid is told to redraw.
                    frameBorderList.addAll(frameBorderManager.getResList());
                    frameBorderAdapter.notifyDataSetChanged();

                    borderPopupView.findViewById(R.id.four2three_id_icon).setSelected(false);
                    borderPopupView.findViewById(R.id.one2one_id_icon).setSelected(true);
                }
            });
        }

        if (countdownPanel == null) {
            View four2three = borderPopupView.findViewById(R.id.camera_four2three_ratio_layout);
            four2three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFrameShape(FSFrameBorderManager.FrameShape.RECTANGLE);
                    initFrameBorder();

                    //通知adapterdataset changed
                    frameBorderList.clear();
                    frameBorderList.addAll(frameBorderManager.getResList());
                    frameBorderAdapter.notifyDataSetChanged();

                    borderPopupView.findViewById(R.id.one2one_id_icon).setSelected(false);
                    borderPopupView.findViewById(R.id.four2three_id_icon).setSelected(true);
                }
            });
        }

        if (cameraSwitchIcon == null) {
            cameraSwitchIcon = (ImageView) borderPopupView.findViewById(R.id.camera_interval_image);
        }

        // The icon reflects the current interval before the popup is shown. Values other than 0, 2
        // or 4 leave the previous bitmap in place.
        if (brightnessLevel == 0) {
            cameraSwitchIcon.setImageBitmap(null);
            cameraSwitchIcon.setImageBitmap(intervalOffBitmap);
        } else if (brightnessLevel == 2) {
            cameraSwitchIcon.setImageBitmap(null);
            cameraSwitchIcon.setImageBitmap(interval2sBitmap);
        } else if (brightnessLevel == 4) {
            cameraSwitchIcon.setImageBitmap(null);
            cameraSwitchIcon.setImageBitmap(highlightBitmap);
        }

        if (intervalView == null) {
            View interval = borderPopupView.findViewById(R.id.camera_interval_layout);
            interval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageView.setTextSize(24);
                    // Cycles the interval 0 → 2 → 4 → 0 and stores it through
                    // CameraSettings.setScale.
                    if (brightnessLevel == 0) {
                        brightnessLevel = 2;
                        messageView.setMessage(getString(R.string.interval) + " 2S", 500, 1000);
                        cameraSwitchIcon.setImageBitmap(interval2sBitmap);
                    } else if (brightnessLevel == 2) {
                        brightnessLevel = 4;
                        messageView.setMessage(getString(R.string.interval) + " 4S", 500, 1000);
                        cameraSwitchIcon.setImageBitmap(highlightBitmap);
                    } else {
                        brightnessLevel = 0;
                        messageView.setMessage(getString(R.string.manual), 500, 1000);
                        cameraSwitchIcon.setImageBitmap(intervalOffBitmap);
                    }
                    CameraSettings.setScale(brightnessLevel);
                    messageView.show();
                }
            });
        }

        if (backIcon == null) {
            backIcon = (ImageView) borderPopupView.findViewById(R.id.camera_frame_image);
        }

        if (drawGuides) {
            backIcon.setImageBitmap(frameOnBitmap);
        } else {
            backIcon.setImageBitmap(frameOffBitmap);
        }

        if (flashPanel == null) {
            View frame = borderPopupView.findViewById(R.id.camera_frame_layout);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide setting is stored as the strings "true" and "false" under
                    // "setting"/"isDrawBorder".
                    if (drawGuides) {
                        drawGuides = false;
                        backIcon.setImageBitmap(frameOffBitmap);
                        SnapPrefUtil.putString(getApplicationContext(), "setting", "isDrawBorder", "false");
                    } else {
                        drawGuides = true;
                        backIcon.setImageBitmap(frameOnBitmap);
                        SnapPrefUtil.putString(getApplicationContext(), "setting", "isDrawBorder", "true");
                    }
                }
            });
        }

        initFrameBorder();
        if (borderInfo.getFrameCount() != 1)
            borderLayout.setVisibility(View.VISIBLE);

        frameBorderList = frameBorderManager.getResList();

        if (frameBorderList != null && frameBorderList.size() >= 0) {
            frameBorderAdapter = new FrameBorderAdapter(this, frameBorderList);
            frameBorderAdapter.setItemSize(44, 44);
            Log.i("borderlog", "showBorderPopupWindow   frameBorderGridAdapter.setOnGridBorderChangeListener");
            frameBorderAdapter.setOnBorderChangeListener(new FrameBorderAdapter.FrameBorderChangeListener() {
                // Unlike selectBorder, position indexes frameBorderList directly with no offset.
                // The steps mirror selectBorder and end by dismissing the popup.
                @Override
                public void onBorderChanged(int position) {
                    //通知边框发生了变化，效果图的边框发生了变化
                    FSFrameBorderRes frameBorderRes = frameBorderList.get(position);
                    borderType = frameBorderRes.getBorderType();
                    aspectRatio = frameBorderRes.getRatio();
                    CameraSettings.setAspectRatio(aspectRatio);
                    Log.i("borderlog", "FrameItemClick ratio:" + aspectRatio);
                    if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
                        layoutShadeViews();
                    } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
                        Log.i("borderlog", "FrameItemClick RECTANGLE");
                        layoutShadeViews();
                    }

                    if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
                        Log.i("borderlogp", "mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        inProgress = true;
                    } else {
                        Log.i("borderlogp", "mCurBorderType == FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE");
                        inProgress = false;
                    }

                    borderInfo.update(previewWidth2, previewHeight2, borderType);

                    CameraSettings.setBorderType(borderType);

                    clearTopAnimation(borderInfo.getFrameCount());

                    if (borderInfo.getFrameCount() == 1) {
                        borderLayout.removeAllViews();
                        setFrameBackground(borderInfo.getFrameCount(), 1);
                        showBorder = false;
                    } else {
                        setFrameBackground(borderInfo.getFrameCount(), 1);
                        showBorder = true;
                    }

                    CameraSettings.setShowBorder(showBorder);

                    dismissPopupWindow();
                }
            });

            GridView ll = (GridView) borderPopupView.findViewById(R.id.ly_grid);
            ll.setAdapter(frameBorderAdapter);
            ll.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }

        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.half_a_white));
        // 设置好参数之后再show
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);

    }

    // 仅在模式变化时更新人脸检测配置
    private void setFaceMode(int modelStyle) {

        // The config object is fetched once and cached, and later mode changes edit that same
        // object before it is passed back.
        if (faceppConfig == null) {
            faceppConfig = faceDetector.a();
        }
        if (faceppConfig.b != modelStyle) {
            faceppConfig.b = modelStyle;
            faceDetector.a(faceppConfig);
        }
    }

    /**
     * 获得合适的预览尺寸
     *
     * @param width 传入后，返回的最接近Size的宽度
     * @return 最接近的预览尺寸
     */
    private Camera.Size getPreviewSize2(int width) {
        Camera.Size size = null;
        // Returns null while no camera is open, so callers must handle a null size.
        if (cameraController.camera == null) {
            return size;
        }
        //获得对应比例下的预览效果大小
        Camera camera = cameraController.camera;
        List<Camera.Size> allSize = camera.getParameters().getSupportedPreviewSizes();

        float ratio = 0;
        // videoRadio 0 requests a 16:9 preview and any other value requests 4:3.
        if (videoRadio == 0) {
            ratio = 1.777f;
        } else {
            ratio = 1.333f;
        }
        size = PreviewSizeSelector.getInstance().getPreviewSize(allSize, width, ratio);

        return size;
    }


    /*
     * 交互动画
     */
    private void animateBarsOut(boolean second) {
        // Each shown flag is cleared before its animation starts, so a repeat call does not
        // animate an already hidden bar again. second selects the 1.2 scale for the progress view
        // instead of 1.
        if (stickerBar != null && stickerBarShown) {
            stickerBarShown = false;
            animateTranslationY(stickerBar, 0.0F, (float) barHeight2, animDuration);
            animateProgressView(0.6f, second ? 1.2f : 1f, DisplayUtil.dip2px(CameraActivity.this, 50f), 0.0F);
        }
        if (filterBar != null && filterBarInitialized) {
            filterBarInitialized = false;
            animateTranslationY(filterBar, 0.0F, (float) barHeight2, animDuration);
            animateProgressView(0.6f, second ? 1.2f : 1f, DisplayUtil.dip2px(CameraActivity.this, 50f), 0.0F);
        }

        if (stickerBarTheme != null && stickerBarShown) {
            stickerBarShown = false;
            barShown = false;
            animateTranslationY(stickerBarTheme, 0.0F, (float) barHeight, animDuration);
            animateProgressView(0.6f, second ? 1.2f : 1f, DisplayUtil.dip2px(CameraActivity.this, 50f), 0.0F);
            bottomBarLayout.setVisibility(View.VISIBLE);

            // Restores the progress view colours that are used while the bottom bar is dark.
            if (isBottomBarDark) {
                progressView.setmNormalColor(0xFFFFFF);
                progressView.setmSecondColor(Color.BLACK);
            }
        }
        if (filterBarTheme != null && filterBarInitialized) {
            filterBarInitialized = false;
            barShown = false;
            animateTranslationY(filterBarTheme, 0.0F, (float) barHeight2, animDuration);
            animateProgressView(0.6f, second ? 1.2f : 1f, DisplayUtil.dip2px(CameraActivity.this, 50f), 0.0F);
            bottomBarLayout.setVisibility(View.VISIBLE);

            if (isBottomBarDark) {
                progressView.setmNormalColor(0xFFFFFF);
                progressView.setmSecondColor(Color.BLACK);
            }
        }

        if (beautyBar != null && beautyBarShown) {
            beautyBarShown = false;
            barShown = false;
            animateTranslationY(beautyBar, 0.0F, (float) barHeight2, animDuration);
            animateProgressView(0.6f, second ? 1.2f : 1f, DisplayUtil.dip2px(CameraActivity.this, 50f), 0.0F);
            bottomBarLayout.setVisibility(View.VISIBLE);

            if (isBottomBarDark) {
                progressView.setmNormalColor(0xFFFFFF);
                progressView.setmSecondColor(Color.BLACK);
            }
        }
        // The beauty level slider is hidden with every bar so it never stays over the bottom bar.
        if (beautySeekBar.getVisibility() == View.VISIBLE) {
            beautySeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * type 1 is an image, type 2 a video
     */
    private File createOutputFile(int type) {
        // The result stays null when the directory cannot be created or when type is neither 1 nor
        // 2, so callers must check for null.
        File mediaFile = null;
        String packageName = getApplication().getPackageName();
        String subDir = org.aurona.lib.storage.StorageUtil.getAppFolderName(packageName);
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString()
                + "/"
                + subDir);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("SquareMaker", "failed to create directory");
        } else {
            // File names carry a timestamp with one-second resolution, prefixed IMG_ or VID_ and
            // ending in .jpg or .mp4.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            } else if (type == 2) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            }

        }
        return mediaFile;
    }

 

    private void setupWhiteBalanceOptions(View parent) {

        // With one supported mode or none there is nothing to choose, so the whole white balance
        // row and its label are hidden.
        if (cameraController.camera.getParameters().getSupportedWhiteBalance() == null || cameraController.camera.getParameters()
                .getSupportedWhiteBalance().size() <= 1) {
            parent.findViewById(R.id.camera_wb_layout).setVisibility(View.GONE);
            parent.findViewById(R.id.adjust_camera_wb_txt).setVisibility(View.GONE);
        } else {
            // Each button is looked up and given a listener only while its field is still null, so
            // repeated calls do not bind it again. A mode the camera does not list leaves its
            // button untouched.
            if (bottomBar == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {

                    bottomBar = parent
                            .findViewById(R.id.adjust_camera_wb_auto);
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                        }
                    });
                }
            }


            if (bottomBar2 == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
                    bottomBar2 = parent
                            .findViewById(R.id.adjust_camera_wb_incandescent);
                    bottomBar2.setVisibility(View.VISIBLE);
                    bottomBar2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar2);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                        }
                    });
                }
            }

            if (albumView == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT)) {
                    albumView = parent
                            .findViewById(R.id.adjust_camera_wb_daylight);
                    albumView.setVisibility(View.VISIBLE);
                    albumView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(albumView);

                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                        }
                    });
                }
            }

            if (filterPanel == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                    filterPanel = parent
                            .findViewById(R.id.adjust_camera_wb_fluorescent);
                    filterPanel.setVisibility(View.VISIBLE);
                    filterPanel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(filterPanel);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                        }
                    });
                }
            }

            if (bottomBar3 == null) {
                if (cameraController.camera.getParameters()
                        .getSupportedWhiteBalance()
                        .contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)) {
                    bottomBar3 = parent
                            .findViewById(R.id.adjust_camera_wb_cloudy_daylight);
                    bottomBar3.setVisibility(View.VISIBLE);
                    bottomBar3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            selectWhiteBalance(bottomBar3);
                            setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                        }
                    });
                }
            }


        }
    }

  


    



 

    private void clearTopAnimation(int id) {
        // The view may be absent from the current layout, so a null lookup is skipped.
        ImageView topImageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (topImageView != null) {
            topImageView.setImageBitmap(null);
        }

    }

  


   

    /**
     * Clears the selected state of every white balance button bound so far, then marks btn.
     * Passing null just clears them all.
     */
    private void selectWhiteBalance(View btn) {
        if (bottomBar != null) {
            bottomBar.setSelected(false);
        }
        if (bottomBar2 != null) {
            bottomBar2.setSelected(false);
        }
        if (albumView != null) {
            albumView.setSelected(false);
        }
        if (filterPanel != null) {
            filterPanel.setSelected(false);
        }
        if (bottomBar3 != null) {
            bottomBar3.setSelected(false);
        }
        if (btn != null) {
            btn.setSelected(true);
        }
    }




   

    /**
     * Picks a base side from borderSize and previewWidth2, then divides it according to
     * borderInfo.getLayoutId() and the face count. borderInfo must be set before this is called.
     */
    private int computeBorderSize(int numberFace) {
        int size;
        // keeps the larger side while the smaller one is under 960, else the smaller side
        if ((borderSize > previewWidth2 ? previewWidth2 : borderSize) < 960) {
            if (borderSize > previewWidth2) {
                size = borderSize;
            } else {
                size = previewWidth2;
            }
        } else {
            if (borderSize > previewWidth2) {
                size = previewWidth2;
            } else {
                size = borderSize;
            }
        }
        // The chosen side is written back to borderSize, so later calls compare against it. For
        // 720 and 1080 the result is 1080; for 1080 and 1440 it is also 1080.
        borderSize = size;
        // Fractions are rounded up by adding 0.99 before the int cast. For example, 1081 / 2.0 is
        // 540.5 and becomes 541, while 1080 / 2.0 stays 540. Values of borderInfo.getLayoutId() with no case
        // keep the full size.
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            switch (borderInfo.getLayoutId()) {
                case 1:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 2:
                    size = (int) (size / 2.0f + 0.99f);
                    break;

                case 4:
                    size = (int) (size / 3.0f + 0.99f);
                    break;
                case 6:
                    // Integer division runs before the 0.99 is added, so an odd size rounds down
                    // here: 1081 gives 540, not 541.
                    size = (int) (size / 2 + 0.99f);
                    break;
                case 7:
                    // With exactly one face this value keeps the full size; any other count halves
                    // it.
                    if (numberFace != 1) {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 8:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 9:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 10:
                    // One face takes two thirds, two faces one third, and any other count one
                    // half. With 1080 these give 720, 360 and 540.
                    if (numberFace == 1) {
                        size = (int) ((size * 2.0f / 3.0f) + 0.99f);
                    } else if (numberFace == 2) {
                        size = (int) ((size * 1.0f / 3.0f) + 0.99f);
                    } else {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 11:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
            }
        } else {
            // These are the same divisions as in the rectangle branch, except that value 1 has no
            // case here, so it keeps the full size.
            switch (borderInfo.getLayoutId()) {
                case 2:
                    size = (int) (size / 2.0f + 0.99f);
                    break;

                case 4:
                    size = (int) (size / 3.0f + 0.99f);
                    break;
                case 6:
                    size = (int) (size / 2 + 0.99f);
                    break;
                case 7:
                    if (numberFace != 1) {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 8:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 9:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
                case 10:
                    if (numberFace == 1) {
                        size = (int) ((size * 2.0f / 3.0f) + 0.99f);
                    } else if (numberFace == 2) {
                        size = (int) ((size * 1.0f / 3.0f) + 0.99f);
                    } else {
                        size = (int) (size / 2.0f + 0.99f);
                    }
                    break;
                case 11:
                    size = (int) (size / 2.0f + 0.99f);
                    break;
            }
        }

        return size;
    }

 

    private void hideIsoLayout(View parent) {
        parent.findViewById(R.id.camera_iso_layout).setVisibility(View.GONE);
    }


    /**
     * Opens the default camera and writes its parameters straight back. Any exception reports
     * false, including the one that follows when Camera.open() returns null on a device with no
     * back-facing camera.
     */
    public static boolean isCameraAvailable() {
        boolean bResult = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParams = mCamera.getParameters();
            mCamera.setParameters(mParams);

        } catch (Exception e) {
            bResult = false;
        }
        // The camera is released whenever it was opened, so other code can open it afterwards.
        if (mCamera != null)
            mCamera.release();
        return bResult;
    }


    /**
     * Returns null when the file cannot be opened. readLine drops line breaks, so a file holding
     * "a" and "b" on two lines comes back as "ab".
     */
    private String readTextFile(String file) throws IOException {
        StringBuffer fileData = new StringBuffer();
        String readString = null;
        File f = new File(file);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (reader != null) {
            while ((readString = reader.readLine()) != null) {
                fileData.append(readString);
            }
            reader.close();
            return fileData.toString();
        } else {
            return null;
        }


    }


    /**
     * 删除媒体文件并刷新媒体库
     */
    private boolean deleteMediaFile(String fname) {
        // Looks up the MediaStore row whose DATA column equals fname.
        boolean success = false;
        ContentResolver resolver = this.getContentResolver();
        Cursor cur = MediaStore.Images.Media.query(resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=?", new String[] {
                        fname
                },
                null);
        if (cur.moveToFirst()) {
            long ringId = cur.getLong(0);
            Uri ringUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ringId);
            int i = resolver.delete(ringUri, null, null);
            // Success is reported only when exactly one row was deleted.
            if (i == 1) {
                success = true;
            }
        } else {
            // With no matching row, the file is removed straight from disk. A path that does not
            // exist gives false.
            File file = new File(fname);
            if (file.exists()) {
                success = file.delete();
            }
        }
        return success;
    }

 



    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hidePanels() {
        topPanel.startAnimation(fadeInAnimation);
        bottomPanel.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showPanels() {
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.startAnimation(animationSet);
        topPanel.startAnimation(fadeOutAnimation);
        bottomPanel.setVisibility(View.GONE);
    }
    private View vignetteLayout;
    private PointLocationFilter extraFilter;
    private View beautyLayout;
    private ImageView bottomToolIcon;
    private RatioWeightFilter beautyShaderFilter;
    private String flashMode2;
	private FaceDetectionHelper faceDetectionResult;
    private boolean cameraReady2;
    private boolean cameraReady3;
    private ImageView frameRatioButton;
    private ImageView moreIcon;
    private ImageView switchIcon;
    private View backLayout;
    private View radioLayout;
    private ImageView stickerRedPoint;
    protected Bitmap cachedBitmap;
    protected String extraInfo;

    protected boolean locked = false;
    protected float offsetValue = 0.0F;
    protected int modeIndex = 1;
    protected int stepIndex = 0;
    protected List<Boolean> filterFlagList = new ArrayList<>();
    protected boolean busy = false;
    protected int stateIndex = 0;
    String selectedName = "";
    private boolean stopped = false;
    /**
     * Number of layers for type 4. It is the first dimension of finalFacePointMat and the layer
     * count given to filterSetB.
     */
    private int zoomDivisor = 2;
    private boolean flashOn = false;
    /**
     * One captured pixel array per border cell, in shot order.
     */
    private List<int[]> pointList = new ArrayList<>();
    private boolean inverted = false;
    private ArrayList<Bitmap> blendBackgroundBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> blendAnimationBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> blendMaskBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> meshBaseBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> meshOverlayBitmaps = new ArrayList<>();
    private int stickerFrameIndex = 0;
    private int backgroundFrameIndex = 0;
    private long bgCurrentTime = 0L;
    private long bgLastTime = 0L;
    private long stickerCurrentTime = 0L;
    private long stickerLastTime = 0L;
    /**
     * Milliseconds between sticker frames. A value of 0 advances on any clock change.
     */
    private int stickerFrameInterval = 0;

    private boolean slimFaceDisabled = false;

    private int filterCreateMode = 0;

    private boolean computeExtraPoints = false;

    private boolean useOriginalPoints = true;
    private boolean needInitMaskBitmaps = true;

    private boolean beautyAvailable = false;
    private boolean backgroundAnimEnabled = false;

    private boolean pressHolding = false;

    private boolean recordingStarted = false;

    private boolean videoEnabled = false;


    /**
     * Builds the preview pipeline and wires every control on the camera screen. It must run before
     * any preview frame or tap arrives, because the listeners set here read cameraController,
     * faceDetector, takePictureLightView and the other views looked up below.
     */
    private void initCamera() throws IOException {
        Log.i("LibStickerCamera", "camera init total1:" + Runtime.getRuntime().totalMemory());

        previewWidth2 = DisplayUtil.getScreenWidth(getApplicationContext());
        previewHeight2 = DisplayUtil.getScreenHeight(getApplicationContext());

        glView = (GLSurfaceView) findViewById(R.id.camera_preview);
        stickerImage = new GPUStickerImage(getApplicationContext());
        stickerImage.setGLSurfaceView(glView, false);
        stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
        stickerImage.setOnDrawListener(new GPUStickerImage.OnDrawListener() {
            @Override
            public void onDrawFinished() {
                releasing = false;
            }
        });

        // Null frames are ignored. All detection and filter work is posted to uiHandler, so this
        // callback returns at once. The frame size is read from cameraController when the posted
        // task runs, not when the frame arrived.
        stickerImage.setOnPreviewListener(new GPUStickerImage.OnPreviewListener() {
            @Override
            public void onPreviewFrame(byte[] data) {
                if (data != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            frameWidth = cameraController.previewWidth;
                            frameHeight = cameraController.previewHeight;
                            float height2 = frameHeight;
                            float width2 = frameWidth;

                            // device orientation decides the angle handed to face detection
                            int rotation = faceDetectionResult.orientation;
                            // Reading 0 passes cameraRotation through unchanged, 1 and 2 use the
                            // fixed angles 0 and 180, and 3 uses the complement 360 -
                            // cameraRotation. For example, with cameraRotation 270 a reading of 3
                            // gives 90. Any other reading keeps the angle from the previous frame.
                            if (rotation == 0) {
                                defaultMode = cameraRotation;
                            } else if (rotation == 1) {
                                defaultMode = 0;
                            } else if (rotation == 2) {
                                defaultMode = 180;
                            } else if (rotation == 3) {
                                defaultMode = 360 - cameraRotation;
                            }

                            Log.i("danaroation", "orientation:" + rotation + "  Angle:" + cameraRotation);
                            // Detection and every filter update below run only while
                            // faceppInitResult is null. Otherwise the frame is dropped after the
                            // angle is computed.
                            if (faceppInitResult == null) {
                                setFaceMode(defaultMode);
                                Facepp.a[] faces = faceDetector.a(data, (int) width2, (int) height2, 2);

                                // The face hint is hidden on the first frame that has a face and
                                // is never made visible again in this listener.
                                if (faces.length > 0) {
                                    faceHintLayout.setVisibility(View.GONE);
                                }

                                // True whenever the latest frame produced at least one face.
                                isStickerHidden = faces.length > 0;

                                int faceCount = faces.length;
                                // The shared count holds every face found. Only the mesh buffers
                                // below are limited to two faces.
                                FacePointConfig.faceCount = faceCount;
                                // at most two faces get sticker points
                                int stickerFaceNum;
                                if (faceCount > 2) {
                                    stickerFaceNum = 2;
                                } else {
                                    stickerFaceNum = faceCount;
                                }

                                // The mesh buffers hold x,y pairs for at most stickerFaceNum
                                // faces, with face n starting at length*2*n. For example, with a
                                // primaryIndices length of 50 and two faces, finalMat has 200
                                // floats and the second face starts at 100. posOut, rotateOut and
                                // finalFacePointMat are sized by the full faceCount instead,
                                // because fillStickerVertices runs for every face.
                                float[] finalMat = new float[FacePointConfig.primaryIndices.length * 2 * stickerFaceNum];
                                float[] finalMatA = new float[FacePointConfig.secondaryIndices.length * 2 * stickerFaceNum];
                                float[] finalMatB = new float[FacePointConfig.tertiaryIndices.length * 2 * stickerFaceNum];

                                float[] outMat = new float[FacePointConfig.primaryIndices.length * 2 * stickerFaceNum];
                                float[] outMatA = new float[FacePointConfig.secondaryIndices.length * 2 * stickerFaceNum];
                                float[] outMatB = new float[FacePointConfig.tertiaryIndices.length * 2 * stickerFaceNum];
                                float[] posOut = new float[FacePointConfig.stickerAnchors.length * faceCount];
                                float[] rotateOut = new float[FacePointConfig.stickerAnchors.length * faceCount];
                                float[][] finalFacePointMat = new float[zoomDivisor][FacePointConfig.stickerAnchors.length * faceCount];
                                float[] facePointMat;
                                if (faces.length == 0) {
                                    // Each face gets room for 106 x,y pairs, which is 212 floats.
                                    // With no faces, one face's worth is still allocated, so the
                                    // array is never zero-length.
                                    facePointMat = new float[106 * 2];
                                } else {
                                    facePointMat = new float[106 * 2 * faces.length];
                                }

                                if (faces != null) {
                                    // Reset before the loop so that a frame without faces reports
                                    // 0.
                                    faceConfidence = 0f;
                                    if (faces.length >= 0) {
                                        for (int n = 0; n < faces.length; n++) {
                                            // cameraReady3 chooses 106 or 81 as the second
                                            // argument. The layout of facePointMat reserves 106
                                            // pairs per face either way.
                                            if (cameraReady3) {
                                                faceDetector.a(faces[n], 106);
                                            } else {
                                                faceDetector.a(faces[n], 81);
                                            }
                                            if (cameraReady2) {
                                                faceDetector.a(faces[n]);
                                            }

                                            // With several faces, pitch, yaw, roll and confidence
                                            // end up holding the values of the last face in the
                                            // array.
                                            facePitch = faces[n].d;
                                            faceYaw = faces[n].e;
                                            faceRoll = faces[n].f;
                                            faceConfidence = faces[n].c;
                                            // Start of face n in facePointMat. Face 0 starts at 0
                                            // and face 1 at 212.
                                            int offsetX = 2 * 106 * n;

                                            // normalise the landmarks for the current orientation and camera facing
                                            for (int k = 0; k < faces[n].h.length; k++) {
                                                // Pair k of face n lands at offsetX + 2k. Every
                                                // branch divides one axis by height2 and the other
                                                // by width2, and front and rear cameras differ only
                                                // by a 1 - v flip on one axis. For example, with
                                                // reading 0 on the front camera and a 1280x720
                                                // frame, the values (360, 640) become 1 - 360/720 =
                                                // 0.5 and 640/1280 = 0.5.
                                                if (rotation == 1) {
                                                    if (isFrontCamera) {
                                                        facePointMat[k * 2 + offsetX] = 1 - faces[n].h[k].y / height2;
                                                        facePointMat[k * 2 + offsetX + 1] = 1 - faces[n].h[k].x / width2;
                                                    } else {
                                                        facePointMat[k * 2 + offsetX] = 1 - faces[n].h[k].y / height2;
                                                        facePointMat[k * 2 + offsetX + 1] = faces[n].h[k].x / width2;
                                                    }

                                                } else if (rotation == 2) {
                                                    if (isFrontCamera) {
                                                        facePointMat[k * 2 + offsetX] = faces[n].h[k].y / height2;
                                                        facePointMat[k * 2 + offsetX + 1] = faces[n].h[k].x / width2;
                                                    } else {
                                                        facePointMat[k * 2 + offsetX] = faces[n].h[k].y / height2;
                                                        facePointMat[k * 2 + offsetX + 1] = 1 - faces[n].h[k].x / width2;
                                                    }


                                                } else if (rotation == 3) {
                                                    if (isFrontCamera) {
                                                        facePointMat[k * 2 + offsetX] = faces[n].h[k].x / height2;
                                                    } else {
                                                        facePointMat[k * 2 + offsetX] = 1 - faces[n].h[k].x / height2;


                                                    }
                                                    facePointMat[k * 2 + offsetX + 1] = 1 - faces[n].h[k].y / width2;

                                                } else {

                                                    if (isFrontCamera) {
                                                        facePointMat[k * 2 + offsetX] = 1 - faces[n].h[k].x / height2;
                                                    } else {
                                                        facePointMat[k * 2 + offsetX] = faces[n].h[k].x / height2;
                                                    }

                                                    facePointMat[k * 2 + offsetX + 1] = faces[n].h[k].y / width2;
                                                }
                                            }
                                        }

                                    } else {
                                        facePitch = 0;
                                        faceYaw = 0;
                                        faceRoll = 0;
                                    }
                                    float[] finalList = facePointMat;
                                    int finalFaceNum = stickerFaceNum;

                                    // The filter update runs on the UI thread and reads the arrays
                                    // captured above. Those arrays are fresh for each frame, so a
                                    // later frame cannot overwrite them while this runs.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Calendar calendar = Calendar.getInstance();
                                            long currentTimeInMillis = calendar.getTimeInMillis();
                                            if (faceCount >= 0) {
                                                // Point i of face n sits at n*212 + i*2, with y in
                                                // the next float. For example, point 43 of face 1 is
                                                // at indexes 298 and 299.
                                                for (int n = 0; n < faceCount; n++) {
                                                    updateRotation(new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 31 * 2], finalList[n * 106 * 2 + 31 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 1 * 2], finalList[n * 106 * 2 + 1 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 16 * 2], finalList[n * 106 * 2 + 16 * 2 + 1]));
                                                    // Midpoint of points 45 and 46. It is the first
                                                    // corner passed to both fillStickerVertices and
                                                    // computeLeftCornerPoints.
                                                    float mainXPos = (finalList[n * 106 * 2 + 45 * 2] + finalList[n * 106 * 2 + 46 * 2]) / 2.0f;
                                                    float mainYPos = (finalList[n * 106 * 2 + 45 * 2 + 1] + finalList[n * 106 * 2 + 46 * 2 + 1]) / 2.0f;

                                                    // Fills this face's slots in posOut and rotateOut,
                                                    // scaled by stickerScale. The type 1 and type 4
                                                    // filters read those arrays further down.
                                                    fillStickerVertices(new PointF(mainXPos, mainYPos), new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 49 * 2], finalList[n * 106 * 2 + 49 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 105 * 2], finalList[n * 106 * 2 + 105 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 104 * 2], finalList[n * 106 * 2 + 104 * 2 + 1]), faces[n], stickerScale, n, faceCount, rotateOut, posOut);
                                                    // Only type 4 needs the per-layer matrix, and it
                                                    // reads the posOut and rotateOut values just written
                                                    // for this face.
                                                    if (stickerType == 4f) {
                                                        FaceMeshMath.buildFacePointMatrix(posOut, rotateOut, finalFacePointMat, n, faceCount, zoomDivisor, width2, height2, finalList);
                                                    }

                                                    // These shared vectors take only the first face, so
                                                    // a second face never moves them.
                                                    if (n == 0) {

                                                        FacePointConfig.colorPoint[0] = finalList[n * 106 * 2 + 26 * 2];
                                                        FacePointConfig.colorPoint[1] = finalList[n * 106 * 2 + 26 * 2 + 1];

                                                        FacePointConfig.offsetPoint[0] = finalList[n * 106 * 2 + 16 * 2];
                                                        FacePointConfig.offsetPoint[1] = finalList[n * 106 * 2 + 16 * 2 + 1];

                                                        FacePointConfig.centerPoint[0] = finalList[n * 106 * 2 + 6 * 2];
                                                        FacePointConfig.centerPoint[1] = finalList[n * 106 * 2 + 6 * 2 + 1];


                                                        FacePointConfig.scalePoint[0] = finalList[n * 106 * 2 + 46 * 2];
                                                        FacePointConfig.scalePoint[1] = finalList[n * 106 * 2 + 46 * 2 + 1];


                                                        FacePointConfig.lightPoint[0] = finalList[n * 106 * 2 + 105 * 2];
                                                        FacePointConfig.lightPoint[1] = finalList[n * 106 * 2 + 105 * 2 + 1];

                                                        FacePointConfig.shadowPoint[0] = finalList[n * 106 * 2 + 104 * 2];
                                                        FacePointConfig.shadowPoint[1] = finalList[n * 106 * 2 + 104 * 2 + 1];


                                                        FacePointConfig.highlightPoint[0] = finalList[n * 106 * 2 + 21 * 2];
                                                        FacePointConfig.highlightPoint[1] = finalList[n * 106 * 2 + 21 * 2 + 1];


                                                        FacePointConfig.tintPoint[0] = finalList[n * 106 * 2 + 11 * 2];
                                                        FacePointConfig.tintPoint[1] = finalList[n * 106 * 2 + 11 * 2 + 1];

                                                        FacePointConfig.softPoint[0] = finalList[n * 106 * 2 + 17 * 2];
                                                        FacePointConfig.softPoint[1] = finalList[n * 106 * 2 + 17 * 2 + 1];

                                                        FacePointConfig.gainPoint[0] = finalList[n * 106 * 2 + 15 * 2];
                                                        FacePointConfig.gainPoint[1] = finalList[n * 106 * 2 + 15 * 2 + 1];
                                                    }


                                                    // Mesh points are built only for the first two
                                                    // faces, which matches the size of the out and final
                                                    // buffers. With computeExtraPoints false, those
                                                    // buffers stay as allocated.
                                                    if (computeExtraPoints && n < finalFaceNum) {
                                                        List<PointF> facePointListA = computeLeftCornerPoints(new PointF(mainXPos, mainYPos), new PointF(finalList[n * 106 * 2 + 16 * 2], finalList[n * 106 * 2 + 16 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 31 * 2], finalList[n * 106 * 2 + 31 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 1 * 2], finalList[n * 106 * 2 + 1 * 2 + 1]));
                                                        List<PointF> facePointListB = computeRightCornerPoints(new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 16 * 2], finalList[n * 106 * 2 + 16 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 89 * 2], finalList[n * 106 * 2 + 89 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 85 * 2], finalList[n * 106 * 2 + 85 * 2 + 1]));
                                                        List<PointF> facePointListC = computeScalePoints(new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 49 * 2], finalList[n * 106 * 2 + 49 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 41 * 2], finalList[n * 106 * 2 + 41 * 2 + 1]), new PointF(finalList[n * 106 * 2 + 34 * 2], finalList[n * 106 * 2 + 34 * 2 + 1]));


                                                        // Entries 300 to 305 in primaryIndices are not point
                                                        // indices. 300 takes point 43 itself, and 301 to 305
                                                        // take the five points of facePointListA in order,
                                                        // so that list must hold at least five points. Any
                                                        // other entry is a point index, read through
                                                        // primaryMirrorIndices on the rear camera.
                                                        for (int m = 0; m < FacePointConfig.primaryIndices.length; m++) {
                                                            if (FacePointConfig.primaryIndices[m] == 300) {
                                                                outMat[m * 2 + FacePointConfig.primaryIndices.length * 2 * n] = new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]).x;
                                                                outMat[m * 2 + 1 + FacePointConfig.primaryIndices.length * 2 * n] = new PointF(finalList[n * 106 * 2 + 43 * 2], finalList[n * 106 * 2 + 43 * 2 + 1]).y;
                                                            } else if (FacePointConfig.primaryIndices[m] == 301) {
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + m * 2] = facePointListA.get(0).x;
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + (m * 2 + 1)] = facePointListA.get(0).y;


                                                            } else if (FacePointConfig.primaryIndices[m] == 302) {
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + m * 2] = facePointListA.get(1).x;
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + (m * 2 + 1)] = facePointListA.get(1).y;


                                                            } else if (FacePointConfig.primaryIndices[m] == 303) {
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + m * 2] = facePointListA.get(2).x;
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + (m * 2 + 1)] = facePointListA.get(2).y;


                                                            } else if (FacePointConfig.primaryIndices[m] == 304) {
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + m * 2] = facePointListA.get(3).x;
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + (m * 2 + 1)] = facePointListA.get(3).y;


                                                            } else if (FacePointConfig.primaryIndices[m] == 305) {
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + m * 2] = facePointListA.get(4).x;
                                                                outMat[FacePointConfig.primaryIndices.length * 2 * n + (m * 2 + 1)] = facePointListA.get(4).y;


                                                            } else if (isFrontCamera) {
                                                                outMat[m * 2 + FacePointConfig.primaryIndices.length * 2 * n] = finalList[FacePointConfig.primaryIndices[m] * 2 + n * 106 * 2];
                                                                outMat[m * 2 + 1 + FacePointConfig.primaryIndices.length * 2 * n] = finalList[FacePointConfig.primaryIndices[m] * 2 + 1 + n * 106 * 2];
                                                            } else {
                                                                outMat[m * 2 + FacePointConfig.primaryIndices.length * 2 * n] = finalList[FacePointConfig.primaryMirrorIndices[m] * 2 + n * 106 * 2];
                                                                outMat[m * 2 + 1 + FacePointConfig.primaryIndices.length * 2 * n] = finalList[FacePointConfig.primaryMirrorIndices[m] * 2 + 1 + n * 106 * 2];
                                                            }
                                                        }


                                                        // Entries 401 and 402 take the first two points of
                                                        // facePointListB. Other entries are point indices,
                                                        // mirrored on the rear camera as above.
                                                        for (int m2 = 0; m2 < FacePointConfig.secondaryIndices.length; m2++) {
                                                            if (FacePointConfig.secondaryIndices[m2] == 401) {
                                                                outMatA[FacePointConfig.secondaryIndices.length * 2 * n + m2 * 2] = facePointListB.get(0).x;
                                                                outMatA[FacePointConfig.secondaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListB.get(0).y;


                                                            } else if (FacePointConfig.secondaryIndices[m2] == 402) {
                                                                outMatA[FacePointConfig.secondaryIndices.length * 2 * n + m2 * 2] = facePointListB.get(1).x;
                                                                outMatA[FacePointConfig.secondaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListB.get(1).y;


                                                            } else if (isFrontCamera) {
                                                                outMatA[m2 * 2 + FacePointConfig.secondaryIndices.length * 2 * n] = finalList[FacePointConfig.secondaryIndices[m2] * 2 + n * 106 * 2];
                                                                outMatA[m2 * 2 + 1 + FacePointConfig.secondaryIndices.length * 2 * n] = finalList[FacePointConfig.secondaryIndices[m2] * 2 + 1 + n * 106 * 2];
                                                            } else {
                                                                outMatA[m2 * 2 + FacePointConfig.secondaryIndices.length * 2 * n] = finalList[FacePointConfig.secondaryMirrorIndices[m2] * 2 + n * 106 * 2];
                                                                outMatA[m2 * 2 + 1 + FacePointConfig.secondaryIndices.length * 2 * n] = finalList[FacePointConfig.secondaryMirrorIndices[m2] * 2 + 1 + n * 106 * 2];
                                                            }
                                                        }
                                                        // Entries 501 to 504 take the four points of
                                                        // facePointListC, so that list must hold at least
                                                        // four points. Other entries are point indices,
                                                        // mirrored on the rear camera.
                                                        for (int m2 = 0; m2 < FacePointConfig.tertiaryIndices.length; m2++) {
                                                            if (FacePointConfig.tertiaryIndices[m2] == 501) {
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + m2 * 2] = facePointListC.get(0).x;
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListC.get(0).y;


                                                            } else if (FacePointConfig.tertiaryIndices[m2] == 502) {
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + m2 * 2] = facePointListC.get(1).x;
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListC.get(1).y;


                                                            } else if (FacePointConfig.tertiaryIndices[m2] == 503) {
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + m2 * 2] = facePointListC.get(2).x;
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListC.get(2).y;


                                                            } else if (FacePointConfig.tertiaryIndices[m2] == 504) {
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + m2 * 2] = facePointListC.get(3).x;
                                                                outMatB[FacePointConfig.tertiaryIndices.length * 2 * n + (m2 * 2 + 1)] = facePointListC.get(3).y;


                                                            } else if (isFrontCamera) {
                                                                outMatB[m2 * 2 + FacePointConfig.tertiaryIndices.length * 2 * n] = finalList[FacePointConfig.tertiaryIndices[m2] * 2 + n * 106 * 2];
                                                                outMatB[m2 * 2 + 1 + FacePointConfig.tertiaryIndices.length * 2 * n] = finalList[FacePointConfig.tertiaryIndices[m2] * 2 + 1 + n * 106 * 2];
                                                            } else {

                                                                outMatB[m2 * 2 + FacePointConfig.tertiaryIndices.length * 2 * n] = finalList[FacePointConfig.tertiaryMirrorIndices[m2] * 2 + n * 106 * 2];
                                                                outMatB[m2 * 2 + 1 + FacePointConfig.tertiaryIndices.length * 2 * n] = finalList[FacePointConfig.tertiaryMirrorIndices[m2] * 2 + 1 + n * 106 * 2];
                                                            }
                                                        }
                                                        // Runs once per face, after all three out buffers
                                                        // for that face are fully written.
                                                        normalizeCoords(outMat, finalMat, n, finalFaceNum);
                                                        normalizeCoords(outMatA, finalMatA, n, finalFaceNum);
                                                        normalizeCoords(outMatB, finalMatB, n, finalFaceNum);
                                                    }

                                                    // Four floats from the first face only: point 105
                                                    // and then point 104, the same two points handed to
                                                    // fillStickerVertices.
                                                    if (n == 0) {
                                                        FacePointConfig.eyeCenterPoints[0] = finalList[n * 106 * 2 + 105 * 2];
                                                        FacePointConfig.eyeCenterPoints[1] = finalList[n * 106 * 2 + 105 * 2 + 1];
                                                        FacePointConfig.eyeCenterPoints[2] = finalList[n * 106 * 2 + 104 * 2];
                                                        FacePointConfig.eyeCenterPoints[3] = finalList[n * 106 * 2 + 104 * 2 + 1];
                                                    }
                                                }

                                                // Slim-face locations are updated only when faces
                                                // exist. The filter is built once, from the shader
                                                // and point list in the slim assets, and the length
                                                // of that list fixes how many locations it takes.
                                                if (!slimFaceDisabled && faceCount > 0) {

                                                    if (extraFilter == null) {
                                                        String shaderCode = TextResourceReader2.readAssetFile(getApplicationContext(), "slim/slimface_fragment_shader.glsl");
                                                        FacePointsIndexParam args = JSON.parseObject(TextResourceReader2.readAssetFile(getApplicationContext(), "slim/slimface_params.txt"), FacePointsIndexParam.class);
                                                        faceColors = args.getPointindexarray();
                                                        extraFilter = new PointLocationFilter(shaderCode, faceColors.length);
                                                        extraFilter.setRatio(0.4f);
                                                        Log.i("danabug", "slimFaceFilter == null  new slimFaceFilter");
                                                        // Called right after the filter is created, so the
                                                        // filter chain is rebuilt with it included.
                                                        resetFilter();

                                                    }
                                                    // Locations come from faces[0] directly rather than
                                                    // from facePointMat. They use the fixed mapping 1 -
                                                    // x/height2 and 1 - y/width2, whatever the
                                                    // orientation reading or camera facing.
                                                    for (int j = 0; j < faceColors.length; j++) {

                                                        float xPos = 1 - faces[0].h[faceColors[j]].x / height2;
                                                        float yPos = 1 - faces[0].h[faceColors[j]].y / width2;
                                                        extraFilter.setLocation(j, new float[]{xPos, yPos});
                                                        Log.i("danabug", "slimFaceFilter for j:" + j + "  x:" + xPos + " y:" + yPos);
                                                    }
                                                }
                                                // create the filters needed by the current sticker type, otherwise only update them
                                                if ((beautyEffectB == null && stickerType == 1) || (brightFilter == null && stickerType == 2) || beautyEffectA == null || (stickerType == 3 && blendFilter == null) || (filterSetB == null && stickerType == 4) || (contrastFilter == null && stickerType == 1)) {
                                                    Log.i("danabug", "case 0 stickerFaceNum：" + faceCount);


                                                    if (filterCreateMode == 0) {

                                                        // faceType picks one of six fixed scale sets. A
                                                        // value outside 1 to 6 leaves beautyEffectA as it
                                                        // was.
                                                        if (faceType == 1) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0.96f);
                                                            beautyEffectA.setOpacity(0.9f);
                                                            beautyEffectA.setRadius(0.95f);
                                                            beautyEffectA.setSharpness(0.9f);
                                                        } else if (faceType == 2) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.04f);
                                                            beautyEffectA.setOpacity(0.87f);
                                                            beautyEffectA.setRadius(0.98f);
                                                            beautyEffectA.setSharpness(0.8f);

                                                        } else if (faceType == 3) {


                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0f);
                                                            beautyEffectA.setOpacity(0.98f);
                                                            beautyEffectA.setRadius(1.35f);
                                                            beautyEffectA.setSharpness(0f);
                                                        } else if (faceType == 4) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0.96f);
                                                            beautyEffectA.setOpacity(0f);
                                                            beautyEffectA.setRadius(0.95f);
                                                            beautyEffectA.setSharpness(0.9f);
                                                        } else if (faceType == 5) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.08f);
                                                            beautyEffectA.setOpacity(0.85f);
                                                            beautyEffectA.setRadius(0.98f);
                                                            beautyEffectA.setSharpness(0.8f);
                                                        } else if (faceType == 6) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.09f);
                                                            beautyEffectA.setOpacity(0.0f);
                                                            beautyEffectA.setRadius(1.01f);
                                                            beautyEffectA.setSharpness(0.0f);
                                                        }

                                                        // Only the filters for the current sticker type are
                                                        // created. Filters from other types are kept as they
                                                        // are.
                                                        if (stickerType == 1) {
                                                            beautyEffectB = new EyeEnlargeFilter();
                                                            contrastFilter = new LutFilter();
                                                        } else if (stickerType == 2) {

                                                            brightFilter = new BrightFilter();
                                                        } else if (stickerType == 3) {

                                                            blendFilter = new BlendFilter();
                                                        } else if (stickerType == 4) {
                                                            filterSetB = new MultiTextureBlendFilter();
                                                        }

                                                    } else if (filterCreateMode == 1) {
                                                        if (faceType == 1) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0.96f);
                                                            beautyEffectA.setOpacity(0.9f);
                                                            beautyEffectA.setRadius(0.95f);
                                                            beautyEffectA.setSharpness(0.9f);
                                                        } else if (faceType == 2) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.04f);
                                                            beautyEffectA.setOpacity(0.87f);
                                                            beautyEffectA.setRadius(0.98f);
                                                            beautyEffectA.setSharpness(0.8f);

                                                        } else if (faceType == 3) {


                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0f);
                                                            beautyEffectA.setOpacity(0.98f);
                                                            beautyEffectA.setRadius(1.35f);
                                                            beautyEffectA.setSharpness(0f);
                                                        } else if (faceType == 4) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(0.96f);
                                                            beautyEffectA.setOpacity(0f);
                                                            beautyEffectA.setRadius(0.95f);
                                                            beautyEffectA.setSharpness(0.9f);
                                                        } else if (faceType == 5) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.08f);
                                                            beautyEffectA.setOpacity(0.85f);
                                                            beautyEffectA.setRadius(0.98f);
                                                            beautyEffectA.setSharpness(0.8f);
                                                        } else if (faceType == 6) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setStrength(1.09f);
                                                            beautyEffectA.setOpacity(0.0f);
                                                            beautyEffectA.setRadius(1.01f);
                                                            beautyEffectA.setSharpness(0.0f);
                                                        }

                                                        if (stickerType == 1) {
                                                            beautyEffectB = new EyeEnlargeFilter();
                                                            contrastFilter = new LutFilter();
                                                        } else if (stickerType == 2) {
                                                            brightFilter = new BrightFilter();
                                                        } else if (stickerType == 3) {

                                                            blendFilter = new BlendFilter();
                                                        } else if (stickerType == 4) {
                                                            filterSetB = new MultiTextureBlendFilter();
                                                        }

                                                    }


                                                    // New filters start with defaultBackground as a
                                                    // placeholder texture. Animation frames replace it
                                                    // on later updates.
                                                    if (stickerType == 1) {
                                                        beautyEffectB.setEyeScale(eyeScale);
                                                        contrastFilter.setBitmap(defaultBackground);
                                                    } else if (stickerType == 3) {
                                                        blendFilter.setBitmap2(defaultBackground);
                                                        blendFilter.setBitmap3(defaultBackground);
                                                        blendFilter.setBitmap4(defaultBackground);
                                                    } else if (stickerType == 4) {
                                                        filterSetB.setFirstBitmap(defaultBackground);
                                                        filterSetB.setSecondBitmap(defaultBackground);
                                                    }


                                                    beautyEffectA.setBitmap(defaultBackground);
                                                    beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                    beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                    beautyEffectA.setOffsetVector(FacePointConfig.offsetPoint);
                                                    beautyEffectA.setCenterVector(FacePointConfig.centerPoint);
                                                    beautyEffectA.setScaleVector(FacePointConfig.scalePoint);
                                                    beautyEffectA.setLightVector(FacePointConfig.lightPoint);
                                                    beautyEffectA.setShadowVector(FacePointConfig.shadowPoint);
                                                    beautyEffectA.setHighlightVector(FacePointConfig.highlightPoint);
                                                    beautyEffectA.setTintVector(FacePointConfig.tintPoint);
                                                    beautyEffectA.setSoftVector(FacePointConfig.softPoint);
                                                    beautyEffectA.setGainVector(FacePointConfig.gainPoint);
                                                    // beautyEffectA is enabled only for the front
                                                    // camera.
                                                    beautyEffectA.setEnabled(isFrontCamera);
                                                    beautyEffectA.setInverted(inverted);

                                                    if (stickerType == 1) {
                                                        beautyEffectB.setFaceOne(FacePointConfig.eyeCenterPoints);
                                                        beautyEffectB.setFaceTwo(FacePointConfig.eyeRadiusParams);
                                                        beautyEffectB.setFaceThree(FacePointConfig.eyeScaleParams);
                                                        beautyEffectB.setFaceFour(FacePointConfig.eyeOffsetParams);
                                                        contrastFilter.setPositions(posOut);
                                                        contrastFilter.setFaceCount(faceCount);
                                                    } else if (stickerType == 2) {
                                                        // type 2 takes no per-frame face data
                                                    } else if (stickerType == 3) {
                                                        blendFilter.setPassCount(stickerFaceNum);

                                                        // useOriginalPoints selects the plain setters.
                                                        // Otherwise, the mirrored setters also receive the
                                                        // camera facing.
                                                        if (useOriginalPoints) {
                                                            blendFilter.setVertices2(finalMat);
                                                            blendFilter.setVertices3(finalMatA);
                                                            blendFilter.setVertices4(finalMatB);
                                                        } else {
                                                            blendFilter.setVertices2Rotated(finalMat, isFrontCamera);
                                                            blendFilter.setVertices3Rotated(finalMatA, isFrontCamera);
                                                            blendFilter.setVertices4Rotated(finalMatB, isFrontCamera);
                                                        }

                                                        // Triangle tables are set only when at least one
                                                        // face contributed points.
                                                        if (stickerFaceNum >= 1) {

                                                            blendFilter.setTexCoords2(FacePointConfig.primaryTriangles);
                                                            blendFilter.setTexCoords3(FacePointConfig.secondaryTriangles);
                                                            blendFilter.setTexCoords4(FacePointConfig.tertiaryTriangles);
                                                        }


                                                        // The mask and animation stages are switched on only
                                                        // when their frame lists are non-empty.
                                                        if ((blendMaskBitmaps != null) && (blendMaskBitmaps.size() > 0)) {
                                                            blendFilter.setUseTexture3(true);
                                                        } else {
                                                            blendFilter.setUseTexture3(false);
                                                        }
                                                        if ((blendAnimationBitmaps != null) && (blendAnimationBitmaps.size() > 0)) {
                                                            blendFilter.setUseTexture4(true);
                                                        } else {
                                                            blendFilter.setUseTexture4(false);
                                                        }

                                                    } else if (stickerType == 4) {

                                                        filterSetB.setCoordinateSets(finalFacePointMat);
                                                        filterSetB.setLayerCount(zoomDivisor);
                                                        filterSetB.setRepeatCount(faceCount);
                                                    }
                                                    // The chain is rebuilt after any creation so the new
                                                    // filters take effect.
                                                    resetFilter();
                                                } else {
                                                    // Update path: the filters already exist, so only
                                                    // per-frame data is pushed. Type 1 here also passes
                                                    // stickerFaceNum to beautyEffectB and beautyEffectA.
                                                    if (stickerType == 1) {
                                                        beautyEffectB.setFaceSize(stickerFaceNum);
                                                        beautyEffectB.setFaceOne(FacePointConfig.eyeCenterPoints);
                                                        beautyEffectB.setFaceTwo(FacePointConfig.eyeRadiusParams);
                                                        beautyEffectB.setFaceThree(FacePointConfig.eyeScaleParams);
                                                        beautyEffectB.setFaceFour(FacePointConfig.eyeOffsetParams);
                                                        beautyEffectB.setEyeScale(eyeScale);
                                                        contrastFilter.setPositions(posOut);
                                                        contrastFilter.setFaceCount(faceCount);


                                                        beautyEffectA.setType(stickerFaceNum);
                                                        beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                        beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                        beautyEffectA.setOffsetVector(FacePointConfig.offsetPoint);
                                                        beautyEffectA.setCenterVector(FacePointConfig.centerPoint);
                                                        beautyEffectA.setScaleVector(FacePointConfig.scalePoint);
                                                        beautyEffectA.setLightVector(FacePointConfig.lightPoint);
                                                        beautyEffectA.setShadowVector(FacePointConfig.shadowPoint);
                                                        beautyEffectA.setHighlightVector(FacePointConfig.highlightPoint);
                                                        beautyEffectA.setTintVector(FacePointConfig.tintPoint);
                                                        beautyEffectA.setSoftVector(FacePointConfig.softPoint);
                                                        beautyEffectA.setGainVector(FacePointConfig.gainPoint);
                                                        beautyEffectA.setInverted(inverted);
                                                        beautyEffectA.setEnabled(isFrontCamera);
                                                        beautyEffectA.setInverted(inverted);

                                                    } else if (stickerType == 3) {
                                                        blendFilter.setPassCount(stickerFaceNum);
                                                        if (useOriginalPoints) {
                                                            blendFilter.setVertices2(finalMat);
                                                            blendFilter.setVertices3(finalMatA);
                                                            blendFilter.setVertices4(finalMatB);
                                                        } else {
                                                            blendFilter.setVertices2Rotated(finalMat, isFrontCamera);
                                                            blendFilter.setVertices3Rotated(finalMatA, isFrontCamera);
                                                            blendFilter.setVertices4Rotated(finalMatB, isFrontCamera);
                                                        }

                                                        if (stickerFaceNum >= 1) {
                                                            blendFilter.setTexCoords2(FacePointConfig.primaryTriangles);
                                                            blendFilter.setTexCoords3(FacePointConfig.secondaryTriangles);
                                                            blendFilter.setTexCoords4(FacePointConfig.tertiaryTriangles);
                                                        }
                                                    }

                                                    // Type 4 also refreshes beautyEffectA with the
                                                    // shared face vectors, as type 1 does.
                                                    if (stickerType == 4) {

                                                        filterSetB.setCoordinateSets(finalFacePointMat);
                                                        filterSetB.setLayerCount(zoomDivisor);
                                                        filterSetB.setRepeatCount(faceCount);
                                                        beautyEffectA.setType(stickerFaceNum);
                                                        beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                        beautyEffectA.setColorVector(FacePointConfig.colorPoint);
                                                        beautyEffectA.setOffsetVector(FacePointConfig.offsetPoint);
                                                        beautyEffectA.setCenterVector(FacePointConfig.centerPoint);
                                                        beautyEffectA.setScaleVector(FacePointConfig.scalePoint);
                                                        beautyEffectA.setLightVector(FacePointConfig.lightPoint);
                                                        beautyEffectA.setShadowVector(FacePointConfig.shadowPoint);
                                                        beautyEffectA.setHighlightVector(FacePointConfig.highlightPoint);
                                                        beautyEffectA.setTintVector(FacePointConfig.tintPoint);
                                                        beautyEffectA.setSoftVector(FacePointConfig.softPoint);
                                                        beautyEffectA.setGainVector(FacePointConfig.gainPoint);
                                                        beautyEffectA.setInverted(inverted);
                                                        beautyEffectA.setEnabled(isFrontCamera);
                                                        beautyEffectA.setInverted(inverted);
                                                    }

                                                    // Seeds the sticker clock on the first update, so
                                                    // the first measured gap is zero instead of the
                                                    // whole clock value.
                                                    if (stickerLastTime == 0) {
                                                        stickerLastTime = currentTimeInMillis;
                                                    }

                                                    stickerCurrentTime = currentTimeInMillis;
                                                    // While releasing is set, every animated input falls
                                                    // back to defaultBackground and the frame index
                                                    // restarts at 0, so the next sticker begins at its
                                                    // first frame. onDrawFinished clears the flag.
                                                    if (releasing) {
                                                        if (stickerType == 1) {
                                                            beautyEffectA.setBitmap(defaultBackground);
                                                            contrastFilter.setBitmap(defaultBackground);

                                                        } else if (stickerType == 3) {
                                                            blendFilter.setBitmap2(defaultBackground);
                                                            blendFilter.setBitmap3(defaultBackground);
                                                            blendFilter.setBitmap4(defaultBackground);
                                                        } else if (stickerType == 4) {
                                                            filterSetB.setFirstBitmap(defaultBackground);
                                                            filterSetB.setSecondBitmap(defaultBackground);
                                                        }
                                                        stickerLastTime = stickerCurrentTime;

                                                        stickerFrameIndex = 0;
                                                    } else if ((stickerCurrentTime - stickerLastTime) > stickerFrameInterval) {

                                                        // A new frame is shown once more than
                                                        // stickerFrameInterval ms have passed. For example,
                                                        // with an interval of 40 and the last frame at 1000,
                                                        // a frame comes at 1041 but not at 1040. With an
                                                        // interval of 0, any clock change advances.
                                                        if (stickerType == 1) {


                                                            try {

                                                                Bitmap stickerBitmap = null;
                                                                String imgName = null;
                                                                // No sticker frame is picked until both bitmapCache
                                                                // and lastSticker are set.
                                                                if (bitmapCache != null && lastSticker != null) {
                                                                    if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {

                                                                        // Asset frames are listed by name, and the index
                                                                        // wraps to 0 once it passes the last name.
                                                                        String[] strStickerPicNames = getAssets().list(lastSticker.getSticker_file());
                                                                        if (stickerFrameIndex >= strStickerPicNames.length) {
                                                                            stickerFrameIndex = 0;
                                                                        }
                                                                        if (stickerFrameIndex < strStickerPicNames.length) {
                                                                            imgName = lastSticker.getSticker_file() + "/" + strStickerPicNames[stickerFrameIndex];
                                                                            stickerBitmap = bitmapCache.getBitmap(imgName);
                                                                        }

                                                                        // preload the frames that come next
                                                                        int tempCount = (stickerFrameIndex + beautyMaxLevel) % strStickerPicNames.length;
                                                                        if (tempCount < strStickerPicNames.length) {
                                                                            bitmapCache.load(getApplicationContext(), lastSticker.getSticker_file() + "/" + strStickerPicNames[tempCount], true, null);
                                                                        }
                                                                        int tempCountTwo = (stickerFrameIndex + beautyMaxLevel + 1) % strStickerPicNames.length;
                                                                        if (tempCountTwo < strStickerPicNames.length) {
                                                                            bitmapCache.load(getApplicationContext(), lastSticker.getSticker_file() + "/" + strStickerPicNames[tempCountTwo], true, null);
                                                                        }
                                                                    } else {
                                                                        // File-based material lists its folder. When
                                                                        // listFiles returns null, no frame is picked.
                                                                        File file = new File(stickerMaterial.getSticker_file());
                                                                        File[] strStickerPicNames = file.listFiles();
                                                                        if (strStickerPicNames != null) {

                                                                            if (stickerFrameIndex >= strStickerPicNames.length) {
                                                                                stickerFrameIndex = 0;
                                                                            }
                                                                            if (stickerFrameIndex < strStickerPicNames.length) {
                                                                                imgName = lastSticker.getSticker_file() + "/" + strStickerPicNames[stickerFrameIndex];
                                                                                stickerBitmap = bitmapCache.getBitmap(lastSticker.getSticker_file() + "/" + strStickerPicNames[stickerFrameIndex]);
                                                                            }
                                                                        }

                                                                        int tempCount = (stickerFrameIndex + beautyMaxLevel) % strStickerPicNames.length;

                                                                        if (tempCount < strStickerPicNames.length) {
                                                                            bitmapCache.load(getApplicationContext(), lastSticker.getSticker_file() + "/" + strStickerPicNames[tempCount], false, null);
                                                                        }
                                                                        int tempCountTwo = (stickerFrameIndex + beautyMaxLevel + 1) % strStickerPicNames.length;
                                                                        if (tempCountTwo < strStickerPicNames.length) {
                                                                            bitmapCache.load(getApplicationContext(), lastSticker.getSticker_file() + "/" + strStickerPicNames[tempCountTwo], false, null);
                                                                        }
                                                                    }

                                                                    // The index moves on before a cache miss is handled.
                                                                    // The miss below still decodes imgName, the frame
                                                                    // chosen above.
                                                                    stickerFrameIndex++;

                                                                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                                                                        contrastFilter.setBitmap(stickerBitmap);

                                                                    } else {
                                                                        // On a cache miss the frame is decoded synchronously
                                                                        // from assets or the file system, then stored so
                                                                        // later loops hit the cache. If decoding fails,
                                                                        // contrastFilter keeps its previous bitmap.
                                                                        if (stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                                                                            try {
                                                                                InputStream in = getAssets().open(imgName);
                                                                                try {
                                                                                    stickerBitmap = BitmapFactory.decodeStream(in);
                                                                                } finally {
                                                                                    in.close();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        } else {
                                                                            try {
                                                                                stickerBitmap = BitmapFactory.decodeFile(imgName);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                                                                            bitmapCache.put(imgName, stickerBitmap);
                                                                            contrastFilter.setBitmap(stickerBitmap);
                                                                        }

                                                                    }


                                                                }

                                                            } catch (Exception e) {
                                                                // A listing or decoding error skips the frame change
                                                                // only. The timestamp below is still advanced, so
                                                                // the next try waits a full interval.
                                                                e.printStackTrace();
                                                            }

                                                        } else if (stickerType == 3) {
                                                            // Frames cycle from 0 to size - 1. Reaching the end
                                                            // resets to 0 without setting a frame, so the last
                                                            // frame stays up for one extra interval. For
                                                            // example, with 3 frames the order is 0, 1, 2, hold,
                                                            // 0.
                                                            if (blendAnimationBitmaps != null && blendAnimationBitmaps.size() > stickerFrameIndex) {
                                                                blendFilter.setBitmap4(blendAnimationBitmaps.get(stickerFrameIndex));
                                                                stickerFrameIndex++;
                                                            } else {
                                                                stickerFrameIndex = 0;
                                                            }
                                                        } else if (stickerType == 4) {
                                                            // Base and overlay frames advance together, so the
                                                            // shorter list bounds the cycle.
                                                            if (meshBaseBitmaps != null && meshOverlayBitmaps != null && meshBaseBitmaps.size() > stickerFrameIndex && meshOverlayBitmaps.size() > stickerFrameIndex) {
                                                                filterSetB.setFirstBitmap(meshBaseBitmaps.get(stickerFrameIndex));
                                                                filterSetB.setSecondBitmap(meshOverlayBitmaps.get(stickerFrameIndex));
                                                                stickerFrameIndex++;
                                                            } else {
                                                                stickerFrameIndex = 0;
                                                            }
                                                        }
                                                        stickerLastTime = stickerCurrentTime;

                                                    }
                                                    // The type 3 background and mask are set once from
                                                    // the first frames, and needInitMaskBitmaps then
                                                    // stops repeats. This step is skipped while
                                                    // releasing.
                                                    if (!releasing && (stickerType == 3) && needInitMaskBitmaps) {

                                                        if ((blendBackgroundBitmaps != null) && (blendBackgroundBitmaps.size() > 0)) {
                                                            blendFilter.setBitmap2(blendBackgroundBitmaps.get(0));
                                                        }
                                                        if ((blendMaskBitmaps != null) && (blendMaskBitmaps.size() > 0)) {
                                                            blendFilter.setBitmap3(blendMaskBitmaps.get(0));
                                                        }
                                                        needInitMaskBitmaps = false;
                                                    }


                                                    // Seeds the background clock the same way as the
                                                    // sticker clock.
                                                    if (bgLastTime == 0) {
                                                        bgLastTime = currentTimeInMillis;
                                                    }

                                                    bgCurrentTime = currentTimeInMillis;
                                                    if (releasing) {
                                                        beautyEffectA.setBitmap(defaultBackground);
                                                        bgLastTime = bgCurrentTime;
                                                        backgroundFrameIndex = 0;

                                                    } else if ((bgCurrentTime - bgLastTime) > bgTimeFrame && backgroundAnimEnabled) {
                                                        // The background advances only when
                                                        // backgroundAnimEnabled is set and more than
                                                        // bgTimeFrame ms have passed. Until frames are
                                                        // loaded, the placeholder is shown.
                                                        // backgroundFrameIndex wraps at bgBitmaps.size().
                                                        if (backgroundLoaded && bgBitmaps != null && bgBitmaps.size() > 0) {
                                                            beautyEffectA.setBitmap(bgBitmaps.get(backgroundFrameIndex));
                                                            bgLastTime = bgCurrentTime;
                                                            backgroundFrameIndex++;
                                                            if (backgroundFrameIndex >= bgBitmaps.size()) {
                                                                backgroundFrameIndex = 0;
                                                            }
                                                        } else {
                                                            beautyEffectA.setBitmap(defaultBackground);
                                                        }

                                                    }


                                                }

                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

            // Receives the captured image as ARGB ints, width*height of them.
            @Override
            public void onPictureTaken(final int[] px, final int width, final int height) {
                // The platform's shutter click, unless the shutter sound setting is "close".
                if (!"close".equals(shutterSoundSetting)) {
                    shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                }

                // A capture taken with flash had the torch lit beforehand, and it is switched off
                // as soon as pixels arrive.
                if (flashOn) {
                    flashMode2 = "off";
                    cameraController.setFlashMode(flashMode2);
                }
                pictureWidth = width;
                pictureHeight = height;


                // Multi-cell borders collect one pixel array per shot in pointList and count shots
                // in borderIndex2. Cells are cropped and saved only when the count equals
                // borderInfo.getPhotoCount(), on a worker thread behind the progress dialog.
                // Before that, the handler is signalled to continue.
                if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
                    pointList.add(px);
                    borderIndex2++;

                    Log.i("danap", "now currentPhotoNum：" + borderIndex2);

                    if (borderIndex2 == borderInfo.getPhotoCount()) {
                        showProcessDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("danap", "currentPhotoNum：" + borderIndex2);
                                for (int m = 0; m < borderInfo.getPhotoCount(); m++) {
                                    // Cell numbers passed to cropToFrame start at 1. Every stored
                                    // array is cropped with the size of the latest shot.
                                    cropToFrame((int[]) pointList.get(m), m + 1, pictureWidth, pictureHeight);
                                }

                                // For closeAction "close", a front-camera result (mirrored like the
                                // preview) is flipped back first. The source is recycled only when
                                // flipBitmap returned a different bitmap, so a result that is the
                                // source itself is never freed.
                                if (closeAction != null && "close".equals(closeAction) && cameraController.isFrontCamera()) {
                                    Bitmap flipBitmapA = flipBitmap(capturedBitmap, false);
                                    if (capturedBitmap != null && capturedBitmap != flipBitmapA && !flipBitmapA.isRecycled()) {
                                        capturedBitmap.recycle();
                                        capturedBitmap = null;
                                    }
                                    if (vignetteEnabled) {
                                        // The vignette is applied to the flipped bitmap. Its input
                                        // is recycled only when the filter returned a new bitmap.
                                        Bitmap vignetteBitmap = FilterRenderer.applyFilter(flipBitmapA, new GPUImageVignetteFilter());
                                        if (flipBitmapA != null && flipBitmapA != vignetteBitmap && !flipBitmapA.isRecycled()) {
                                            flipBitmapA.recycle();
                                        }
                                        capturedBitmap = vignetteBitmap;
                                        saveBitmap(capturedBitmap);
                                    } else {
                                        capturedBitmap = flipBitmapA;
                                        saveBitmap(capturedBitmap);
                                    }
                                } else {

                                    if (vignetteEnabled) {
                                        Bitmap vignetteBitmapB = FilterRenderer.applyFilter(capturedBitmap, new GPUImageVignetteFilter());
                                        if (capturedBitmap != null && capturedBitmap != vignetteBitmapB && !capturedBitmap.isRecycled()) {
                                            capturedBitmap.recycle();
                                            capturedBitmap = null;
                                        }
                                        saveBitmap(vignetteBitmapB);
                                    } else {
                                        saveBitmap(capturedBitmap);
                                    }
                                }
                            }
                        }).start();
                    } else {
                        uiHandler.sendEmptyMessage(22616);
                    }
                } else {

                    // The single-cell path builds the bitmap straight from the pixels, so px must
                    // hold at least width*height values.
                    Bitmap bitmapClip0 = Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);

                    Log.i("danabb", "preview_bitmap_result  w:" + bitmapClip0.getWidth() + "  h:" + bitmapClip0.getHeight());

                    if (closeAction != null && "close".equals(closeAction) && cameraController.isFrontCamera()) {
                        // Same rule as the multi-cell path: the source is recycled only when the
                        // flip produced a new bitmap.
                        Bitmap mBitmap = flipBitmap(bitmapClip0, false);
                        if (bitmapClip0 != null && bitmapClip0 != mBitmap && !mBitmap.isRecycled()) {
                            bitmapClip0.recycle();
                            saveBitmap(mBitmap);
                        }
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        Log.i("danatime", "before_time:" + currentTimeMillis);
                        saveBitmap(bitmapClip0);
                        Log.i("danatime", "save_time:" + (System.currentTimeMillis() - currentTimeMillis));
                    }

                }
            }
        });
        executor = Executors.newSingleThreadExecutor();
        progressView = (CircularProgressView) findViewById(R.id.mCapture);
        // The progress total is the maximum recording length in ms, which is 10000.
        progressView.setTotal((int) maxRecordDurationMs);
        // Colours are ARGB. 0x33ffffff is white at about 20% opacity.
        progressView.setmNormalColor(0x33ffffff);
        progressView.setmSecondColor(0xffffffff);
        progressView.setmVideoProcessColor(0xffff8822);
        progressView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The preview size is looked up on every press. Recording is offered only
                        // when video is enabled and a size was found.
                        previewSize = getPreviewSize2(previewWidth);
                        if (videoEnabled && (previewSize != null)) {
                            // a long press starts video recording
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A press counts as long after 800 ms. pressHolding is set on
                                    // this worker thread and cleared by ACTION_UP. Recording
                                    // starts only if it is still set and inProgress is false.
                                    pressHolding = true;
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    if (pressHolding && !inProgress) {
                                        uiHandler.sendEmptyMessage(25957);
                                        // Recording needs the RECORD_AUDIO permission. Without it,
                                        // nothing more happens after the handler message.
                                        boolean audioPermission = (CameraActivity.this.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, CameraActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                                        if (audioPermission) {
                                            videoFile = CameraActivity.this.createOutputFile(2);
                                            videoPath = videoFile.getPath();
                                            toggleRecording();
                                            // recordStartTime is taken after toggleRecording, and
                                            // recordStarter then runs through progressView's
                                            // message queue.
                                            recordStartTime = System.currentTimeMillis();
                                            progressView.post(recordStarter);
                                        }

                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release after a long enough recording stops it and reports the effect.
                        // A release before recording started is a photo tap. A release after
                        // recording started but too early only stops it.
                        if (isRecordedLongEnough) {
                            Log.i("danav", "已经进入视频的录制，且已经录制过1S以上了");
                            pressHolding = false;

                            uiHandler.sendEmptyMessage(26214);
                            progressView.removeCallbacks(recordStarter);
                            onEffectStart("record_video");
                        } else {
                            if (!recordingStarted) {
                                Log.i("danav", "没有进入视频录制");
                                pressHolding = false;
                                logTakePhoto();
                                // A non-zero countdownLimit hands the capture to startCountdown.
                                // Otherwise progressView is disabled, so repeated taps cannot
                                // request more captures.
                                if (countdownLimit != 0) {

                                    startCountdown();
                                } else {
                                    // With flash on, the torch is lit first and the capture
                                    // continues through delayRunnable 500 ms later. Without flash,
                                    // the light effect plays and captureReady requests the capture
                                    // directly.
                                    if (flashOn) {
                                        progressView.setEnabled(false);
                                        flashMode2 = "torch";
                                        cameraController.setFlashMode(flashMode2);
                                        new Thread(delayRunnable).start();
                                    } else {
                                        progressView.setEnabled(false);
                                        takePictureLightView.setVisibility(View.VISIBLE);
                                        takePictureLightView.startLight();
                                        captureReady = true;
                                    }
                                }
                            } else {
                                Log.i("danav", "已经进入视频的录制，但录制时间没到1S以上");
                                pressHolding = false;
                                uiHandler.sendEmptyMessage(26214);
                                progressView.removeCallbacks(recordStarter);
                            }
                        }
                        break;
                }


                // Returning false leaves the event to the view's own touch handling as well.
                return false;
            }
        });
        effectRenderer = new EffectRenderer(getApplicationContext());
        cameraController = new CameraController(this, effectRenderer, stickerImage);
        cameraController.setCameraListener(new CameraController.CameraListener() {
            @Override
            public void onCameraEvent() {
                uiHandler.sendEmptyMessage(14720);
            }
        });

        loadCameraIcons();

        backLayout = findViewById(R.id.ly_camera_topbar_back);
        backLayout.setOnClickListener(new ShutterClickListener());
        backButton2 = (ImageView) findViewById(R.id.img_camera_topbar_back);

        radioLayout = findViewById(R.id.ly_camera_topbar_radio);
        radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        frameRatioButton = (ImageView) findViewById(R.id.img_camera_topbar_radio);

        modePanel = findViewById(R.id.ly_camera_topbar_more);
        modePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolsPopup(v);
            }
        });
        moreButton = (ImageView) findViewById(R.id.img_camera_topbar_more);

        bottomRightView = findViewById(R.id.ly_camera_topbar_switch);
        bottomRightView.setOnClickListener(new CameraSwitchClickListener());
        switchButton = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        toolsView = new CameraToolsView(this);

        contentView = toolsView.flashLayout;
        contentView.setOnClickListener(new FlashClickListener());
        brightnessView = toolsView.flashIcon;


        beautyLayout = toolsView.beautyLayout;
        beautyLayout.setOnClickListener(new BeautyClickListener());
        beautyButton = toolsView.beautyIcon;

        // When beauty is unavailable, its entry is shown greyed out and cannot be clicked.
        // 0x4cffffff is white at about 30% opacity.
        if (!beautyAvailable) {
            beautyButton.setImageBitmap(beautyForbidBitmap);
            toolsView.beautyText.setTextColor(0x4cffffff);
            beautyLayout.setClickable(false);
        }

        captureView = toolsView.countdownLayout;
        captureView.setOnClickListener(new CountdownClickListener());
        countdownButton = toolsView.countdownIcon;

        vignetteLayout = toolsView.vignetteLayout;
        vignetteLayout.setOnClickListener(new VignetteToggleListener());
        vignetteButton = toolsView.vignetteIcon;
        lightPanel = toolsView.gridLayout;
        lightPanel.setOnClickListener(new GridToggleListener());
        gridButton = toolsView.gridIcon;

        focusPanel = toolsView.tapModeLayout;
        focusPanel.setOnClickListener(new TapModeClickListener());
        bottomToolIcon = toolsView.tapModeIcon;

        settingPanel = toolsView.settingLayout;
        settingPanel.setOnClickListener(new SettingClickListener());

        baseLayout = (FrameLayout) findViewById(R.id.toolbar);

        bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_tool);

        frameIcon = (ImageView) findViewById(R.id.camera_border_top_anim);

        backButton = (ImageView) findViewById(R.id.camera_border);
        backButton.setOnClickListener(new CaptureClickListener());

        findViewById(R.id.camera_select_photo).setOnClickListener(new OpenPreviewClickListener());
        findViewById(R.id.camera_filter).setOnClickListener(new BottomFilterClickListener());

        stickerButton = (MyImageView) findViewById(R.id.camera_sticker);
        stickerButton.setOnClickListener(new StickerBarClickListener());


        stickerRedPoint = (ImageView) findViewById(R.id.img_sticker_redpoint);

        // The red point stays visible until the "sticker_redpoint" preference has been written.
        stickerRedPoint.setVisibility(SnapPrefUtil.get(this, "sticker_redpoint", "clicked") == null ? View.VISIBLE : View.INVISIBLE);
        filterButton = (ImageView) findViewById(R.id.camera_filter);
        findViewById(R.id.camera_random_filter).setOnClickListener(new RandomFilterClickListener());
        cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);

        // When the countdown ends, it triggers the same capture as an immediate tap: torch first
        // with flash, otherwise the light effect.
        circleTimer.setCircleTimerOver(new CircleTimer.OnTimerOverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);

                if (flashOn) {
                    flashMode2 = "torch";
                    cameraController.setFlashMode(flashMode2);
                    new Thread(delayRunnable).start();
                } else {
                    takePictureLightView.setVisibility(View.VISIBLE);
                    takePictureLightView.startLight();
                    captureReady = true;
                }

            }
        });
        adjustImageLayout = (FrameLayout) findViewById(R.id.camera_adjust_img_ly);

        adjustImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdjustPopup();
            }
        });

        borderLayout = (FrameLayout) findViewById(R.id.frameTable);
        bottomContainer = (FrameLayout) findViewById(R.id.toolbar_container);

        takePictureLightView = (TakePictureLightView) findViewById(R.id.lightView);

        countDownTimerView = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownTimerView.setFinishLintener(new CountDownTimerView.OnFinishListener() {
        });

        messageView = (ShowMessage) findViewById(R.id.show_message);

        filterBar = null;

        adjustCameraLayout();


        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);
        borderAnimLayout = (FrameLayout) findViewById(R.id.ly_camera_border_anim);


        radioView = new CameraRadioView(this);
        radioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WBImageRes res) {
                // Every pick first sets borderType to a single square cell and saves it. The three
                // ratio names then switch layout, and any other item selects a border by its
                // position.
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                borderInfo.setBorder(previewWidth2, previewHeight2, borderType);
                CameraSettings.setBorderType(borderType);
                borderAnimLayout.setVisibility(View.GONE);

                switch (res.getName()) {
                    case "radio_16_9":

                        switchToFullscreen();
                        break;
                    case "radio_4_3":
                        switchToRectangle();
                        break;
                    case "radio_1_1":
                        switchToSquare();
                        break;
                    default:
                        selectBorder(position);
                        break;
                }
            }
        });

        beautyButton2 = (MyImageView) findViewById(R.id.btn_bottom_beauty);
        beautyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBeautyPanel();
            }
        });

        beautySeekBar = (SeekBar) findViewById(R.id.beauty_seekbar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // beautyLevel3 keeps the raw progress even when neither filter exists yet. The
                // smoothing level uses integer division, so progress 0 to 19 gives 0 and 59 gives
                // 2.
                beautyLevel3 = progress;
                if (beautyFilter != null) {
                    beautyFilter.setSmoothLevel(progress / 20);
                }
                if (beautyShaderFilter != null) {
                    beautyShaderFilter.setRatio(Interpolation.interpolate(progress, 0.9f, 0.77f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
	private int cameraContentHeight;
	private int noFaceTipsOffset;

	private boolean autoFocusEnabled = true;
	boolean flagY = false;
	private int previewWidthComparison = 0;

	private boolean flagBG = false;

	private void toggleBeautyPanel() {
		onStickerSelected("bottom_beauty");
		if (beautySeekBar.getVisibility() == View.INVISIBLE) {
			if (beautyShaderFilter == null) {
				String shaderSource2 = TextResourceReader2.readRawResource(
						this, R.raw.beauty_white2_shader);
				beautyShaderFilter = new RatioWeightFilter(shaderSource2);
			}
			if(beautyFilter == null){
				beautyFilter = new SkinSmoothFilter();
				// Integer division gives a smooth level of 70 / 20 = 3. Both beauty filters are
				// built once, on first open, and kept afterwards.
				beautyFilter.setSmoothLevel(beautyLevel3/20);
			}
			beautySeekBar.setProgress(beautyLevel3);
			beautySeekBar.setVisibility(View.VISIBLE);
		} else {
			beautySeekBar.setVisibility(View.INVISIBLE);
		}
	}

	private void adjustCameraLayout() {
		// the shutter bar takes a quarter of the screen height, the camera content the rest
		barHeight2 = DisplayUtil.getScreenHeight(this) / 4;
		cameraContentHeight = barHeight2 * 3;
		View detail = findViewById(R.id.camera_content);
		LinearLayout.LayoutParams Rparams = (LinearLayout.LayoutParams)detail.getLayoutParams();
		Rparams.width = previewWidth2;
		Rparams.height = barHeight2 * 3;
		detail.setLayoutParams(Rparams);
		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)bottomBarLayout.getLayoutParams();
		params3.height = barHeight2;
		bottomBarLayout.setLayoutParams(params3);
		FrameLayout bottomBar = (FrameLayout)findViewById(R.id.ly_shutter_container);
		FrameLayout.LayoutParams bottomPItem = (FrameLayout.LayoutParams)bottomBar.getLayoutParams();
		bottomPItem.height = barHeight2;
		bottomBar.setLayoutParams(bottomPItem);
		mainPreviewLayout = (RelativeLayout) findViewById(R.id.ly_main);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainPreviewLayout
				.getLayoutParams();
		previewWidth = previewWidth2;
		// The preview is laid out at 16:9 of the screen width. A width of 1080 gives 1920.
		previewHeight = (int) (previewWidth2 * 1.7778);
		layoutParams.height = previewHeight;
		layoutParams.width = previewWidth;
		mainPreviewLayout.setLayoutParams(layoutParams);
		noFaceTipsOffset = DisplayUtil.dip2px(this, 120.0f);
		bottomBarHeight = barHeight2;
		// barHeight reaches 50dp above the shutter bar.
		barHeight = bottomBarHeight + DisplayUtil.dip2px(this, 50.0f);
		hintText = (TextView) findViewById(R.id.txt_noface_tips);
		faceHintLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.noface_tips_anim);
		hintText.startAnimation(alphaAnimation);
		FrameLayout.LayoutParams faceTipsParams = (FrameLayout.LayoutParams) faceHintLayout
				.getLayoutParams();
		// The no-face tip sits 80dp above the shutter bar.
		faceTipsParams.bottomMargin = bottomBarHeight + DisplayUtil.dip2px(this, 80.0f);
	}

	private void switchToFullscreen() {
		if (videoRadio != 0) {
			frameRatioButton.setImageResource(R.drawable.img_camera_radio_fullscreen);
			applyWhiteBottomBarIcons();
			applyWhiteTopBarIcons();
			videoRadio = 0;
			frameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
			setFrameShape(frameShape);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainPreviewLayout
					.getLayoutParams();
			previewWidth = previewWidth2;
			previewHeight = (int) (previewWidth2 * (16.0f / 9.0f));
			layoutParams.height = previewHeight;
			layoutParams.width = previewWidth;
			mainPreviewLayout.setLayoutParams(layoutParams);
			stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
			// The preview size, filter and face detector are updated only once the sticker view
			// reports its new scale. The ratio passed must match the layout set above.
			stickerImage.setOnScaleChangedListener(new GPUStickerImage.OnScaleChangedListener() {

				@Override
				public void onScaleChanged() {

					cameraController.updatePreviewSize(previewWidth,
							previewHeight, 1.7777f);
					resetFilter();
					initFaceDetector();
				}
			});
		}

	}

	private void switchToRectangle() {
		// This does nothing when already in 4:3 mode.
		if (videoRadio != 1) {
			frameRatioButton.setImageResource(R.drawable.img_camera_radio_4_3);
			applyBlackBottomBarIcons();
			applyWhiteTopBarIcons();
			frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
			// Any other nonzero mode already has the 3:4 box laid out, so only the frame shape
			// changes. The layout is recomputed only when coming from fullscreen.
			if (videoRadio > 0) {//只做更新操作
				videoRadio = 1;
				setFrameShape(frameShape);
			} else {
				videoRadio = 1;
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainPreviewLayout
						.getLayoutParams();
				// This fits a 3:4 box in the content area. A wider screen is height-limited, with
				// the side gap kept in previewWidthComparison. Otherwise the box is width-limited
				// and centred by topMargin. Content 1440 and width 1200 give 1080 by 1440 with a
				// gap of 60 on a 1200-wide screen.
				if (previewWidth2 > cameraContentHeight * 3 / 4) {

					previewHeight = cameraContentHeight;
					previewWidth = cameraContentHeight * 3 / 4;
					previewWidthComparison = (DisplayUtil.getScreenWidth(this) - previewWidth) / 2;
					layoutParams.topMargin = 0;
				} else {
					previewWidth = previewWidth2;
					previewHeight = previewWidth2 * 4 / 3;
					layoutParams.topMargin = (cameraContentHeight - previewWidth2
							* 4 / 3) / 2;
				}
				
				
				layoutParams.height = previewHeight;
				layoutParams.width = previewWidth;
				mainPreviewLayout.setLayoutParams(layoutParams);
				setFrameShape(frameShape);
				stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
				stickerImage.setOnScaleChangedListener(new GPUStickerImage.OnScaleChangedListener() {

					@Override
					public void onScaleChanged() {
						
						cameraController.updatePreviewSize(previewWidth,
								previewHeight, 1.3333f);
						resetFilter();
						initFaceDetector();
					}
				});
			}
		}
	}

	/**
	 * Unlike the other modes, there is no early return here, so icons and shape are re-applied
	 * even when already square. The layout is the same 3:4 box, and the square comes from the
	 * frame shape.
	 */
	private void switchToSquare() {

		frameRatioButton.setImageResource(R.drawable.img_camera_radio_square);
		applyBlackBottomBarIcons();
		applyBlackTopBarIcons();
		frameShape = FSFrameBorderManager.FrameShape.SQUARE;
		if (videoRadio > 0) {//只做更新操作
			videoRadio = 2;
			setFrameShape(frameShape);
		} else {
			videoRadio = 2;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainPreviewLayout
					.getLayoutParams();
			if (previewWidth2 > cameraContentHeight * 3 / 4) {

				previewHeight = cameraContentHeight;
				previewWidth = cameraContentHeight * 3 / 4;
				previewWidthComparison = (DisplayUtil.getScreenWidth(this) - previewWidth) / 2;
				layoutParams.topMargin = 0;
			} else {
				previewWidth = previewWidth2;
				previewHeight = previewWidth2 * 4 / 3;
				layoutParams.topMargin = (cameraContentHeight - previewWidth2
						* 4 / 3) / 2;
			}

			layoutParams.height = previewHeight;
			layoutParams.width = previewWidth;
			mainPreviewLayout.setLayoutParams(layoutParams);
			setFrameShape(frameShape);
			stickerImage.setScaleType(GPUStickerImage.ScaleType.CENTER_CROP);
			stickerImage.setOnScaleChangedListener(new GPUStickerImage.OnScaleChangedListener() {

				@Override
				public void onScaleChanged() {

					cameraController.updatePreviewSize(previewWidth,
							previewHeight, 1.3333f);
					resetFilter();
					initFaceDetector();
				}
			});
		}
	}

	/**
	 * The difference is computed in double and the result is narrowed to float.
	 */
	public float distance(PointF a, PointF b) {

		double b_x = a.x - b.x;
		double c_y = a.y - b.y;

		return (float) Math.sqrt(b_x * b_x + c_y * c_y);

	}
	private float eyeSlope = 0.0f;
	private int countEd = 0;

	/**
	 * Returns null when the resource can't be read or decoded.
	 */
	public Bitmap loadRawBitmap(int resources) {
		Bitmap bmp = null;
		try {
			Context context = getApplicationContext();
			InputStream is = context.getResources().openRawResource(resources);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * true mirrors top to bottom and false mirrors left to right. A new bitmap is returned and the
	 * source is not recycled.
	 */
	public Bitmap flipBitmap(Bitmap oldbitmap, boolean x) {

		Matrix matrix = new Matrix();
		if (x) {
			matrix.postScale(1f, -1f);
		} else {
			matrix.postScale(-1f, 1f);
		}

		Bitmap bitmap = Bitmap.createBitmap(oldbitmap, 0, 0,
				oldbitmap.getWidth(), oldbitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Any existing file of the same name is removed first. Returns null if the write fails. The
	 * PNG format ignores the quality value 90.
	 */
	public File saveBitmap(String bitName, Bitmap mbitmap) {
		Log.e("LibStickerCamera", "保存图片");
		File f = new File("/sdcard/", bitName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			mbitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
			fOut.close();
			Log.i("LibStickerCamera", "已经保存");
			return f;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}



	public String getOriginalImageName() {
		return "camera_ori_img";
	}

	@Override
	public void onPinchZoom(double deltDistance) {
		if (cameraController.camera != null) {
			Camera.Parameters params = cameraController.camera.getParameters();
			int max = params.getMaxZoom();
			int ZoomAll = 0;
			if (params.isZoomSupported()) {
				// lastFrameTime holds the pinch threshold here, one thirtieth of the preview
				// width. At width 1080, 36 px of accumulated pinch moves the zoom by 2 steps, and
				// the accumulator then restarts at 0.
				lastFrameTime = (long) (previewWidth2 / 30.0f);
				int numInOneSecond = 2;
				endDistance += deltDistance;
				if (endDistance > lastFrameTime) {
					endDistance = 0;
					ZoomAll = 0 + numInOneSecond;
				}
				if (endDistance < -lastFrameTime) {
					endDistance = 0;
					ZoomAll = 0 - numInOneSecond;
				}

				// countEd tracks the zoom index that was applied. A step past max sets the zoom to
				// max without updating countEd, and a step below 0 is ignored.
				if (countEd + ZoomAll >= 0 && countEd + ZoomAll <= max) {

					params.setZoom(countEd + ZoomAll);
					countEd = countEd + ZoomAll;
					cameraController.camera.setParameters(params);
				} else if (countEd + ZoomAll > max) {
					params.setZoom(max);
					cameraController.camera.setParameters(params);
				}
			}
		}
	}


	public void setExposure(float rotation) {
		Camera.Parameters params = cameraController.camera.getParameters();
		int maxExResult = params.getMaxExposureCompensation();
		int minExResult = params.getMinExposureCompensation();
		// rotation is read as 0..1, with 0.5 meaning no compensation. With max 12, a rotation of
		// 0.75 gives 6. With min -12, a rotation of 0.25 gives -6. The int cast truncates toward
		// zero.
		if (rotation >= 0.5) {
			params.setExposureCompensation((int) (maxExResult * ((rotation - 0.5f) * 2)));
		} else {
			params.setExposureCompensation((int) ((0.5f - rotation) * 2
					* (minExResult)));
		}

		cameraController.camera.setParameters(params);
	}

	void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void updateRotation(PointF eye_middle, PointF left_eye,
							   PointF right_eye, PointF center_mouth) {
		// cos and sin are the unit direction along the eye line, taken from its slope. Slope 0
		// gives cos 1 and sin 0. Slope 1 gives about 0.7071 for both. This method must run before
		// fillStickerVertices, which reads these fields.
		eyeSlope = (left_eye.y - right_eye.y) / (left_eye.x - right_eye.x);
		cosRotation = (float) (1.0 / Math.sqrt(eyeSlope * eyeSlope + 1));
		sinRotation = cosRotation * eyeSlope;
		aspectScale = 1.0f;
		// faceDetectionResult is dereferenced here, so it must be set before this runs. Result
		// types 1 and 2 raise aspectScale to 1.528, which changes the height multiplier chosen in
		// fillStickerVertices.
		if (faceDetectionResult.type == 1
				|| faceDetectionResult.type == 2) {
			aspectScale = 1.528f;
		}
		faceRollAngle = (float) this.calcRotationAngle(center_mouth, eye_middle);


	}

	public void fillStickerVertices(PointF eye_middle, PointF left_eye,
			PointF right_eye, PointF ear_left, PointF ear_right,
			Facepp.a face_info, float degreeFactor,
			int degreeInd, int textureMultiplier, float[] textureVerts,
			float[] vertexCoords) {
		float widthRatioFactor = 3.7f * degreeFactor;
		float baseDim = distance(left_eye, right_eye);
		float partialDimBase = baseDim * widthRatioFactor;
		// The multiplier depends on aspectScale and on whether the preview is fullscreen
		// (videoRadio 0). With baseDim 100, degreeFactor 1, aspectScale 1 and fullscreen,
		// partialDimBase is 370 and partialDim is about 370 * 2.0377536 = 753.97.
		float partialDim = baseDim * widthRatioFactor
				* (aspectScale >= 1.528f ? videoRadio == 0 ?
						(1.0f / 1.7777f) : (1.0f / 1.333f) : videoRadio == 0 ?
						2.0377536f : 1.528f);

		float ratio_left = distance(ear_left, left_eye);
		float ratio_right = distance(ear_right, left_eye);

		PointF left_lower_coord = computeOffsetPoint(eye_middle, partialDimBase,
				faceRollAngle);
		PointF right_lower_coord = computeOffsetPoint(eye_middle,
				-partialDimBase, faceRollAngle);

		// Each corner lies partialDim along the eye direction on either side of the two offset
		// points.
		float x_di  = left_lower_coord.x - cosRotation * partialDim;
		float y_di  = left_lower_coord.y - sinRotation * partialDim;
		float x_ci = left_lower_coord.x + cosRotation * partialDim;
		float y_ci = left_lower_coord.y + sinRotation * partialDim;

		float x_ei = right_lower_coord.x - cosRotation * partialDim;
		float y_ei = right_lower_coord.y - sinRotation * partialDim;
		float x_ai = right_lower_coord.x + cosRotation * partialDim;
		float y_ai = right_lower_coord.y + sinRotation * partialDim;

		// For a roll strictly between 90 and 270 every offset sign is swapped, which exchanges d
		// with c and e with a. Both ranges apply the same swap. Rolls of exactly 90, 180 or 270
		// keep the unswapped layout.
		if (90 < faceRollAngle && faceRollAngle < 180) {
			x_di = left_lower_coord.x + cosRotation * partialDim;
			x_ci = left_lower_coord.x - cosRotation * partialDim;
			x_ei = right_lower_coord.x + cosRotation * partialDim;
			x_ai = right_lower_coord.x - cosRotation * partialDim;

			y_di = left_lower_coord.y + sinRotation * partialDim;
			y_ci = left_lower_coord.y
					- sinRotation * partialDim;
			y_ei =  right_lower_coord.y + sinRotation * partialDim;
			y_ai = right_lower_coord.y - sinRotation * partialDim;
		}
		if (180 < faceRollAngle && faceRollAngle < 270) {
			x_di = left_lower_coord.x + cosRotation * partialDim;
			x_ci = left_lower_coord.x - cosRotation * partialDim;
			x_ei = right_lower_coord.x + cosRotation * partialDim;
			x_ai = right_lower_coord.x - cosRotation * partialDim;

			y_di = left_lower_coord.y + sinRotation * partialDim;
			y_ci = left_lower_coord.y
					- sinRotation * partialDim;
			y_ei = right_lower_coord.y + sinRotation * partialDim;
			y_ai = right_lower_coord.y
					- sinRotation * partialDim;
		}

		// 用耳朵到眼睛的距离之比计算偏转
		float degree = face_info.e / (float) (Math.PI / 2);
		degree = Math.abs(degree);
		int phoneAngle = 0;
		float tb_yaw = 0;
		// tb_yaw is a homogeneous w boost built from the ear-to-eye distance ratio. With
		// ratio_left 80 and ratio_right 100 at positive yaw, tb_yaw = 0.3 * (1 - 0.8) = 0.06, so w
		// is 1.06.
		if (face_info.e > 0) {
			phoneAngle = 1;
			tb_yaw = 0.3f * (1 - ratio_left / ratio_right);
		} else {
			tb_yaw = 0.3f * (1 - ratio_right / ratio_left);
		}
		Log.i("lucamapping4", "face_info.yaw:" + face_info.e + " tb_yaw:"
				+ tb_yaw);
		// Each layer takes 16 floats: four corners of x, y, z=0 and w, in the order e, a, d, c.
		// Both arrays must hold at least (degreeInd + 1) * 16 floats.
		int curDeg = degreeInd;// 代表层数
		textureVerts[curDeg * 16 + 0] = x_ei;
		textureVerts[curDeg * 16 + 1] = y_ei;
		textureVerts[curDeg * 16 + 2] = 0;
		// Positive yaw puts the raised w on corners e and d. Otherwise it goes on a and c.
		textureVerts[curDeg * 16 + 3] = phoneAngle == 1 ? 1.0f + tb_yaw : 1.0f;
		Log.i("lucawww", "左下角    D_x:" + x_ei + " D_y:" + y_ei + " w:"
				+ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f) + " x/w:"
				+ x_ei
				/ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f) + " y/w:"
				+ y_ei
				/ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f));
		textureVerts[curDeg * 16 + 4] = x_ai;
		textureVerts[curDeg * 16 + 5] = y_ai;
		textureVerts[curDeg * 16 + 6] = 0;
		textureVerts[curDeg * 16 + 7] = phoneAngle == 1 ? 1.0f : (1.0f + tb_yaw);
		Log.i("lucawww", "右下角    E_x:" + x_ai + " E_y:" + y_ai + " w:"
				+ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)) + " x/w:"
				+ x_ai
				/ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)) + " y/w:"
				+ y_ai
				/ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)));
		textureVerts[curDeg * 16 + 8] = x_di;
		textureVerts[curDeg * 16 + 9] = y_di;
		textureVerts[curDeg * 16 + 10] = 0;
		textureVerts[curDeg * 16 + 11] = phoneAngle == 1 ? 1.0f + tb_yaw : 1.0f;
		Log.i("lucawww", "左上角    B_x:" + x_di + " B_y:" + y_di + " w:"
				+ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f) + " x/w:"
				+ x_di
				/ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f) + " y/w:"
				+ y_di
				/ ((phoneAngle == 1) ? (1.0f + tb_yaw) : 1.0f));
		textureVerts[curDeg * 16 + 12] = x_ci;
		textureVerts[curDeg * 16 + 13] = y_ci;
		textureVerts[curDeg * 16 + 14] = 0;
		textureVerts[curDeg * 16 + 15] = phoneAngle == 1 ? 1.0f : (1.0f + tb_yaw);
		Log.i("lucawww", "右上角    C_x:" + x_ci + " C_y:" + y_ci + " w:"
				+ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)) + " x/w:"
				+ x_ci
				/ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)) + " y/w:"
				+ y_ci
				/ ((phoneAngle == 1) ? 1.0f : (1.0f + tb_yaw)));
		this.normalizeCoordsAlternating(textureVerts, vertexCoords, curDeg,
				textureMultiplier);
		// 归一化之后，把原来的w值赋给vertexCoords
		vertexCoords[curDeg * 16 + 3] = textureVerts[curDeg * 16 + 3];
		vertexCoords[curDeg * 16 + 7] = textureVerts[curDeg * 16 + 7];
		vertexCoords[curDeg * 16 + 11] = textureVerts[curDeg * 16 + 11];
		vertexCoords[curDeg * 16 + 15] = textureVerts[curDeg * 16 + 15];
	}

	@Override
	public void onFocusTap(MotionEvent motionEvent) {
		if (!flagBG) {
		}
		// With autofocus off, a tap starts the capture light and sets the static captureReady
		// flag, which is shared by every instance. With autofocus on, the tap focuses at that
		// point instead.
		if (!autoFocusEnabled) {
			takePictureLightView.setVisibility(View.VISIBLE);
			takePictureLightView.start();
			captureReady = true;
		} else {
			// Focus areas run from -1000 to 1000 along the sensor's own axes, so the tap is mapped
			// from the focus view's pixels back through the preview's turn and the front camera's
			// mirror.
			Matrix toFocusArea = new Matrix();
			toFocusArea.setScale(cameraController.isFrontCamera() ? -1 : 1, 1);
			toFocusArea.postRotate(cameraRotation);
			toFocusArea.postScale(focusRect.getWidth() / 2000f, focusRect.getHeight() / 2000f);
			toFocusArea.postTranslate(focusRect.getWidth() / 2f, focusRect.getHeight() / 2f);
			toFocusArea.invert(toFocusArea);
			float[] tap = {motionEvent.getX(), motionEvent.getY()};
			toFocusArea.mapPoints(tap);
			Point point = new Point((int) tap[0], (int) tap[1]);
			focusOnPoint(point);
			animateBarsOut(false);
		}
	}

	@Override
	public void onSwipeEnd(MotionEvent event, boolean left) {
		if (!filterEnabled)
			return;
		FilterBarData filterBarData = FilterBarData.getInstance(getApplicationContext());
		List<? extends GPUFilterRes> filters = filterBarData.getFilters();
		// filterIndex stays inside the list. A swipe at either end only shows a toast and leaves
		// the filter unchanged.
		if (!left) {
			if (filterIndex == filters.size() - 1) {
				Toast.makeText(this, "no more", Toast.LENGTH_SHORT).show();
				return;
			}
			filterIndex++;
		} else {
			if (filterIndex == 0) {
				Toast.makeText(this, "the first", Toast.LENGTH_SHORT).show();
				return;
			}
			filterIndex--;
		}
		GPUFilterRes filter = filters.get(filterIndex);
		if (filter != null) {
			currentFilterType = filter.getFilterType();
			org.syneno.libfacestickercamera.settings.CameraSettings.setFilterType(currentFilterType);
			showMessage(filter.getName());
			filterName = filter.getName();
			currentFilter = GPUImageFilterCreator.createACVCurveFilter(
					getApplicationContext(), filter.getManagerName());
			filterPending = true;
			resetFilter();
		}
	}

    /**
     * Animates translationY from `from` to `to`. Only a slide that starts at 0 and ends at a
     * positive offset releases the bars and clears barShown, so any other animation leaves them
     * alive.
     */
    protected void animateTranslationY(final View view, float from, final float to, int duration) {
        ObjectAnimator ani = ObjectAnimator.ofFloat(view, "translationY", from, to);
        ani.setDuration(duration);
        ani.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // a bar that slid out of view is released
                if (filterBar != null && to > 0 && from == 0) {
                    filterBar.release();
                    filterBar = null;
                    barShown = false;
                }
                if (filterBarTheme != null && to > 0 && from == 0) {
                    filterBarTheme.release();
                    filterBarTheme = null;
                    barShown = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

        });
        ani.start();
    }

    @Override
    public void onHorizontalSwipe(boolean rightOrLeft) {

    }

    /**
     * Returns false when there is no controller, the parameters cannot be read or written, or the
     * camera reports no focus areas. Below ICE_CREAM_SANDWICH it returns true without touching the
     * camera. point must already be in the focus-area coordinate space, because it is offset
     * directly.
     */
    protected boolean focusOnPoint(Point point) {
        List<Camera.Area> focusList;
        if (cameraController == null)
            return false;
        Camera.Parameters cameraParameters;
        try {
            cameraParameters = cameraController.camera.getParameters();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (cameraParameters.getMaxNumFocusAreas() <= 0) {
                return false;
            }


            Log.i("LibStickerCamera", "onCameraFocus:" + point.x + "," + point.y);

            focusList = new ArrayList<Camera.Area>();
            // The area is a 600-unit square centred on point. For example, point (900, -800) gives
            // left 600, top -1100 clamped to -1000, right 1200 clamped to 1000, and bottom -500.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;

            // focus area coordinates are limited to [-1000, 1000]
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            // Camera.Area weights run from 1 to 1000 and only matter relative to other areas; here
            // the list holds a single area.
            Camera.Area area = new Camera.Area(new Rect(left, top, right, bottom), 100);
            focusList.add(area);

            cameraParameters.setFocusAreas(focusList);

            try {
                cameraController.camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }
        return true;
    }

    protected void disableCameraBorder() {
        findViewById(R.id.camera_border).setEnabled(false);
    }

    public @Override
    void onVerticalSwipe() {

    }

    @Override
    public void onPinchStateChanged(boolean state) {
        isCapturing = state;
    }

    protected void disableControls() {
        findViewById(R.id.camera_border).setEnabled(false);
        this.settingPanel.setEnabled(false);
        this.modePanel.setEnabled(false);
        this.bottomRightView.setEnabled(false);
        this.captureView.setEnabled(false);
    }
    protected int sampleRate = 1;
    private View panelB;
    private boolean flagAr = true;

    /**
     * These return null here. SettingClickListener builds its Intent from getSettingActivity, so
     * that button needs a class returned from an override.
     */
    public Class getHomeActivity() {
        return null;
    }

    public Class getEditActivity() {
        return null;
    }

    public Class getShareActivity() {
        return null;
    }

    public Class getSaveActivity() {
        return null;
    }

    public Class getGalleryActivity() {
        return null;
    }

    public Class getSettingActivity() {
        return null;
    }

    protected Class getPreviewActivity() {
        return null;
    }

    public void onStickerSelected(String resName) {
    }

    public void trackEvent(String key) {

    }

    protected void showMessage(String text) {
        messageView.setTextSize(50.0f);
        messageView.setMessage(text, 500, 1000);
        messageView.show();
    }

    protected void onEffectStart(String effectPath) {

    }

    protected void onEffectEnd(String effectPath) {

    }

    public void onTitleChanged(String title) {

    }

    /**
     * Places two centres along the roll direction from pL: p0 at 0.474 × |pCL pCR| × aspectScale,
     * and p1 at -1.1 × |pL pR|. Each centre is spread sideways by x = 1.25·|pCL pL| on one side
     * and y = 1.25·|pCR pL| on the other. The five points come back in the order a, b, d, c, p0,
     * with d before c.
     */
    public List<PointF> computeLeftCornerPoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<>();
        float d = distance(pL, pR);
        float xc = 0.474f * distance(pCL, pCR) * aspectScale;
        PointF p0 = computeOffsetPoint(pL, xc, faceRollAngle);
        PointF p1 = computeOffsetPoint(pL, -1.1f * d, faceRollAngle);
        float x = 1.25f * distance(pCL, pL);
        float y = 1.25f * distance(pCR, pL);
        float ax = p0.x - x * cosRotation;
        float ay = p0.y - x * sinRotation;
        float bx = p0.x + y * cosRotation;
        float by = p0.y + y * sinRotation;
        float cx = p1.x - x * cosRotation;
        float cy = p1.y - x * sinRotation;
        float dx = p1.x + y * cosRotation;
        float dy = p1.y + y * sinRotation;
        // a face rolled past 90 degrees flips the sides
        if (90 < faceRollAngle && faceRollAngle < 180) {
            // Both flip branches assign identical values, so the flip covers the open range (90,
            // 270) except exactly 180. Angles of exactly 90, 180 and 270 keep the unflipped
            // points.
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;

        }
        if (180 < faceRollAngle && faceRollAngle < 270) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }
        pts.add(new PointF(ax, ay));
        pts.add(new PointF(bx, by));
        pts.add(new PointF(dx, dy));
        pts.add(new PointF(cx, cy));
        pts.add(new PointF(p0.x, p0.y));
        return pts;
    }

    /**
     * Shifts pCL and pCR by rh = 0.32 × |pCL pCR| × aspectScale along the pL-pR line. It always
     * returns two points, with pCL's shifted point first while flagAr is true.
     */
    public List<PointF> computeRightCornerPoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<PointF>();
        float rh = 0.32F * distance(pCL, pCR) * aspectScale;
        float k = (pL.y - pR.y) / (pL.x - pR.x);
        // unit direction of the line through pL and pR
        float dx = (float) (1.0D / Math.sqrt(k * k + 1.0F));
        // For example, slope k = 0.75 gives dx = 1/sqrt(1.5625) = 0.8 and dy = 0.6, which is a
        // unit vector. pL and pR need different x values for k to be finite.
        float dy = dx * k;

        // On a falling line the x shift is negative, and on a rising line it is positive. In both
        // cases y gets +|dy·rh|. A roll angle in (90, 270) reverses both signs.
        if (k < 0.0F) {
            float e = pCL.x - dx * rh;
            float f = pCL.y + Math.abs(dy * rh);
            float g = pCR.x - dx * rh;
            float h = pCR.y + Math.abs(dy * rh);
            Log.i("lucaya", "rotateAF:" + faceRollAngle);
            if ((90.0F < faceRollAngle) && (faceRollAngle < 270.0F)) {
                e = pCL.x + dx * rh;
                f = pCL.y - Math.abs(dy * rh);
                g = pCR.x + dx * rh;
                h = pCR.y - Math.abs(dy * rh);
            }

            pts = new ArrayList<PointF>();
            if (flagAr) {
                pts.add(new PointF(e, f));
                pts.add(new PointF(g, h));
            } else {

                pts.add(new PointF(g, h));
                pts.add(new PointF(e, f));
            }

        } else {
            float e = pCL.x + dx * rh;
            float f = pCL.y + Math.abs(dy * rh);

            float g = pCR.x + dx * rh;
            float h = pCR.y + Math.abs(dy * rh);

            if ((90.0F < faceRollAngle) && (faceRollAngle < 270.0F)) {
                e = pCL.x - dx * rh;
                f = pCL.y - Math.abs(dy * rh);
                g = pCR.x - dx * rh;
                h = pCR.y - Math.abs(dy * rh);
            }

            pts = new ArrayList<PointF>();
            if (flagAr) {
                pts.add(new PointF(e, f));
                pts.add(new PointF(g, h));
            } else {

                pts.add(new PointF(g, h));
                pts.add(new PointF(e, f));
            }

        }
        return pts;
    }

    /**
     * Works like computeLeftCornerPoints but with 1.6 spreads. Here p0 sits at k × 1.98·d from pL
     * and p1 at 0.45·d. The four points come back as a, b, c, d, with no centre point.
     */
    public List<PointF> computeScalePoints(PointF pL, PointF pR, PointF pCL, PointF pCR) {
        List<PointF> pts = new ArrayList<>();
        float d = distance(pL, pR);
        float x = 1.6f * distance(pCL, pL);
        float y = 1.6f * distance(pCR, pL);
        float xy = x / y;
        float m = 1.98f * d;
        float n = 0.45f * d;
        // scale factor from the side ratio, clamped to [0.5, 2]
        float k;
        if (xy > 1) {
            k = xy > 2 ? 2 : xy;
            k = 1.31f - k * 0.31f;
        } else {
            k = xy < 0.5 ? 0.5f : xy;
            k = k * 0.62f + 0.38f;
        }

        // k lies in [0.69, 1]. It is 1 at xy = 1 and 0.69 at either clamp. For example, xy = 1.5
        // gives 1.31 − 0.465 = 0.845, and xy = 0.75 gives 0.465 + 0.38 = 0.845.
        float s = k * m;


        PointF p0 = computeOffsetPoint(pL, s, faceRollAngle);
        PointF p1 = computeOffsetPoint(pL, n, faceRollAngle);

        float ax = p0.x - x * cosRotation;
        float ay = p0.y - x * sinRotation;
        float bx = p0.x + y * cosRotation;
        float by = p0.y + y * sinRotation;
        float cx = p1.x - x * cosRotation;
        float cy = p1.y - x * sinRotation;
        float dx = p1.x + y * cosRotation;
        float dy = p1.y + y * sinRotation;
        if (90 < faceRollAngle && faceRollAngle < 180) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }
        if (180 < faceRollAngle && faceRollAngle < 270) {
            ax = p0.x + x * cosRotation;
            bx = p0.x - y * cosRotation;
            ay = p0.y + x * sinRotation;
            by = p0.y - y * sinRotation;
            cx = p1.x + x * cosRotation;
            dx = p1.x - y * cosRotation;
            cy = p1.y + x * sinRotation;
            dy = p1.y - y * sinRotation;
        }

        pts.add(new PointF(ax, ay));
        pts.add(new PointF(bx, by));
        pts.add(new PointF(cx, cy));
        pts.add(new PointF(dx, dy));
        return pts;
    }

    // Maps coordinates in [0, 1] of slice id out of cnt to [-1, 1], flipping the y values.
    public float[] normalizeCoords(float[] src, float[] dest, int id, int cnt) {
        // Each x becomes 2x − 1 and each y becomes 1 − 2y, so (0.25, 0.25) maps to (-0.5, 0.5). A
        // slice holds src.length / cnt entries, rounded down. x and y are told apart by the
        // absolute index, so the slice length must be even for every slice to start on an x. dest
        // must be at least as long as src, and entries outside the slice keep their old values.
        for (int i = (src.length / cnt) * (id); i < (src.length / cnt) * (id + 1); i++) {
            if (i % 2 == 0) {
                if (src[i] >= 0.5f) {
                    dest[i] = (src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = -(0.5f - src[i]) / 0.5f;
                }
            } else {
                if (src[i] >= 0.5f) {
                    dest[i] = -(src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = (0.5f - src[i]) / 0.5f;
                }
            }
        }
        return dest;
    }

    // Like normalizeCoords, but skips two more entries after every y value.
    public float[] normalizeCoordsAlternating(float[] src, float[] dest, int id, int cnt) {
        // After each y, i advances by 3 in total, so the next index is even again. Of every four
        // entries, only the first two are mapped; the other two stay untouched in dest.
        for (int i = (src.length / cnt) * (id); i < (src.length / cnt) * (id + 1); i++) {
            if (i % 2 == 0) {
                if (src[i] >= 0.5f) {
                    dest[i] = (src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = -(0.5f - src[i]) / 0.5f;
                }
            } else {
                if (src[i] >= 0.5f) {
                    dest[i] = -(src[i] - 0.5f) / 0.5f;
                } else {
                    dest[i] = (0.5f - src[i]) / 0.5f;
                }
                i = i + 2;
            }
        }
        return dest;
    }

    /**
     * Writes to getOriginalImageName() and reports only through uiHandler: one message code on
     * success and another when the write throws IOException.
     */
    public void saveBitmap(final Bitmap bitmap) {
        try {
            BitmapUtil.saveBitmap(getOriginalImageName(), bitmap);
            uiHandler.sendEmptyMessage(25186);
        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(24929);
        }
    }

    /**
     * Merges only when stickerGroups already holds groups. local_group_list is that same list, so
     * new server groups are appended in place. A server group whose unique name matches a local
     * group adds only the resources whose unique name the local group lacks, and only to a local
     * group that already has at least one resource. Any exception is swallowed and leaves the
     * merge partly done. This includes a ClassCastException from a resource that is not
     * OnlineStoreRes or WBStickerMaterialRes.
     */
    public void mergeServerGroups(String jsonstr) {
        try {
            if (stickerGroups != null && stickerGroups.size() > 0) {
                List<StickerGroupRes> server_group_list = null;
                if (jsonstr != null && jsonstr.length() > 0) {
                    //Using json String
                    server_group_list = StickerJsonCache
                            .loadGroupList(
                                    getApplicationContext(),
                                    jsonstr ,
                                    ".stickercamerajsoncache.txt" , false);
                }
                StickerGroupRes server_item_group_res;

                StickerGroupRes item_group_res;
                List<StickerGroupRes> local_group_list = stickerGroups;
                List<String> group_name_list = new ArrayList<String>();

                //Store the unique group names
                for (int i = 0; i < local_group_list.size(); i++) {
                    item_group_res = local_group_list.get(i);
                    group_name_list.add(item_group_res.getUniqueGroupName());
                }
                if (server_group_list != null && server_group_list.size() > 0) {
                    for (int j = 0; j < server_group_list.size(); j++) {
                        server_item_group_res = server_group_list.get(j);
                        if (group_name_list.contains(server_item_group_res
                                .getUniqueGroupName())) {
                            item_group_res = null;
                            // The name is known to be in group_name_list, which was built from
                            // this same list, so this search always stops on the matching group.
                            for (int k = 0; k < local_group_list.size(); k++) {
                                item_group_res = local_group_list.get(k);
                                if (item_group_res.getUniqueGroupName().compareTo(
                                        server_item_group_res.getUniqueGroupName()) == 0) {
                                    break;
                                }
                            }
                            List<String> resName_list = new ArrayList<String>();
                            if (item_group_res != null) {
                                if (item_group_res.getMaterials().size() > 0) {
                                    for (int k = 0; k < item_group_res
                                            .getMaterials().size(); k++) {
                                        OnlineStoreRes res = (OnlineStoreRes) item_group_res
                                                .getMaterials().get(k);
                                        resName_list.add(res.getUniqueName());
                                    }
                                }
                            }
                            if (item_group_res != null) {
                                if (item_group_res.getMaterials().size() > 0) {
                                    for (int k = 0; k < server_item_group_res
                                            .getMaterials().size(); k++) {
                                        WBStickerMaterialRes server_res = (WBStickerMaterialRes) server_item_group_res
                                                .getMaterials()
                                                .get(k);
                                        if (!resName_list.contains(server_res
                                                .getUniqueName())) {
                                            Log.i("lucaw",
                                                    "server_item_group_res  server_res.getUniqueName():"
                                                            + server_res.getUniqueName());
                                            item_group_res.addMaterial(server_res);
                                        }
                                    }
                                }
                            }

                        } else {
                            Log.i("lucaw",
                                    "group_name_list !contains(server_item_group_res.getUniqueGroupName()");
                            local_group_list.add(server_group_list.get(j));
                        }
                    }
                }
                if (stickerGroups == null || stickerGroups.size() <= 0) {
                    Toast.makeText(getApplicationContext(),
                            "data wrong,please try again later",
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "data wrong,please try again later",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds stickerGroups from the asset groups returned by StickerGroupManager, followed by
     * the parsed JSON groups. A JSON group whose name matches an asset group has every resource
     * appended to it, with no name check. Other JSON groups are appended after the asset groups.
     * setupStickerAdapter is posted on every path, including an exception, so it runs after this method
     * returns, on the calling thread's looper, which therefore must exist.
     */
    public void loadLocalGroups(String jsonstr) {
        try {
            Log.i("lucanet", "handleJsonBindDataLocal");
            List<StickerGroupRes> server_group_list = null;
            if (jsonstr != null && jsonstr.length() > 0) {
                Log.i("lucanet",
                        "handleJsonBindDataLocal jsonStr != null 从本地json串中获取所有组资源的信息");
                server_group_list = StickerJsonCache
                        .loadGroupList(
                                getApplicationContext(),
                                jsonstr,
                                ".stickercamerajsoncache.txt",
                                true);
            }

            List<StickerGroupRes> item_group_list = new StickerGroupLoader(
                    getApplicationContext())
                    .loadGroups();

            Log.i("lucanet",
                    "handleJsonBindDataLocal getLocalGroupList 从asset中获取所有组资源的信息");

            Log.i("lucanet",
                    "handleJsonBindDataLocal asset和本地Json合并为一组");

            // clear() empties the old list object itself, so anything still holding a reference to
            // it sees no groups.
            if (stickerGroups != null) {
                stickerGroups.clear();
                stickerGroups = null;
            }
            stickerGroups = new ArrayList<StickerGroupRes>();

            //当JSON中存在本地已有的组的资源 直接加入本地组中
            StickerGroupRes item_group_res;
            //当JSON中存在本地不存在的组 直接将对应的组加到总组数中
            StickerGroupRes server_item_group_res;

            List<StickerGroupRes> local_group_list = item_group_list;
            List<String> group_name_list = new ArrayList<String>();
            for (int i = 0; i < local_group_list.size(); i++) {
                stickerGroups.add(local_group_list.get(i));
                group_name_list.add(local_group_list.get(i)
                        .getUniqueGroupName());
            }

            Log.i("lucanet",
                    "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:"
                            + (server_group_list == null ? 0 : server_group_list.size()));
            if (server_group_list != null && server_group_list.size() > 0) {
                for (int j = 0; j < server_group_list.size(); j++) {
                    Log.i("lucanet",
                            "handleJsonBindDataLocal serverGroupList i:" + j);

                    server_item_group_res = server_group_list.get(j);
                    if (group_name_list
                            .contains(server_item_group_res.getUniqueGroupName())) {
                        item_group_res = null;
                        for (int k = 0; k < local_group_list.size(); k++) {
                            item_group_res = local_group_list
                                    .get(k);
                            if (item_group_res
                                    .getUniqueGroupName()
                                    .compareTo(
                                            server_item_group_res
                                                    .getUniqueGroupName()) == 0) {
                                break;
                            }
                        }

                        if (item_group_res != null) {

                            for (int k = 0; k < server_item_group_res
                                    .getMaterials().size(); k++) {
                                item_group_res.addMaterial((WBStickerMaterialRes) server_item_group_res.getMaterials().get(k));
                            }

                        }

                    } else {
                        stickerGroups.add(server_group_list.get(j));
                    }
                }
            }

            // Both branches post setupStickerAdapter; the empty case also shows a toast.
            if (stickerGroups == null || stickerGroups.size() <= 0) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupStickerAdapter();
                    }
                });
                Toast.makeText(this, "data wrong,please try again later",
                        Toast.LENGTH_LONG).show();
            } else {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupStickerAdapter();
                    }
                });
            }
        } catch (Exception e) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    setupStickerAdapter();
                }
            });
        }
    }

    /**
     * 1.0 forces full window brightness, while -1 removes the override so the window follows the
     * system brightness. The bright icon is set only when raising.
     */
    void setScreenBrightness(boolean up) {
        PreferenceManager
                .getDefaultSharedPreferences(this);

        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();

        if (up) {
            mParams.screenBrightness = 1.0f;
            brightnessView.setImageBitmap(brightBitmap);
        } else {
            mParams.screenBrightness = -1.0f;
        }
        mWindow.setAttributes(mParams);
    }

    /**
     * Needs a non-null controller and camera. Unlike focusOnPoint, nothing here catches
     * exceptions, so a RuntimeException from getParameters or setParameters, such as for a value
     * the camera rejects, reaches the caller.
     */
    public void setWhiteBalance(String whiteBalance) {

        Camera.Parameters cameraParameters = cameraController.camera
                .getParameters();

        cameraParameters.getSupportedWhiteBalance();

        cameraParameters.setWhiteBalance(whiteBalance);

        cameraController.camera.setParameters(cameraParameters);
    }
	private int cameraPreviewHeight;
	private int cameraPreviewWidth;
	private FaceEffectFilter faceFilter;
	private EyeEnlargeFilter eyeEnlargeFilter;
	private Camera.CameraInfo currentCameraInfo;

	private boolean filterPending = false;

	int contrastProgress = 0;

	private boolean previewStarted = false;

	private boolean largePictureSize = true;
	private boolean focusModesSupported = false;
	private boolean manualFocusEnabled = true;
	private List<GPUImageFilter> groupFilterList = new ArrayList<>();
	/**
	 * groupFilterList is shared with resetFilter, which clears it and adds filters to the group
	 * again on each rebuild.
	 */
	private GroupFilter groupFilter = new GroupFilter(groupFilterList);
	private boolean vignetteSuppressed = false;
	private boolean countdownRunning = false;
	private boolean singleCamera = false;
	private boolean backCameraRotated = false;
	private boolean stickerFilterEnabled = true;
	private boolean stickerActive = false;
	private int performanceLevel = 0;
	private boolean faceFilterActive = false;
	private boolean faceFilterOnly = true;
	private boolean highMemoryDevice = false;
	private boolean rendererPausable = false;
	private boolean oppoR9mDevice = false;
	private boolean api18OrHigher = false;
	private boolean stickerMode = true;
	private int smoothLevel = 70;

	private class StickerBarClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			onStickerSelected("bottom_sticker");
			hideLevelSeekBar();
			showStickerBar();
		}
	}

	public void showStickerBar() {
		stickerBarShown = true;
		// All children are removed, so the new bar is always added below.
		baseLayout.removeAllViews();

		// An earlier bar existed, so barShown is cleared and the slide-in animation plays again.
		if (stickerBarTheme != null) {
			barShown = false;
		}

		stickerBarTheme = new StickerBarTheme3View(getApplicationContext(),
				countdownValue, barHeight, stickerAdapter);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerBarTheme
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
			layoutParams.gravity = Gravity.BOTTOM;
		}

		if (baseLayout.indexOfChild(stickerBarTheme) < 0) {
			baseLayout.addView(stickerBarTheme, layoutParams);
		}

		if (!barShown) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.INVISIBLE);
			animateTranslationY(stickerBarTheme, barHeight, 0.0F, animDuration);
			animateProgressView(1.0F, 0.6F, 0.0F,
					DisplayUtil.dip2px(this, 50.0F));
			progressView.setmNormalColor(872415231);
			progressView.setmSecondColor(-1);
			barShown = true;
		}
	}

	/**
	 * Disposes the filter and sticker bars and drops their references, so the next show creates
	 * fresh views.
	 */
	protected void hideBars() {
		bottomContainer.setVisibility(View.INVISIBLE);

		baseLayout.removeAllViews();

		if (filterBar != null) {
			filterBar.dispose();
			filterBar = null;
		}

		if (stickerBar != null) {
			stickerBar.releaseAdapter();
			stickerBar = null;
		}

		if(filterBarTheme != null){
			filterBarTheme.dispose();
			filterBarTheme = null;
		}

	}

	protected synchronized void resetFilter() {

		Log.i("camdebug1", "resetFilter");

		// A pending filter change reuses the existing group through setFilter instead of
		// rebuilding the chain. The flag is cleared so the next call rebuilds.
		if (filterPending && groupFilter != null) {
			setFilter(currentFilter, groupFilter);
			filterPending = false;
		} else {
			// groupFilterList is the list the GroupFilter was built with. It is emptied before the
			// chain is rebuilt in the order below: camera drawer, optional vignette, face or
			// sticker effects, whitening shader, skin smoothing, then a plain pass-through filter
			// last.
			groupFilterList.clear();

			if (groupFilter == null) {
				groupFilter = new GroupFilter(groupFilterList);
			}
			groupFilter.setChanged(false);

			if (cameraDrawerFilter == null) {
				cameraDrawerFilter = new GPUImageCameraDrawerFilter();
			}
			groupFilter.addFilter(cameraDrawerFilter);

			// Vignette is added only when it is enabled and not suppressed. The filter is created
			// once and reused across rebuilds.
			if (vignetteEnabled && !vignetteSuppressed) {
				if (vignetteFilter != null) {
					groupFilter.addFilter(vignetteFilter);
				} else {
					vignetteFilter = new GPUImageVignetteFilter();
					groupFilter.addFilter(vignetteFilter);
				}
			}

			if (faceFilter != null && faceFilterActive) {
				// Outside face-filter-only mode, the contrast LUT runs before the face filter, and
				// eye enlargement runs after it only in sticker mode.
				if (faceFilterOnly) {
					groupFilter.addFilter(faceFilter);
				} else {
					groupFilter.addFilter(contrastFilter);
					groupFilter.addFilter(faceFilter);
					if (stickerMode) {
						groupFilter.addFilter(eyeEnlargeFilter);
					}
				}
			} else {
				if (brightFilter != null && stickerActive) {
					if (stickerType == 1.0F && eyeEnlargeFilter != null
							&& contrastFilter != null) {
						if (stickerMode) {
							groupFilter.addFilter(eyeEnlargeFilter);
						}
					} else if ((stickerType != 2.0F || beautyEffectA == null)
							&& stickerType == 4.0F && filterSetB != null
							&& stickerMode) {
						groupFilter.addFilter(filterSetB);
					}
					if (stickerFilterEnabled) {
						groupFilter.addFilter(brightFilter);
					}
				}
				if (contrastFilter != null) {
					// Intensity is forced to 0.1 on every rebuild, overriding any earlier value.
					contrastFilter.setIntensity(0.1F);
					groupFilter.addFilter(contrastFilter);
				}
				// The blend filter is used only when no sticker is active.
				if (!stickerActive && blendFilter != null) {
					groupFilter.addFilter(blendFilter);
				}
			}

			if (beautyShaderFilter == null) {
				String shader = TextResourceReader2.readRawResource(this,
						R.raw.beauty_white2_shader);
				beautyShaderFilter = new RatioWeightFilter(shader);
			}
			groupFilter.addFilter(beautyShaderFilter);

			if (beautyFilter == null) {
				beautyFilter = new SkinSmoothFilter();
				// Integer division: the default level 70 gives 70 / 20 = 3. The level is applied
				// only when the filter is first created, so later smoothLevel changes are not seen
				// here.
				beautyFilter.setSmoothLevel(smoothLevel / 20);
			}
			groupFilter.addFilter(beautyFilter);

			groupFilter.addFilter(new GPUImageFilter());
			// The rebuilt group is handed to the renderer on every non-pending call.
			stickerImage.setFilter(groupFilter);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// No window background is drawn behind the GL preview.
		getWindow().setBackgroundDrawable(null);

		setContentView(R.layout.activity_stickercamera);


		// finish() does not return from onCreate; the rest of the method still runs.
		if (!isCameraAvailable()) {
			Toast.makeText(this, "Please open your camera permissions",
					Toast.LENGTH_LONG).show();
			finish();
		}

		this.cameraReady3 = true;
		this.cameraReady2 = true;



		// freeMemory holds the same total-memory value that is tested again below.
		freeMemory = getTotalMemory(this);

		// Devices above 2,000,000,000 bytes get performance level 0. Smaller devices get level 1,
		// and below 1,000,000,000 bytes the sticker brightness filter is also left out of the
		// chain.
		if (getTotalMemory(this) > 2000000000L) {
			highMemoryDevice = true;
			performanceLevel = 0;
		} else {
			performanceLevel = 1;
			if (freeMemory < 1000000000L) {
				stickerFilterEnabled = false;
			}
		}
		// This one model is never treated as high-memory, whatever its reported memory.
		if (Build.MODEL != null && "OPPO R9m".equals(Build.MODEL)) {
			oppoR9mDevice = true;
			highMemoryDevice = false;
		}
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			api18OrHigher = true;
		}




		BitmapLoader.init(getApplicationContext());
		int i = DisplayUtil.getScreenWidth(this);
		int j = DisplayUtil.getScreenHeight(this);

		Log.i("LibStickerCamera", "屏幕宽：" + i + " 屏幕高:" + j);


		try {
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}

		focusRect = (RectOnCamera) findViewById(R.id.rectOnCamera);
		focusRect.setIAutoFocus(this);
		faceDetector = new Facepp();
		faceDetectionResult = new FaceDetectionHelper(this);



		// An IMAGE_CAPTURE request makes the activity finish after saving. The target Uri is read
		// from the "output" extra and stays null when no extras are given.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction()
					.equals("android.media.action.IMAGE_CAPTURE")) {
				finishOnSave = true;
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {

					outputUri = (Uri) bundle
							.getParcelable("output");
				}
			} else {
				finishOnSave = false;
			}
		} else {
			finishOnSave = false;
		}
	}



	@Override
	protected void onDestroy() {
		Log.i("camdebug", "onDestroy");
		// finishing is set true in onPause and false here.
		finishing = false;

		if (stickerMode) {
			recycleBitmaps();
		}

		if (bitmapCache != null) {
			bitmapCache.release();
			bitmapCache = null;
		}

		hideBars();
		recycleBackgroundBitmaps();

		setScreenBrightness(false);
		shutterSound.release();

		destroyed = true;

		if (null != circleTimer) {
			circleTimer.setCircleTimerOver(null);
			circleTimer.cancel();
		}

		if (null != countDownTimerView) {
			countDownTimerView.setFinishLintener(null);
		}

		if (bottomRightView != null) {
			bottomRightView.setOnClickListener(null);
		}

		if (this.contentView != null) {
			this.contentView.setOnClickListener(null);
		}

		if (glView != null) {
			glView.setOnTouchListener(null);
		}

		if (null != backButton) {
			backButton.setOnClickListener(null);
		}

		super.onDestroy();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cancels a running countdown instead of leaving. In both cases the event is
			// still passed to the superclass.
			if (countdownRunning && null != cameraSettings) {
				cameraSettings.cancel();
			} else {
				openShareActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Log.i("camdebug", "onPause");

		// Rendering is paused only when rendererPausable is set. The camera itself is always
		// released.
		if (rendererPausable) {
			stickerImage.setRenderPaused(true);
		}
		if (cameraController != null) {
			cameraController.release();
		}

		previewStarted = false;

		if (null != circleTimer) {
			circleTimer.cancel();
		}

		if (null != frameDataList) {
			frameDataList.clear();
		}

		if (null != filterTypeList) {
			filterTypeList.clear();
		}

		if (null != flagList) {
			flagList.clear();
		}


		// The cached bitmap is recycled at most once and then cleared, so a later pause skips it.
		if (cachedBitmap != null) {
			if (!cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
			}
			cachedBitmap = null;
		}


		CameraActivity.finishing = true;
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		bitmapCache = BitmapLoader2.getInstance();

		if (stickerMode) {
			loadOnlineStickers();
		}else{
			defaultBackground = BitmapLoader
					.load(getApplicationContext().getResources(),
							"sticker_camera/defaultbg.png");
		}


		resetDisplaySettings();

		borderInfo = new FSBorderInfo();
		borderInfo.setBorder(
				DisplayUtil.getScreenWidth(getApplicationContext()),
				DisplayUtil.getScreenWidth(getApplicationContext()),
				FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);

		Log.i("LibStickerCamera",
				"camera resume total1:"
						+ Runtime.getRuntime().totalMemory());

		// Without a camera controller, nothing below can run.
		if (cameraController == null) {
			finishCamera();
			return;
		}

		loadCameraSettings();

		// With auto-save, both cameras get picture size 1. Otherwise size 0 is used and
		// largePictureSize is false.
		if (CameraSettings.isAutoSave()) {
			if (cameraController.isFrontCamera()) {
				largePictureSize = true;
				cameraController.setPictureSize(1);
			} else {
				largePictureSize = true;
				cameraController.setPictureSize(1);
			}
		} else {
			largePictureSize = false;

			cameraController.setPictureSize(0);
		}

		// An Exception while opening the camera retries through finishCamera(),
		// any other error is reported as a missing camera permission.
		boolean previewFailed = false;
		try {
			try {
				cameraController.openCamera(previewWidth2, previewHeight2);
				if (cameraController.camera != null) {

					// Front camera: the sensor orientation is mirrored, so 270 gives a rotation of
					// 90. The back camera overrides this below with the raw orientation.
					cameraRotation = 360 - cameraController.orientation;

					if (!cameraController.isFrontCamera()) {
						cameraRotation = cameraController.orientation;
					}

					android.hardware.Camera.Parameters cameraParameters = cameraController.camera.getParameters();
					cameraPreviewHeight = cameraController.camera.getParameters().getPreviewSize().height;
					cameraPreviewWidth = cameraController.camera.getParameters().getPreviewSize().width;
					List<String> focusModes = cameraParameters.getSupportedFocusModes();
					if (focusModes != null) {
						// Focus counts as supported only when the camera reports more than one
						// focus mode; a single mode or a null list leaves manual focus
						// unsupported.
						focusModesSupported = focusModes.size() != 1;
						focusModes.clear();
					} else {
						focusModesSupported = false;
					}
				}
			} catch (Exception ex) {
				Log.e("LibStickerCamera", ex.getMessage());
				previewFailed = true;
			}
		} catch (Throwable ex) {
			Toast.makeText(this, R.string.prompt_camera_permission,
					Toast.LENGTH_LONG).show();
			quitCamera();
			return;
		}

		if (previewFailed) {
			finishCamera();
			return;
		}

		// Opening may return without an exception and still leave camera null; this is treated as
		// a permission failure.
		if (cameraController.camera == null) {
			Toast.makeText(this, R.string.prompt_camera_permission,
					Toast.LENGTH_LONG).show();
			quitCamera();
			return;
		}

		isBusy = false;
		sampleRate = 1;
		orientation = 0;

		// The stored mirrored setting drives the vignette button and flag, and is written back
		// unchanged.
		if (CameraSettings.isMirrored()) {
			vignetteButton.setImageBitmap(vignetteOnBitmap);
			vignetteEnabled = true;
			CameraSettings.setMirrored(vignetteEnabled);
		} else {
			vignetteButton.setImageBitmap(vignetteOffBitmap);
			vignetteEnabled = false;
			CameraSettings.setMirrored(vignetteEnabled);
		}
		if (CameraSettings.isLocked()) {

		}

		if (CameraSettings.isFrameVisible()) {
			gridButton.setImageBitmap(gridOnBitmap);
			gridEnabled = true;
			CameraSettings.setFrameVisible(gridEnabled);
			gridView.setVisibility(View.VISIBLE);

		} else {
			gridButton.setImageBitmap(gridOffBitmap);
			gridEnabled = false;
			CameraSettings.setFrameVisible(gridEnabled);
			gridView.setVisibility(View.INVISIBLE);
		}

		// Beauty mode turns off manual focus. It prefers continuous-picture, then
		// continuous-video, then auto focus, and leaves the mode unchanged if none is listed.
		if (CameraSettings.isBeautyOn()) {

			manualFocusEnabled = false;
			beautyOn = true;
			CameraSettings.setBeautyOn(beautyOn);
			bottomToolIcon.setImageBitmap(lockIconOn);

			Camera.Parameters parameters = cameraController.camera
					.getParameters();
			List<String> focusModes = parameters
					.getSupportedFocusModes();
			if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			cameraController.camera.setParameters(parameters);
			// Any autofocus still running is cancelled after the new focus mode is applied.
			cameraController.camera.cancelAutoFocus();
		} else {
			manualFocusEnabled = true;
			beautyOn = false;
			bottomToolIcon.setImageBitmap(lockIconOff);

		}
		updateFlashButton();
		enableBorder();
		// The preview is only started when it is not already running; onPause clears this flag.
		if (!previewStarted) {
			waitForCameraPreview();
		}
		if (currentFilterType != null) {
			// countdownValue becomes the position of the current filter in this list, for example
			// CLARENDON gives 13. A filter not listed leaves countdownValue unchanged.
			GPUFilterType[] arrayOfGPUFilterType = {
					GPUFilterType.NOFILTER, GPUFilterType.SURI,
					GPUFilterType.TAYLOR, GPUFilterType.MONROE,
					GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN,
					GPUFilterType.LILIANE, GPUFilterType.ALSA,
					GPUFilterType.GARBO, GPUFilterType.INGRID,
					GPUFilterType.MIHO, GPUFilterType.BETTY,
					GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
					GPUFilterType.DOGPATCH

			};

			int i = 0;
			for (GPUFilterType e : arrayOfGPUFilterType) {
				if (e == currentFilterType) {
					showMessage(getFilterName(e));
					this.countdownValue = i;
					break;
				}
				++i;
			}

		} else {
			currentFilterType = GPUFilterType.NOFILTER;
			showMessage(getFilterName(currentFilterType));
		}
		currentFilter = GPUImageFilterCreator.createACVCurveFilter(
				getApplicationContext(), "filter/camera_filter/6romance.acv");

		CameraSettings.setImageUri((Uri) null);

		initFaceDetector();

		glView.setVisibility(View.VISIBLE);

		capturedBitmap = null;

		brightnessLevel = CameraSettings.getScale();

		findViewById(R.id.camera_shutter).setEnabled(true);

		cameraController.camera.getParameters();
		// With fewer than two cameras, only id 0 is read. Otherwise id 1 is read as front and id 0
		// as back.
		if (Camera.getNumberOfCameras() < 2) {
			currentCameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(0, currentCameraInfo);
			singleCamera = true;
		} else {
			frontCameraInfo = new Camera.CameraInfo();
			backCameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(1, frontCameraInfo);
			Camera.getCameraInfo(0, backCameraInfo);
		}

		int cameraOrientation = 0;

		if (singleCamera) {
			cameraOrientation = currentCameraInfo.orientation;
		} else if (backCameraInfo != null) {
			cameraOrientation = backCameraInfo.orientation;
		}

		// bring the orientation into the range (0, 360)
		if (cameraOrientation >= 360) {
			// 450 becomes 90, and exactly 360 becomes 0.
			cameraOrientation %= 360;
		} else if (cameraOrientation <= 0) {
			// 0 becomes 360 rather than 0, and -90 becomes 270. Only a final value of 270 sets
			// backCameraRotated.
			cameraOrientation = cameraOrientation % 360 + 360;
		}

		if (cameraOrientation == 270) {
			backCameraRotated = true;
		} else {
			backCameraRotated = false;
		}


		// One-shot: applies material 3 of the first sticker group, from local content or after a
		// download, and then clears isTouchEnabled.
		if (isTouchEnabled && stickerMode) {
			if (this.stickerAdapter != null) {
				this.stickerAdapter.setLockVisible(false);
				this.stickerAdapter.notifyItemChanged(3);

				stickerMaterial = (WBStickerMaterialRes) this.stickerGroups
						.get(0).getMaterials().get(3);

				if (stickerMaterial.isContentExist("params.txt")
						|| stickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {

					try {
						applyMaterial(stickerMaterial);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					stickerMaterial.downloadFileOnlineRes(
							this, new StickerDownloadListener(stickerMaterial, 3));
				}
				isTouchEnabled = false;
			}
		}


		// The prompt shows once, and only on API 18 or higher. The preference is stored before it
		// is shown, so a crash while showing it does not repeat it.
		if (SnapPrefUtil.getValue(this, "camera_sticker", "isFirst_prompt") == null) {
			if (api18OrHigher) {
				SnapPrefUtil.putValue(getApplicationContext(), "camera_sticker",
						"isFirst_prompt", "yes");
				ImageView imageView4message = (ImageView) findViewById(R.id.prompt_msg_id);
				FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) imageView4message
						.getLayoutParams();

				if (getResources().getConfiguration().locale.getCountry()
						.equals("CN")) {
					processedBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.prompt_msg_ch);
					imageView4message.setImageBitmap(processedBitmap);
				} else {
					processedBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.prompt_msg);
					imageView4message.setImageBitmap(processedBitmap);
				}
				// The prompt's bottom sits 5dp above three quarters of the screen height. On a
				// 1920px screen its top is 1440 minus the bitmap height minus 5dp.
				lpp.topMargin = DisplayUtil
						.getScreenHeight(getApplicationContext())
						* 3
						/ 4
						- processedBitmap.getHeight()
						- DisplayUtil
						.dip2px(getApplicationContext(), 5.0F);
				imageView4message.setVisibility(View.VISIBLE);

				// The message is sent 3.5 seconds after the prompt appears.
				this.uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CameraActivity.this.uiHandler
								.sendEmptyMessage(26471);
					}
				}, 3500L);
			}
		}

		isFlashOn = false;

		// The filter chain is rebuilt after all settings above are loaded. Background preparation
		// starts only afterwards.
		resetFilter();

		new Thread(new Runnable() {
			@Override
			public void run() {
				CameraActivity.this.prepareInBackground();
			}
		}).start();

	}

	int stickerFileCount = 0;
	private boolean backCameraActive = true;
	private boolean focusSupported = false;
	private boolean flashTorchState = false;
	private boolean flashOnState = false;
	private boolean flashOffState = true;
	private boolean screenLightOn = false;
	private boolean focusLocked = false;
	@Override
	public void onStart() {
		super.onStart();
	}
	private class CameraSwitchClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Log.i("camdev", "CameraSwitchClick");
			if (backCameraActive) {
				flashTorchState = false;
				flashOnState = false;
				flashOffState = true;
				flashOn = false;
				cameraController.setFlashMode("off");
			}
			cameraController.switchCamera(previewWidth2, previewHeight2);

			if (screenLightOn) {
				setScreenBrightness(true);
			} else {
				setScreenBrightness(false);
			}
			if (cameraController.isBackCamera()) {
				if (screenLightOn) {
					brightnessView.setImageBitmap(brightBitmap);
				} else {
					brightnessView.setImageBitmap(flashLightCloseBitmap);
				}
				backCameraActive = true;
				CameraSettings.setAutoSave(true);
			} else {
				brightnessView.setImageBitmap(flashCloseBitmap);
				backCameraActive = false;
				CameraSettings.setAutoSave(false);
			}
			if (!backCameraActive) {
				cameraRotation = cameraController.cameraAngle;
			} else {
				// The back camera uses cameraAngle, its sensor orientation, as it is, and the front
				// camera (backCameraActive, see isBackCamera) its complement, as in the open path.
				// With an angle of 270 the front camera gets 90.
				cameraRotation = 360 - cameraController.cameraAngle;
			}
			updateFlashButton();
			if (cameraController.getCameraInfo() == null) {
				Toast.makeText(CameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
			} else {
				if (cameraController.camera != null) {
					Camera.Parameters mParameters = cameraController.camera.getParameters();
					if (mParameters.isZoomSupported()) {
						// Zoom goes back to 0 on every switch, but only if the camera supports
						// zoom.
						mParameters.setZoom(0);
						cameraController.camera.setParameters(mParameters);
					}
					List<String> focusModes = mParameters.getSupportedFocusModes();
					if (focusModes != null) {
						// Auto focus counts as supported only when more than one focus mode is
						// offered.
						focusSupported = focusModes.size() == 1 ? false : true;
					} else {
						focusSupported = false;
					}
					// Filter changes are blocked briefly while the switched camera settles
					filterEnabled = false;
					mainHandler.postDelayed(new Runnable() {
						public void run() {
							filterEnabled = true;
						}
					},900);
				}
			}
		}
	}


	private class FlashClickListener implements View.OnClickListener {
		public void onClick(View v) {
			trackEvent("flash_light");
			if (cameraController.camera != null) {
				List<String> supportedFlashModes = cameraController.camera.getParameters().getSupportedFlashModes();
				// When isBackCamera() reports true (the front camera), this button toggles screen
				// brightness instead of a hardware flash mode.
				if (cameraController.isBackCamera()) {
					if (screenLightOn) {
						brightnessView.setImageBitmap(flashLightCloseBitmap);
						setScreenBrightness(false);
						screenLightOn = false;
					} else {
							brightnessView.setImageBitmap(brightBitmap);
							setScreenBrightness(true);
							screenLightOn = true;
					}
				} else if (supportedFlashModes == null || supportedFlashModes.size() == 1) {
					return;
				} else {
					// The flash states cycle off, then on, then torch, then off again. Exactly one
					// of flashOffState, flashOnState and flashTorchState is meant to be true at a
					// time.
					flashMode2 = cameraController.getFlashMode();
					messageView.setTextSize(50);
					if (flashTorchState) {
						flashMode2 = "off";
						messageView.showText(getString(R.string.flash_light_off), 500, 1000);
						brightnessView.setImageBitmap(flashCloseBitmap);
						flashTorchState = false;
						flashOffState = true;
						cameraController.setFlashMode(flashMode2);
					} else if (flashOffState) {
						flashOn = true;
						flashMode2 = "torch";
						messageView.showText(getString(R.string.flash_light_on), 500, 1000);
						brightnessView.setImageBitmap(flashOpenBitmap);
						flashOffState = false;
						flashOnState = true;
					} else if (flashOnState) {
						flashOn = false;
						flashMode2 = "torch";
						messageView.showText(getString(R.string.flash_light_torch), 500, 1000);
						brightnessView.setImageBitmap(flashTorchBitmap);
						flashOnState = false;
						flashTorchState = true;
						cameraController.setFlashMode(flashMode2);
					}
					messageView.show();
				}
			}
		}
	}
	private class CountdownClickListener implements View.OnClickListener {
		public void onClick(View v) {
			trackEvent("countdown_timer");
			messageView.setTextSize(24);
			// The countdown cycles 0, 3, 5, 7, then back to 0. Any other value leaves
			// countdownLimit unchanged, but it is still stored and shown.
			if (countdownLimit == 0) {
				countdownLimit = 3;
				countdownButton.setImageBitmap(countdownOffBitmap);
				messageView.showText(getString(R.string.countdown) + " 3S", 500, 1000);
			} else if (countdownLimit == 3) {
				countdownLimit = 5;
				countdownButton.setImageBitmap(borderBitmapSide);
				messageView.showText(getString(R.string.countdown) + " 5S", 500, 1000);
			} else if (countdownLimit == 5) {
				countdownLimit = 7;
				countdownButton.setImageBitmap(borderBitmapTop);
				messageView.showText(getString(R.string.countdown) + " 7S", 500, 1000);
			} else if (countdownLimit == 7) {
				countdownLimit = 0;
				countdownButton.setImageBitmap(borderBitmapBottom);
				messageView.showText(getString(R.string.flash_light_off), 500, 1000);
			}
			CameraSettings.setSizeLevel(countdownLimit);
			messageView.show();
		}
	}

	private class TapModeClickListener implements View.OnClickListener {
		public void onClick(View v) {
			trackEvent("tap_mode");
			if (focusLocked) {
				autoFocusEnabled = true;
				focusLocked = false;
				// The lock state is stored through setBeautyOn, as the code stands.
				CameraSettings.setBeautyOn(focusLocked);
				bottomToolIcon.setImageBitmap(lockIconOff);
			} else {
				autoFocusEnabled = false;
				focusLocked = true;
				CameraSettings.setBeautyOn(focusLocked);
				bottomToolIcon.setImageBitmap(lockIconOn);
				// Locking cancels any running autofocus. Continuous-picture mode is applied only
				// if the camera lists it.
				cameraController.camera.cancelAutoFocus();

				Camera.Parameters parameters=cameraController.camera.getParameters();
				if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					cameraController.camera.setParameters(parameters);
					cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
				}
			}
		}
	}

	private class BeautyClickListener implements View.OnClickListener {
		public void onClick(View view) {
			trackEvent("beauty");
			if (!beautyOn) {
				beautyButton.setImageBitmap(beautyOpenBitmap);
				beautyOn = true;
			} else {
				beautyButton.setImageBitmap(beautyCloseBitmap);
				beautyOn = false;
			}
			CameraSettings.setGridVisible(beautyOn);
			resetFilter();
		}
	}
	
	private class BottomEditClickListener implements View.OnClickListener {
		public void onClick(View v) {
			onStickerSelected("bottom_sticker");
			hideLevelSeekBar();
			showStickerBar();
		}
	}

	protected void startCountdown() {
		// The total length is countdownLimit seconds, with one tick per second. A limit of 5 gives
		// 5000 ms. A limit of 0 runs with no length at all.
		cameraSettings = new CountdownTimer((countdownLimit * 1000), 1000) {
			public void onTick(long millisUntilFinished) {
				messageView.setTextSize(24.5f);
				// The cast covers the sum, so this rounds to the nearest second. For example, 2600
				// ms gives 3100 / 1000 = 3, and 400 ms gives 0.
				messageView.setText(String.valueOf((int) (millisUntilFinished + 500) / 1000));
				messageView.show();
			}

			public void onFinish() {
				// In the "on" state the torch is only switched on here, at the end of the
				// countdown. The capture message is then sent from delayRunnable.
				if (flashOn) {
					flashMode2 = "torch";
					cameraController.setFlashMode(flashMode2);
					new Thread(delayRunnable).start();
				} else {
					takePictureLightView.setVisibility(View.VISIBLE);
					takePictureLightView.startLight();
					captureReady = true;
				}
				countdownRunning = false;
			}
		};
		cameraSettings.start();
		// Set only after start(). onFinish clears it again.
		countdownRunning = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onPreviewStarted() {

	}


	protected class StickerDownloadListener implements DownloadListener {

		WBStickerMaterialRes materialRes = null;
		int position;
		public StickerDownloadListener(WBStickerMaterialRes materialRes, int position) {
			this.materialRes = materialRes;
			this.position = position;
		}

		@Override
		public void onPostExecute(Object result) {
			Log.i("camdevw", "下载完成了  然后要开始解压了   result："+(boolean) result);
			// result must be a non-null Boolean. Anything else fails when it is cast or unboxed.
			if ((boolean) result && materialRes != null) {
				try {
					// Unzip errors are only logged. The zip is deleted either way, and the later
					// checks decide whether the content can be used.
					materialRes.upZip();
				} catch (ZipException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				materialRes.deleteZip();
				if(materialRes.isContentExist("params.txt")) {
					if (materialRes == null) {

						Toast.makeText(getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();

					} else if (materialRes.isContentExist("params.txt") || materialRes.getContentType() == WBRes.LocationType.ASSERT) {

						{
							String pp = materialRes.getContentFilePath() + "/params/params.txt";
							File file = new File(pp);
							if (file == null || !file.exists()) {

							} else {
								Log.i("camdevw", "文件已存在");
								try {
									String json = readTextFile(file.getPath());
									WBStickerMaterialRes temp = JSON.parseObject(json,WBStickerMaterialRes.class);
									File tempFiles = new File(materialRes.getContentFilePath());
									stickerFileCount = 0;
									countFiles(tempFiles);
									Log.i("camdevc","stickAllCount:"+temp.getStickerAllCount()+"   files currentStickerFlieCount:"+stickerFileCount);
									// If params.txt declares more stickers than files were
									// counted, the whole content folder is deleted and the item is
									// not refreshed as ready.
									if (temp.getStickerAllCount() > stickerFileCount) {
										Log.i("camdevh","贴纸数目不合适  ");
										materialRes.delAllFile(materialRes.getContentFilePath());
									}else{
										Log.i("camdevh","下载完毕pos:"+position+"  贴纸数目合适   通知隐藏下载标识");
										// position is the adapter position given when this
										// listener was created. It must still point at this
										// material.
										stickerAdapter.notifyItemChanged(position);
									}
								} catch (Exception e) {
									Log.i("camdevjson", "e:  "+e);
									e.printStackTrace();
									materialRes.delAllFile(materialRes.getContentFilePath());
								}
							}
						}

					} else {
						Toast.makeText(getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onImageDownLoadFaile() {

		}

	}
	/**
	 * Throws any Throwable unchecked by casting it to the inferred type T. The RuntimeException
	 * return type only lets callers write "throw sneakyThrow(t)".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
	
	public void loadCachedStickers() {
		Log.i("camdevnet", "noNetworkOrRequestFailed");
				// new Handler() binds to the calling thread's looper, so this method must run on a
				// thread that has one.
				Handler mHandler = new Handler();
				Runnable notication = new Runnable() {
					@Override
					public void run() {
						dismissProcessDialog();
					}
				};
				mHandler.post(notication);
		String resPath;
		// The cache lives on external storage when it is ready, and otherwise in the app's
		// internal files directory.
		if (StickerJsonCache.hasExternalStorage()) {
			resPath = Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
		} else {
			resPath = this.getFilesDir().getAbsolutePath() + "/.prettymakeup";
		}
		resPath = resPath + "/.stickercamerajsoncache.txt";
		File jsonFile = new File(resPath);
		if (jsonFile.exists()) {
			try {
				Log.i("camdevnet", "noNetworkOrRequestFailed  jsonFile.exists()  resPath:"+resPath);
				FileReader reader = new FileReader(resPath);
				BufferedReader br = new BufferedReader(reader);
				// Only the first line of the cache file is read as JSON.
				String json = br.readLine();
				br.close();
				loadLocalGroups(json);
			} catch (Exception e) {
				// A read failure and a missing cache file both end in loadLocalGroups(null).
				loadLocalGroups(null);
			}
		} else {
			Log.i("camdevnet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:"+resPath);
			loadLocalGroups(null);
		}
	}

	/** Builds the shared filter list off the main thread, before the filter bar first needs it. */
	private void prepareInBackground() {
		FilterBarData.getInstance(getApplicationContext());
	}
}
