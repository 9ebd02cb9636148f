package org.syneno.libfacestickercamera.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.device.sensor.util.OrientationSensor;
import com.megvii.facepp.sdk.Facepp;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aurona.instafilter.FilterRenderer;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.beauty.PointLocationFilter;
import org.syneno.libfacestickercamera.beauty.SkinSmoothFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseThreeInputFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseTwoInputFilter;
import org.syneno.libfacestickercamera.beauty.bright.BrightFilter;
import org.syneno.libfacestickercamera.beauty.effect.BlendFilter;
import org.syneno.libfacestickercamera.beauty.effect.EyeEnlargeFilter;
import org.syneno.libfacestickercamera.beauty.effect.FaceSlimFilter;
import org.syneno.libfacestickercamera.beauty.effect.LutFilter;
import org.syneno.libfacestickercamera.beauty.effect.MultiTextureBlendFilter;
import org.syneno.libfacestickercamera.beauty.effect.RatioWeightFilter;
import org.syneno.libfacestickercamera.data.FacePointsIndexParam;
import org.syneno.libfacestickercamera.engine.camera.CameraEncoderConfig;
import org.syneno.libfacestickercamera.engine.camera.CameraHolder;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.resource.face.FacePointConfig;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.utils.BitmapCache;
import org.syneno.libfacestickercamera.image.FaceMeshMath;
import org.syneno.libfacestickercamera.image.Interpolation;
import org.syneno.libfacestickercamera.image.TextResourceReader2;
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
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;

/*
 * Part of the camera screen class. This part covers camera initialisation,
 * the face-point and sticker pipeline, capture and recording handling, and the
 * wiring of the toolbar, border, radio and beauty controls.
 * Members used here and declared in other parts:
 *   private Handler uiHandler
 *   private int beautyLevel3
 *   private int beautyMaxLevel
 *   lastSticker, recordStarter, faceppInitResult
 *   private void showPopup(View view)
 *   private void showToolsPopup(View view)
 *   private void selectBorder(int index)
 *   private void switchToFullscreen()
 *   private void switchToRectangle()
 *   switchToSquare()
 *   toggleBeautyPanel()
 *   showAdjustPopup()
 *   protected void startCountdown()
 *   toggleRecording()
 *   logTakePhoto()
 *   adjustCameraLayout()
 *   loadCameraIcons()
 *   resetFilter()
 *   setFaceMode(int angle)
 *   Bitmap flipBitmap(Bitmap bitmap, boolean flag)
 *   public void saveBitmap(Bitmap bitmap)
 *   protected void onEffectStart(String effect)
 *   cropToFrame(int[] pixels, int index, int width, int height)
 *   normalizeCoords(float[] in, float[] out, int face, int count)
 *   updateRotation(PointF p1, PointF p2, PointF p3, PointF p4)
 *   fillStickerVertices(PointF p1, PointF p2, PointF p3, PointF p4, PointF p5, Facepp.a face, float scale, int index, int count, float[] out1, float[] out2)
 *   public List<PointF> computeLeftCornerPoints(PointF p1, PointF p2, PointF p3, PointF p4)
 *   computeRightCornerPoints(PointF p1, PointF p2, PointF p3, PointF p4)
 *   computeScalePoints(PointF p1, PointF p2, PointF p3, PointF p4)
 *   createOutputFile(int type)
 *   Camera.Size getPreviewSize2(int value)
 *   the click listener classes set up below
 */
public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {
    /**
     * Static, so the flag is shared by every instance of this screen. It is set true here whenever
     * a still capture is requested.
     */
    public static boolean captureReady = false;
    /**
     * These hold the values of the last face processed in the most recent frame that had faces.
     */
    float facePitch;
    float faceYaw;
    float faceRoll;
    private GPUStickerImage stickerImage;
    private CameraEncoderConfig effectRenderer;
    private CameraHolder cameraController;
    private GLSurfaceView glView;
    private Camera.Size previewSize;
    private Bitmap capturedBitmap;
    private int previewWidth;
    private View lightPanel;
    private ImageView vignetteButton;
    private ImageView gridButton;
    private ImageView beautyButton;
    private View vignetteLayout;

    private boolean vignetteEnabled;

    private FilterBarView filterBar;
    private View contentView;
    private ImageView backButton;
    private View captureView;
    private FrameLayout borderLayout;
    private LinearLayout bottomBarLayout;
    private ShowMessage messageView;
    private TakePictureLightView takePictureLightView;

    private CountDownTimerView countDownTimerView;
    private CircleTimer circleTimer;

    private int previewWidth2;
    private int previewHeight2;

    private ImageView filterButton;
    private FrameLayout adjustImageLayout;
    private View focusPanel;

    private BaseTwoInputFilter beautyEffectA;
    private EyeEnlargeFilter beautyEffectB;
    private BaseThreeInputFilter brightFilter;
    private BlendFilter blendFilter;
    private LutFilter contrastFilter;
    private PointLocationFilter extraFilter;
    private Bitmap beautyForbidBitmap;
    private View settingPanel;
    private View beautyLayout;
    private ImageView bottomToolIcon;
    private CameraGridView gridView;
    private int[] faceColors;

    private MultiTextureBlendFilter filterSetB;
    private SkinSmoothFilter beautyFilter;
    private RatioWeightFilter beautyShaderFilter;

    private ImageView frameIcon;
    private String flashMode2;
    private CircularProgressView progressView;
    private long recordStartTime;
    private ExecutorService executor;
    private String videoPath;
    private File videoFile;
    private int cameraRotation;
    private Facepp faceDetector;
    private OrientationSensor faceDetectionResult;
    private boolean cameraReady2;
    private boolean cameraReady3;
    private Bitmap defaultBackground;
    private BitmapCache bitmapCache;
    private WBStickerMaterialRes stickerMaterial;
    private ImageView backIcon;
    private ImageView frameRatioButton;
    private ImageView moreIcon;
    private ImageView switchIcon;
    private View backLayout;
    private View radioLayout;
    private String closeAction;

    private View modePanel;
    private View bottomRightView;

    private CameraToolsView toolsView;
    private CameraRadioView radioView;
    private ImageView brightnessView;
    private ImageView countdownButton;
    private MyImageView stickerButton;
    private MyImageView beautyButton2;
    private ImageView stickerRedPoint;
    private FrameLayout faceHintLayout;
    private FrameLayout borderAnimLayout;
    private SeekBar beautySeekBar;
    protected FrameLayout baseLayout;
    protected FrameLayout bottomContainer;
    protected Bitmap cachedBitmap;
    protected FSBorderInfo borderInfo;
    protected String extraInfo;

    float faceConfidence;

    protected boolean locked = false;
    protected float offsetValue = 0.0F;
    protected int modeIndex = 1;
    protected int stepIndex = 0;
    protected List<byte[]> pictureDataList = new ArrayList<>();
    protected List<GPUFilterType> filterTypeList = new ArrayList<>();
    protected List<Boolean> filterFlagList = new ArrayList<>();
    protected boolean busy = false;
    protected int stateIndex = 0;
    protected int countdownLimit = 0;
    boolean initialized = false;
    String selectedName = "";
    private boolean paused = false;
    private boolean stopped = false;
    private float stickerScale = 1.0F;
    private float eyeScale = 0.1F;
    /**
     * Compared against 1 to 4 to choose the filter set. Type 2 receives no per-frame face data.
     */
    private float stickerType = 1.0F;
    /**
     * Number of layers for type 4. It is the first dimension of finalFacePointMat and the layer
     * count given to filterSetB.
     */
    private int zoomDivisor = 2;
    private boolean isFrontCamera = true;
    private boolean flashOn = false;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean inProgress = false;
    /**
     * One captured pixel array per border cell, in shot order.
     */
    private List<int[]> pointList = new ArrayList<>();
    private int pictureWidth = 0;
    private int pictureHeight = 0;
    private int borderIndex2 = 0;
    private boolean inverted = false;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private ArrayList<Bitmap> bgBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> blendBackgroundBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> blendAnimationBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> blendMaskBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> meshBaseBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> meshOverlayBitmaps = new ArrayList<>();
    private int stickerFrameIndex = 0;
    private int backgroundFrameIndex = 0;
    /**
     * Written from the draw callback and read during the UI-thread update, hence volatile.
     */
    private volatile boolean releasing = false;
    private long bgCurrentTime = 0L;
    private long bgLastTime = 0L;
    private long stickerCurrentTime = 0L;
    private long stickerLastTime = 0L;
    /**
     * Milliseconds between sticker frames. A value of 0 advances on any clock change.
     */
    private int stickerFrameInterval = 0;
    private int bgTimeFrame = 0;

    private int faceType = 1;

    private boolean slimFaceDisabled = false;

    private int filterCreateMode = 0;

    private boolean computeExtraPoints = false;

    private boolean useOriginalPoints = true;
    private boolean needInitMaskBitmaps = true;

    private boolean beautyAvailable = false;
    private boolean backgroundAnimEnabled = false;
    private boolean backgroundLoaded = false;

    /**
     * Ten seconds in milliseconds, used as the progress total.
     */
    private long maxRecordDurationMs = 10 * 1000;

    private boolean pressHolding = false;

    private boolean recordingStarted = false;

    private boolean videoEnabled = false;

    /**
     * Initialised while cameraRotation still holds its default 0, so it starts at 0. Each preview
     * update rewrites it from the orientation reading.
     */
    int defaultMode = cameraRotation;

    /**
     * Runs on its own thread, so the 500 ms wait after lighting the torch does not block the UI
     * thread. If the thread is interrupted, the handler message is not sent.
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

    private boolean isRecordedLongEnough = false;
    private boolean isStickerHidden = false;


    /**
     * Builds the preview pipeline and wires every control on the camera screen. It must run before
     * any preview frame or tap arrives, because the listeners set here read cameraController,
     * faceDetector, takePictureLightView and the other views looked up below.
     */
    private void initCamera() {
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
                                                        extraFilter.setStrength(0.4f);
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
                                                            beautyEffectA.setCheekScale(0.96f);
                                                            beautyEffectA.setChinScale(0.9f);
                                                            beautyEffectA.setEyeScale(0.95f);
                                                            beautyEffectA.setJawScale(0.9f);
                                                        } else if (faceType == 2) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.04f);
                                                            beautyEffectA.setChinScale(0.87f);
                                                            beautyEffectA.setEyeScale(0.98f);
                                                            beautyEffectA.setJawScale(0.8f);

                                                        } else if (faceType == 3) {


                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(0f);
                                                            beautyEffectA.setChinScale(0.98f);
                                                            beautyEffectA.setEyeScale(1.35f);
                                                            beautyEffectA.setJawScale(0f);
                                                        } else if (faceType == 4) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(0.96f);
                                                            beautyEffectA.setChinScale(0f);
                                                            beautyEffectA.setEyeScale(0.95f);
                                                            beautyEffectA.setJawScale(0.9f);
                                                        } else if (faceType == 5) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.08f);
                                                            beautyEffectA.setChinScale(0.85f);
                                                            beautyEffectA.setEyeScale(0.98f);
                                                            beautyEffectA.setJawScale(0.8f);
                                                        } else if (faceType == 6) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.09f);
                                                            beautyEffectA.setChinScale(0.0f);
                                                            beautyEffectA.setEyeScale(1.01f);
                                                            beautyEffectA.setJawScale(0.0f);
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
                                                            beautyEffectA.setCheekScale(0.96f);
                                                            beautyEffectA.setChinScale(0.9f);
                                                            beautyEffectA.setEyeScale(0.95f);
                                                            beautyEffectA.setJawScale(0.9f);
                                                        } else if (faceType == 2) {

                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.04f);
                                                            beautyEffectA.setChinScale(0.87f);
                                                            beautyEffectA.setEyeScale(0.98f);
                                                            beautyEffectA.setJawScale(0.8f);

                                                        } else if (faceType == 3) {


                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(0f);
                                                            beautyEffectA.setChinScale(0.98f);
                                                            beautyEffectA.setEyeScale(1.35f);
                                                            beautyEffectA.setJawScale(0f);
                                                        } else if (faceType == 4) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(0.96f);
                                                            beautyEffectA.setChinScale(0f);
                                                            beautyEffectA.setEyeScale(0.95f);
                                                            beautyEffectA.setJawScale(0.9f);
                                                        } else if (faceType == 5) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.08f);
                                                            beautyEffectA.setChinScale(0.85f);
                                                            beautyEffectA.setEyeScale(0.98f);
                                                            beautyEffectA.setJawScale(0.8f);
                                                        } else if (faceType == 6) {
                                                            beautyEffectA = new FaceSlimFilter();
                                                            beautyEffectA.setCheekScale(1.09f);
                                                            beautyEffectA.setChinScale(0.0f);
                                                            beautyEffectA.setEyeScale(1.01f);
                                                            beautyEffectA.setJawScale(0.0f);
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
                                                        beautyEffectB.setScale(eyeScale);
                                                        contrastFilter.setBitmap(defaultBackground);
                                                    } else if (stickerType == 3) {
                                                        blendFilter.setBackgroundBitmap(defaultBackground);
                                                        blendFilter.setMaskBitmap(defaultBackground);
                                                        blendFilter.setAnimationBitmap(defaultBackground);
                                                    } else if (stickerType == 4) {
                                                        filterSetB.setBaseTexture(defaultBackground);
                                                        filterSetB.setOverlayTexture(defaultBackground);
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
                                                        beautyEffectB.setCenterPoints(FacePointConfig.eyeCenterPoints);
                                                        beautyEffectB.setRadiusParams(FacePointConfig.eyeRadiusParams);
                                                        beautyEffectB.setScaleParams(FacePointConfig.eyeScaleParams);
                                                        beautyEffectB.setOffsetParams(FacePointConfig.eyeOffsetParams);
                                                        contrastFilter.setPositions(posOut);
                                                        contrastFilter.setFaceCount(faceCount);
                                                    } else if (stickerType == 2) {
                                                        // type 2 takes no per-frame face data
                                                    } else if (stickerType == 3) {
                                                        blendFilter.setFaceNum(stickerFaceNum);

                                                        // useOriginalPoints selects the plain setters.
                                                        // Otherwise, the mirrored setters also receive the
                                                        // camera facing.
                                                        if (useOriginalPoints) {
                                                            blendFilter.setPrimaryPoints(finalMat);
                                                            blendFilter.setSecondaryPoints(finalMatA);
                                                            blendFilter.setTertiaryPoints(finalMatB);
                                                        } else {
                                                            blendFilter.setMirroredPrimaryPoints(finalMat, isFrontCamera);
                                                            blendFilter.setMirroredSecondaryPoints(finalMatA, isFrontCamera);
                                                            blendFilter.setMirroredTertiaryPoints(finalMatB, isFrontCamera);
                                                        }

                                                        // Triangle tables are set only when at least one
                                                        // face contributed points.
                                                        if (stickerFaceNum >= 1) {

                                                            blendFilter.setPrimaryIndices(FacePointConfig.primaryTriangles);
                                                            blendFilter.setSecondaryIndices(FacePointConfig.secondaryTriangles);
                                                            blendFilter.setTertiaryIndices(FacePointConfig.tertiaryTriangles);
                                                        }


                                                        // The mask and animation stages are switched on only
                                                        // when their frame lists are non-empty.
                                                        if ((blendMaskBitmaps != null) && (blendMaskBitmaps.size() > 0)) {
                                                            blendFilter.setMaskEnabled(true);
                                                        } else {
                                                            blendFilter.setMaskEnabled(false);
                                                        }
                                                        if ((blendAnimationBitmaps != null) && (blendAnimationBitmaps.size() > 0)) {
                                                            blendFilter.setAnimationEnabled(true);
                                                        } else {
                                                            blendFilter.setAnimationEnabled(false);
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
                                                        beautyEffectB.setFaceNum(stickerFaceNum);
                                                        beautyEffectB.setCenterPoints(FacePointConfig.eyeCenterPoints);
                                                        beautyEffectB.setRadiusParams(FacePointConfig.eyeRadiusParams);
                                                        beautyEffectB.setScaleParams(FacePointConfig.eyeScaleParams);
                                                        beautyEffectB.setOffsetParams(FacePointConfig.eyeOffsetParams);
                                                        beautyEffectB.setScale(eyeScale);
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
                                                        blendFilter.setFaceNum(stickerFaceNum);
                                                        if (useOriginalPoints) {
                                                            blendFilter.setPrimaryPoints(finalMat);
                                                            blendFilter.setSecondaryPoints(finalMatA);
                                                            blendFilter.setTertiaryPoints(finalMatB);
                                                        } else {
                                                            blendFilter.setMirroredPrimaryPoints(finalMat, isFrontCamera);
                                                            blendFilter.setMirroredSecondaryPoints(finalMatA, isFrontCamera);
                                                            blendFilter.setMirroredTertiaryPoints(finalMatB, isFrontCamera);
                                                        }

                                                        if (stickerFaceNum >= 1) {
                                                            blendFilter.setPrimaryIndices(FacePointConfig.primaryTriangles);
                                                            blendFilter.setSecondaryIndices(FacePointConfig.secondaryTriangles);
                                                            blendFilter.setTertiaryIndices(FacePointConfig.tertiaryTriangles);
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
                                                            blendFilter.setBackgroundBitmap(defaultBackground);
                                                            blendFilter.setMaskBitmap(defaultBackground);
                                                            blendFilter.setAnimationBitmap(defaultBackground);
                                                        } else if (stickerType == 4) {
                                                            filterSetB.setBaseTexture(defaultBackground);
                                                            filterSetB.setOverlayTexture(defaultBackground);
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
                                                                                stickerBitmap = BitmapFactory.decodeStream(getAssets().open(imgName));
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
                                                                blendFilter.setAnimationBitmap(blendAnimationBitmaps.get(stickerFrameIndex));
                                                                stickerFrameIndex++;
                                                            } else {
                                                                stickerFrameIndex = 0;
                                                            }
                                                        } else if (stickerType == 4) {
                                                            // Base and overlay frames advance together, so the
                                                            // shorter list bounds the cycle.
                                                            if (meshBaseBitmaps != null && meshOverlayBitmaps != null && meshBaseBitmaps.size() > stickerFrameIndex && meshOverlayBitmaps.size() > stickerFrameIndex) {
                                                                filterSetB.setBaseTexture(meshBaseBitmaps.get(stickerFrameIndex));
                                                                filterSetB.setOverlayTexture(meshOverlayBitmaps.get(stickerFrameIndex));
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
                                                            blendFilter.setBackgroundBitmap(blendBackgroundBitmaps.get(0));
                                                        }
                                                        if ((blendMaskBitmaps != null) && (blendMaskBitmaps.size() > 0)) {
                                                            blendFilter.setMaskBitmap(blendMaskBitmaps.get(0));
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

                                // For closeAction "close", the result is flipped first. The source
                                // is recycled only when flipBitmap returned a different bitmap, so
                                // a result that is the source itself is never freed.
                                if (closeAction != null && "close".equals(closeAction)) {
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

                    if (closeAction != null && "close".equals(closeAction)) {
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
        effectRenderer = new CameraEncoderConfig(getApplicationContext());
        cameraController = new CameraHolder(this, effectRenderer, stickerImage);
        cameraController.setCameraListener(new CameraHolder.CameraListener() {
            @Override
            public void onCameraEvent() {
                uiHandler.sendEmptyMessage(14720);
            }
        });

        loadCameraIcons();

        backLayout = findViewById(R.id.ly_camera_topbar_back);
        backLayout.setOnClickListener(new ShutterClickListener());
        backIcon = (ImageView) findViewById(R.id.img_camera_topbar_back);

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
        moreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);

        bottomRightView = findViewById(R.id.ly_camera_topbar_switch);
        bottomRightView.setOnClickListener(new CameraSwitchClickListener());
        switchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);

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



}
