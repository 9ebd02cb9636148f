package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipException;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.hardware.camera.CameraHolder;
import org.syneno.libfacestickercamera.resource.onlinestore.download.OnlineDownloader.DownloadListener;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.OnlineResourceHelper;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.settings.CountdownTimer;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;
import org.syneno.libfacestickercamera.view.CameraGridView;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.countdowntimer.ShowMessage;
import org.syneno.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;

public class CameraActivity extends org.aurona.lib.activity.BaseActivity implements RectOnCamera.AutoFocusCallback{

	private ImageView countdownButton;

	private ImageView brightnessView;

	protected FrameLayout bottomContainer;

	/**
	 * Static, so the value is shared by every instance of this activity. It is set true when a
	 * countdown finishes without the torch.
	 */
	public static boolean captureReady = false;

	private FilterBarData filterBarAdapter;

	private StickerAdapter stickerAdapter;

	protected int barHeight2;

	protected boolean isBusy = false;
		
	protected float brightnessLevel = 0.0F;

	protected Bitmap cachedBitmap;
	
		
	private String flashMode2;

		
	View albumView;
	View bottomBar3;
	View filterPanel;

	
	protected int sampleRate = 1;

	protected int orientation = 0;

	protected List<byte[]> frameDataList = new ArrayList<byte[]>();

	protected List<GPUFilterType> filterTypeList = new ArrayList<GPUFilterType>();

	protected List<Boolean> flagList = new ArrayList<Boolean>();

	protected boolean barShown = false;

	/**
	 * Holds 0, 3, 5 or 7 seconds. 0 means no countdown.
	 */
	protected int countdownLimit = 0;

	protected GPUImageFilter currentFilter;

	protected GPUFilterType currentFilterType;

	int stickerFileCount = 0;
	private boolean backCameraActive = true;
	private boolean focusSupported = false;
	private boolean flashTorchState = false;
	private boolean flashOnState = false;
	private boolean flashOffState = true;
	private boolean flashOnCapture = false;
	private boolean screenLightOn = false;
	private boolean focusLocked = false;
	private boolean autoFocusEnabled = true;
	private boolean inProgress = false;
	private Bitmap vignetteOnBitmap;
	private Bitmap vignetteOffBitmap;
	private View captureView;
	private FrameLayout borderLayout;
	private ImageView beautyButton;
	private Bitmap beautyOpenBitmap;
	private Bitmap beautyCloseBitmap;
	private boolean beautyOn = true;
	private CountdownTimer cameraSettings;
	private ShowMessage messageView;
	private TakePictureLightView takePictureLightView;
	private Bitmap borderBitmapTop;
	private Bitmap borderBitmapSide;
	private Bitmap borderBitmapBottom;
	private Bitmap gridOnBitmap;
	private ImageView gridButton;
	private Bitmap gridOffBitmap;
	private CameraGridView gridView;
	private ImageView vignetteButton;
	private boolean vignetteEnabled;
	private Bitmap lockIconOn;
	private Bitmap lockIconOff;

	private Bitmap flashOpenBitmap;
	private Bitmap flashCloseBitmap;
	private Bitmap flashTorchBitmap;
	private ImageView bottomToolIcon;

	private Bitmap countdownOffBitmap;

	private Bitmap brightBitmap;

	private Bitmap flashLightCloseBitmap;

	private CameraHolder cameraController;

	private int cameraRotation;

	private Handler mainHandler = new Handler();

	private int previewWidth2;

	private int previewHeight2;

	private boolean countdownRunning = false;

	private boolean filterEnabled = true;
	
	float faceConfidence;
	@Override
	public void onStart() {
		super.onStart();
	}

	class ShutterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			takePicture();
		}
	}
	private class SettingClickListener implements View.OnClickListener {
		public void onClick(View v) {
			logToolClick("setting");
			Intent intent = new Intent(CameraActivity.this, CameraActivity.this.getSettingActivityClass());
			CameraActivity.this.startActivity(intent);
		}
	}
	private class CameraSwitchClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Log.i("camdev", "CameraSwitchClick");
			if (backCameraActive) {
				flashTorchState = false;
				flashOnState = false;
				flashOffState = true;
				cameraController.setFlashMode("off");
			}
			cameraController.setPreviewSize(previewWidth2, previewHeight2);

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
				// The front camera uses cameraAngle as it is, and the back camera uses its
				// complement. With an angle of 90 the back camera gets 270.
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
			logToolClick("flash_light");
			if (cameraController.camera != null) {
				List<String> supportedFlashModes = cameraController.camera.getParameters().getSupportedFlashModes();
				// When isBackCamera() reports true, this button toggles screen brightness instead
				// of a hardware flash mode.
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
						flashOnCapture = true;
						flashMode2 = "torch";
						messageView.showText(getString(R.string.flash_light_on), 500, 1000);
						brightnessView.setImageBitmap(flashOpenBitmap);
						flashOffState = false;
						flashOnState = true;
					} else if (flashOnState) {
						flashOnCapture = false;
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
			logToolClick("countdown_timer");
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
			logToolClick("tap_mode");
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
	private class BottomFilterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			logBottomClick("bottom_filter");
			hideBottomBar();
			showFilterBar();
		}
	}

	private class VignetteToggleListener implements View.OnClickListener {
		public void onClick(View view) {
			logToolClick("vignette");
			if (vignetteEnabled) {
				vignetteButton.setImageBitmap(vignetteOffBitmap);
				vignetteEnabled = false;
			} else {
				vignetteButton.setImageBitmap(vignetteOnBitmap);
				vignetteEnabled = true;
			}
			CameraSettings.setMirrored(vignetteEnabled);
			// While inProgress is true the vignette choice is stored, but the filter is not
			// rebuilt.
			if (!inProgress) updateFilter();
		}
	}

	private class CaptureClickListener implements View.OnClickListener {
		public void onClick(View view) {
			capture(view);
		}
	}

	private class BeautyClickListener implements View.OnClickListener {
		public void onClick(View view) {
			logToolClick("beauty");
			if (!beautyOn) {
				beautyButton.setImageBitmap(beautyOpenBitmap);
				beautyOn = true;
			} else {
				beautyButton.setImageBitmap(beautyCloseBitmap);
				beautyOn = false;
			}
			CameraSettings.setGridVisible(beautyOn);
			updateFilter();
		}
	}

	private class GridToggleListener implements View.OnClickListener {
		public void onClick(View view) {
			logToolClick("gridline");
			// The grid state is read from CameraSettings, not from a field, so it carries over
			// between sessions.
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
	
	private class RandomFilterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			
			if (filterBarAdapter == null) {
				filterBarAdapter = new FilterBarData(getApplicationContext());
			}
			int range = filterBarAdapter.getCount();
			Random r = new Random();
			// Needs at least two filters, since nextInt rejects a bound of zero or less. The
			// result is in 0..count-2. With 10 filters it draws 0..8.
			int index = r.nextInt(range-1);
			// Avoid picking the same filter twice in a row
			if (lastFilterIndex == index) {
				index ++;
				range --;
				if (index == range) {
					index -= 2;
				}
			}
			lastFilterIndex = index;
			org.aurona.instafilter.resource.InstaFilterRes item = (org.aurona.instafilter.resource.InstaFilterRes) filterBarAdapter.getItem(index);
			if (item != null) {
				currentFilterType = item.getFilterType();
				CameraSettings.setFilterType(currentFilterType);
				showFilterName(item.getName());
				currentFilter = org.aurona.instafilter.InstaFilterFactory.createFilter(getApplicationContext(), item.getFilterType());
				updateFilter();
			}
			
			
		}
	}
	
	private class BottomEditClickListener implements View.OnClickListener {
		public void onClick(View v) {
			logBottomClick("bottom_sticker");
			hideBottomBar();
			showStickerBar();
		}
	}
	
	private class OpenPreviewClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(CameraActivity.this, CameraActivity.this.getAlbumActivityClass());
			intent.putExtra("PreviewActivity", CameraActivity.this.getPreviewActivityClass().getName());
			intent.putExtra("ShareActivity", CameraActivity.this.getShareActivityClass().getName());
			startActivity(intent);
			// This activity finishes after the album opens. The preview and share classes are
			// passed to it by name.
			finish();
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
				if (flashOnCapture) {
					flashMode2 = "torch";
					cameraController.setFlashMode(flashMode2);
					new Thread(delayRunnable).start();
				} else {
					takePictureLightView.setVisibility(View.VISIBLE);
					takePictureLightView.startAnimation();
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

	Runnable delayRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				// Runs on a worker thread, so it waits 500 ms and then signals uiHandler with
				// message 26728 instead of touching views.
				uiHandler.sendEmptyMessage(26728);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public void onPreviewStarted() {

	}

	/**
	 * Starts at 1, so the first random pick avoids index 1.
	 */
	private int lastFilterIndex = 1;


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
						hideLoading();
					}
				};
				mHandler.post(notication);
		String resPath;
		// The cache lives on external storage when it is ready, and otherwise in the app's
		// internal files directory.
		if (OnlineResourceHelper.isExternalStorageReady()) {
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
				loadStickerList(json);
			} catch (Exception e) {
				// A read failure and a missing cache file both end in loadStickerList(null).
				loadStickerList(null);
			}
		} else {
			Log.i("camdevnet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:"+resPath);
			loadStickerList(null);
		}
	}
}
