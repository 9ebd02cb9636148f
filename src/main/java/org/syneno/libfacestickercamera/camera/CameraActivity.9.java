package org.syneno.libfacestickercamera.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.face.detect.model.FaceDetectionResult;
import com.megvii.facepp.sdk.Facepp;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.aurona.instafilter.FilterFactory;
import org.aurona.instafilter.res.GPUFilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.GPUImageFilterCreator;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.beauty.SkinSmoothFilter;
import org.syneno.libfacestickercamera.beauty.effect.RatioWeightFilter;
import org.syneno.libfacestickercamera.engine.camera.CameraHolder;
import org.syneno.libfacestickercamera.image.TextResourceReader2;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;

public class CameraActivity extends BaseActivity implements
		RectOnCamera.AutoFocusCallback {
	// Static
	public static boolean captureReady = false;
	float stickerScale;
	float facePitch;
	float faceYaw;
	float faceRoll;
	View bottomBar2;
	private LinearLayout bottomBarLayout;
	private int previewWidth;
	private int cameraContentHeight;
	private int previewHeight;
	private int previewWidth2;
	private boolean filterEnabled = true;

	// Components
	private CameraHolder cameraController;
	private GPUStickerImage stickerImage;
	private TakePictureLightView takePictureLightView;
	private TextView hintText;
	private FrameLayout faceHintLayout;

	// Filter
	protected String filterName;
	protected float brightnessLevel = 0.0f;

	// Face Detection and Beautification
	private FaceDetectionResult faceDetectionResult;

	protected boolean barShown = false;
	protected int countdownLimit = 0;
	private int noFaceTipsOffset;

	// UI compoents
	private ImageView frameRatioButton;
	private RelativeLayout mainPreviewLayout;

	private boolean autoFocusEnabled = true;
	boolean flagY = false;
	private int previewWidthComparison = 0;
	private int bottomBarHeight = 0;

	protected GPUFilterType currentFilterType;
	protected GPUImageFilter currentFilter;
	private boolean filterChanged = false;
	private double lastFrameTime = 0;

	long elapsedTime = 0;

	private boolean flagBG = false;

	protected int barHeight2;

	private int barHeight;
	private SeekBar beautySeekBar;
	private SkinSmoothFilter beautyFilter;
	private RatioWeightFilter beautyShaderFilter;
	// 调节
	private int beautyLevel3 = 70;
	// 比例
	private int videoRadio = 0;
	protected FSBorderInfo borderInfo;
	private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

	class ShutterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			openShareActivity();
		}

	}

	private class RandomFilterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (filterBarAdapter == null) {
				filterBarAdapter = new FilterBarData(getApplicationContext());
			}

			int filterCount = filterBarAdapter.getCount();
			Random rand = new Random();
			// index falls in 0..count-2. If it repeats the last pick it moves up one, and landing
			// on count-1 (note the pre-decrement) pulls it back by 2. With 10 filters, a repeat of
			// 8 becomes 7, so the last entry is never picked.
			int index = rand.nextInt(filterCount - 1);

			if (lastFilterIndex == index) {
				// avoid duplicate filter effect
				index += 1;
				if (index == --filterCount)
					index -= 2;
			}
			lastFilterIndex = index;

			GPUFilterRes filter = (GPUFilterRes) filterBarAdapter
					.getItem(index);
			if (filter != null) {
				currentFilterType = filter.getFilterType();
				org.syneno.libfacestickercamera.settings.CameraSettings.setFilterType(currentFilterType);

				showMessage(filter.getName());

				currentFilter = FilterFactory.createFilter(
						getApplicationContext(), filter.getFilterType());
				resetFilter();
			}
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

	private class SettingClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			trackEvent("setting");
			Intent intent = new Intent(CameraActivity.this,
					getSettingActivity());
			startActivity(intent);
		}

	}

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



	private double endDistance = 0;
	private float eyeSlope = 0.0f;
	private float cosRotation = 1.0f;
	private float sinRotation = 0.0f;
	private float aspectScale = 1.0f;
	private float faceRollAngle;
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
				lastFrameTime = previewWidth2 / 30.0f;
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

	protected List<byte[]> frameDataList = new ArrayList<byte[]>();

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
			Facepp.Face face_info, float degreeFactor,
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

		PointF[] dirVerts1 = new PointF[4];
		dirVerts1[0] = new PointF(x_ei, y_ei);
		dirVerts1[1] = new PointF(x_ai, y_ai);
		dirVerts1[2] = new PointF(x_di, y_di);
		dirVerts1[3] = new PointF(x_ci, y_ci);
		List<PointF> transVerts = new ArrayList<PointF>(
				Arrays.asList(dirVerts1));

		// 用耳朵到眼睛的距离之比计算偏转
		float degree = face_info.yaw / (float) (Math.PI / 2);
		degree = Math.abs(degree);
		int phoneAngle = 0;
		float tb_yaw = 0;
		// tb_yaw is a homogeneous w boost built from the ear-to-eye distance ratio. With
		// ratio_left 80 and ratio_right 100 at positive yaw, tb_yaw = 0.3 * (1 - 0.8) = 0.06, so w
		// is 1.06.
		if (face_info.yaw > 0) {
			phoneAngle = 1;
			tb_yaw = 0.3f * (1 - ratio_left / ratio_right);
		} else {
			tb_yaw = 0.3f * (1 - ratio_right / ratio_left);
		}
		Log.i("lucamapping4", "face_info.yaw:" + face_info.yaw + " tb_yaw:"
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
			Point point = new Point((int) motionEvent.getX(),
					(int) motionEvent.getY());
			focusOnPoint(point);
			animateBarsOut(false);
		}
	}

	@Override
	public void onSwipeEnd(MotionEvent event, boolean left) {
		if (!filterEnabled)
			return;
		FilterBarData filterBarData = FilterBarData.getInstance(getApplicationContext());
		List<GPUFilterRes> filters = filterBarData.getFilters();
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
			filterChanged = true;
			resetFilter();
		}
	}



	protected FrameLayout bottomContainer;

	private int filterIndex = 0;

}
