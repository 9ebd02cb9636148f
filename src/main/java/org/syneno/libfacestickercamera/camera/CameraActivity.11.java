package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.camera.face.detect.FaceDetectionHelper;
import com.megvii.facepp.sdk.Facepp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.GPUImageFilterCreator;
import org.aurona.lib.filter.gpu.core.GPUImageCameraDrawerFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.beauty.effect.BlendFilter;
import org.syneno.libfacestickercamera.beauty.GroupFilter;
import org.syneno.libfacestickercamera.beauty.SkinSmoothFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseThreeInputFilter;
import org.syneno.libfacestickercamera.beauty.base.BaseTwoInputFilter;
import org.syneno.libfacestickercamera.beauty.effect.EyeEnlargeFilter;
import org.syneno.libfacestickercamera.beauty.effect.FaceEffectFilter;
import org.syneno.libfacestickercamera.beauty.effect.LutFilter;
import org.syneno.libfacestickercamera.beauty.effect.MultiTextureBlendFilter;
import org.syneno.libfacestickercamera.beauty.effect.RatioWeightFilter;
import org.syneno.libfacestickercamera.engine.camera.CameraEncoderConfig;
import org.syneno.libfacestickercamera.engine.camera.CameraHolder;
import org.syneno.libfacestickercamera.image.BitmapLoader;
import org.syneno.libfacestickercamera.image.BitmapLoader2;
import org.syneno.libfacestickercamera.image.TextResourceReader2;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.settings.CountdownTimer;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;
import org.syneno.libfacestickercamera.view.CameraGridView;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.circleProgress.CircleTimer;
import org.syneno.libfacestickercamera.view.circleProgress.CircularProgressView;
import org.syneno.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;
import org.syneno.libfacestickercamera.widget.stickerbar.StickerBarView;
import org.syneno.libfacestickercamera.widget.stickerbar2.StickerBarTheme3View;

/**
 * Camera screen that drives a GL preview through a rebuildable filter chain, with sticker and
 * filter bars and focus callbacks from RectOnCamera.
 */
public class CameraActivity extends BaseActivity implements
		RectOnCamera.AutoFocusCallback {

	public static boolean finishing = false;

	View bottomBar;
	View bottomBar2;
	View bottomBar3;
	View albumView;
	private GPUStickerImage stickerImage;
	private CameraEncoderConfig effectRenderer;
	private CameraHolder cameraController;
	private GLSurfaceView glView;
	private Bitmap capturedBitmap;
	private ImageView vignetteButton;
	private ImageView gridButton;
	private boolean vignetteEnabled;
	private boolean gridEnabled;
	private Bitmap vignetteOnBitmap;
	private Bitmap vignetteOffBitmap;
	private FilterBarView filterBar;
	private StickerBarView stickerBar;
	private View contentView;
	private ImageView backButton;
	private View captureView;
	private LinearLayout bottomBarLayout;
	private CountDownTimerView countDownTimerView;
	private CircleTimer circleTimer;
	private int previewWidth2;
	private int previewHeight2;
	private int cameraPreviewHeight;
	private int cameraPreviewWidth;
	private Bitmap gridOnBitmap;
	private Bitmap gridOffBitmap;
	private int barHeight;
	private RectOnCamera focusRect;
	private BaseThreeInputFilter brightFilter;
	private LutFilter contrastFilter;
	private BaseTwoInputFilter beautyEffectA;
	private FaceEffectFilter faceFilter;
	private EyeEnlargeFilter eyeEnlargeFilter;
	private GPUImageVignetteFilter vignetteFilter;
	private BlendFilter blendFilter;
	private Bitmap lockIconOn;
	private Bitmap lockIconOff;
	private ImageView bottomToolIcon;
	private Camera.CameraInfo frontCameraInfo;
	private Camera.CameraInfo backCameraInfo;
	private Camera.CameraInfo currentCameraInfo;
	private CameraGridView gridView;
	private MultiTextureBlendFilter filterSetB;
	private SkinSmoothFilter beautyFilter;
	private RatioWeightFilter beautyShaderFilter;
	private CountdownTimer cameraSettings;
	private StickerAdapter stickerAdapter;
	private CircularProgressView progressView;
	private long freeMemory;
	private Bitmap processedBitmap;
	private int cameraRotation;
	private Facepp faceDetector;
	private FaceDetectionHelper faceDetectionResult;
	private boolean cameraReady2;
	private boolean cameraReady3;
	private Uri outputUri;
	private Bitmap defaultBackground;
	private BitmapLoader2 bitmapCache;
	private List<StickerGroupRes> stickerGroups;
	private WBStickerMaterialRes stickerMaterial;

	protected GPUImageFilter currentFilter;

	private View bottomRightView;
	private FilterBarTheme2View filterBarTheme;
	private StickerBarTheme3View stickerBarTheme;

	protected GPUFilterType currentFilterType;

	protected FrameLayout baseLayout;

	protected FrameLayout bottomContainer;

	protected Bitmap cachedBitmap;

	protected FSBorderInfo borderInfo;

	protected boolean isBusy = false;

	protected float brightnessLevel = 0.0F;

	protected int sampleRate = 1;

	protected int orientation = 0;

	protected List<byte[]> frameDataList = new ArrayList<>();

	protected List<GPUFilterType> filterTypeList = new ArrayList<>();

	protected List<Boolean> flagList = new ArrayList<>();

	protected boolean barShown = false;

	protected int animDuration = 300;

	protected int countdownValue = 0;

	private boolean filterPending = false;

	List<GPUImageFilter> filterList = new LinkedList<>();

	GPUImageCameraDrawerFilter cameraDrawerFilter = null;

	int exposureProgress = 20;

	int contrastProgress = 0;

	private boolean previewStarted = false;

	private boolean destroyed = false;

	private float stickerType = 1.0F;

	private boolean largePictureSize = true;
	private boolean focusModesSupported = false;
	private boolean beautyOn = false;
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
	/**
	 * Field initializers run in order, and cameraRotation is still 0 here, so this is always 0.
	 */
	int initialRotation = cameraRotation;
	private boolean finishOnSave = false;
	private boolean stickerMode = true;
	private boolean stickerBarShown = false;
	private boolean isFlashOn = false;
	private boolean isTouchEnabled = false;
	private int smoothLevel = 70;

	private class CaptureClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View paramView) {
			showBorderPopup(paramView);
		}
	}

	private class OpenPreviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View paramView) {
			// The home and save activity class names travel as extras. This activity finishes
			// after starting the editor.
			Intent localIntent = new Intent(CameraActivity.this,
					CameraActivity.this.getEditActivity());
			localIntent.putExtra("PreviewActivity", CameraActivity.this.getHomeActivity().getName());
			localIntent.putExtra("ShareActivity", CameraActivity.this.getSaveActivity().getName());

			CameraActivity.this.startActivity(localIntent);
			CameraActivity.this.finish();
		}
	}

	class ShutterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View paramView) {
			openShareActivity();
		}
	}

	private class BottomFilterClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View paramView) {

			onStickerSelected("bottom_filter");
			hideLevelSeekBar();
			showFilterBar();

		}
	}

	private class StickerBarClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View paramView) {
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
			// -1 is MATCH_PARENT and gravity 80 is Gravity.BOTTOM.
			layoutParams = new FrameLayout.LayoutParams(-1, barHeight);
			layoutParams.gravity = 80;
		}

		if (baseLayout.indexOfChild(stickerBarTheme) < 0) {
			baseLayout.addView(stickerBarTheme, layoutParams);
		}

		if (!barShown) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.INVISIBLE);
			animateBarIn(stickerBarTheme, barHeight, 0.0F, animDuration);
			animateShutterButton(1.0F, 0.6F, 0.0F,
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
			stickerBar.dispose();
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
				String shader = TextResourceReader2.readTextFile(this,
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
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. Window features must be
		// requested before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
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
			recycleBitmapList();
		}

		if (bitmapCache != null) {
			bitmapCache.release();
			bitmapCache = null;
		}

		hideBars();
		releaseResources();

		setScreenBrightness(false);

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
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {

		if (paramInt == KeyEvent.KEYCODE_BACK) {
			// Back cancels a running countdown instead of leaving. In both cases the event is
			// still passed to the superclass.
			if (countdownRunning && null != cameraSettings) {
				cameraSettings.cancel();
			} else {
				openShareActivity();
			}
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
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
					.loadFromAssets(getApplicationContext().getResources(),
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
			closeCamera();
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

		// An Exception while opening the camera retries through closeCamera(),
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
			closeActivity();
			return;
		}

		if (previewFailed) {
			closeCamera();
			return;
		}

		// Opening may return without an exception and still leave camera null; this is treated as
		// a permission failure.
		if (cameraController.camera == null) {
			Toast.makeText(this, R.string.prompt_camera_permission,
					Toast.LENGTH_LONG).show();
			closeActivity();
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
			CameraSettings.setMirrored(gridEnabled);
			gridView.setVisibility(View.VISIBLE);

		} else {
			gridButton.setImageBitmap(gridOffBitmap);
			gridEnabled = false;
			CameraSettings.setMirrored(gridEnabled);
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

}
