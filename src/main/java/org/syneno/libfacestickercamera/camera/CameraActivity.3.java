package org.syneno.libfacestickercamera.camera;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.aurona.instafilter.FilterFactory;
import org.aurona.instafilter.res.GPUFilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.GPUImageFilterCreator;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.util.DisplayUtil;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.anim.AlphaAnimationUtils;
import org.syneno.libfacestickercamera.media.encoder.CameraEncoderConfig;
import org.syneno.libfacestickercamera.media.encoder.CameraHolder;
import org.syneno.libfacestickercamera.image.BitmapLoader;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.settings.FileSizer;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.circleProgress.CircularProgressView;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarTheme2View;

public class CameraActivity extends BaseActivity implements
        RectOnCamera.AutoFocusCallback {

    private GPUStickerImage stickerImage;
    private CameraEncoderConfig effectRenderer;
    private CameraHolder cameraController;
    private GLSurfaceView glView;
    private Camera.Size previewSize;
    private int surfaceWidth;
    private int surfaceHeight;

    private LinearLayout bottomBarLayout;

    private Bitmap countdownOffBitmap;
    private int bottomBarHeight;
    private Bitmap beautyOpenBitmap;
    private Bitmap beautyCloseBitmap;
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
    private ImageView frameIcon;

    private CircularProgressView progressView;
    private String videoPath;
    private File videoFile;
    private Bitmap mThumbnailBitmap;

    protected GPUFilterType currentFilterType;
    protected GPUImageFilter currentFilter;
    private FilterBarTheme2View filterBarTheme;

    protected FrameLayout baseLayout;
    protected FrameLayout bottomContainer;
    protected int barHeight2;
    protected String filterName;
    protected float brightnessLevel = 0;
    protected List<byte[]> frameDataList = new ArrayList<>();
    protected boolean barShown = false;
    protected int animDuration = 300;

    protected int countdownLimit = 0;
    private boolean filterChanged = false;

    /**
     * Default used until loadSettings reads the stored ratio.
     */
    private float aspectRatio = 16.0f / 9.0f;

    private boolean optionEnabled = false;

    private int borderIndex = 0;

    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    private ArrayList<Bitmap> bgBitmaps = new ArrayList<Bitmap>();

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


    private class GridToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackEvent("gridline");
            // Toggles the grid and its icon together and stores the new state, so it survives
            // across sessions.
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

    private boolean filterBarInitialized = false;

    private boolean recordFinished = false;

    class ShutterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openShareActivity();
        }

    }

    private int videoRadio = 0;

    private int filterIndex = 0;

    private class RandomFilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The adapter is created lazily on first use and reused on later clicks.
            if (filterBarAdapter == null) {
                filterBarAdapter = new FilterBarData(getApplicationContext());
            }
            int filtersize = filterBarAdapter.getFilterCount();
            Random random = new Random();
            // nextInt needs a positive bound, so filtersize must be at least 2. It yields 0 to
            // filtersize - 2, so the last filter index is never picked.
            int i = random.nextInt(filtersize - 1);
            // Avoids repeating the previous pick by moving one forward. If that lands on the
            // excluded last index, it steps back two. Example with filtersize 10, previous 8 and
            // random 8: 8 becomes 9, then 7.
            if (lastFilterIndex == i) {
                i = i + 1;
                if (i == (filtersize - 1)) {
                    i = i - 2;
                }
            }
            lastFilterIndex = i;
            GPUFilterRes filterBean = (GPUFilterRes) filterBarAdapter.getFilterAt(i);
            if (filterBean != null) {
                currentFilterType = filterBean.getFilterType();
                CameraSettings.setFilterType(currentFilterType);
                showMessage(filterBean.getName());
                currentFilter = FilterFactory.createFilter(getApplicationContext(), filterBean.getFilterType());
                resetFilter();
            }
        }

    }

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

    private PopupWindow popupWindow;
    private ImageView backButton;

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
                            filterChanged = true;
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
        optionEnabled = CameraSettings.isOptionEnabled();
        aspectRatio = CameraSettings.getAspectRatio();
        borderIndex = CameraSettings.getBorderIndex();
        countdownLimit = CameraSettings.getCountdownLimit();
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
                        Intent intent = new Intent(CameraActivity.this, getVideoPreviewActivityClass());
                        intent.putExtra("videopath", videoPath);
                        intent.putExtra("ShareVideoActivity", getShareVideoActivityClass().getName());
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
            Intent intent = new Intent(this, getVideoPlayActivityClass());
            intent.putExtra("videopath", videoPath);
            intent.putExtra("ShareVideoActivity", getShareVideoActivityClass().getName());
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
                // 0.017453292519943295 is pi / 180, the degrees-to-radians factor. tan(r1) * x
                // equals sin(r1) * r, so every branch lands on the circle of radius r.
                float r1 = (float) ((angle - 270.0f) * 0.017453292519943295);

                float x = (float) (Math.cos(r1) * r);

                float y = (float) (Math.tan(r1) * x);

                point = new PointF(p.x - x, p.y - y);
            }

        } else if (angle >= 0 && angle <= 90) {
            if (angle == 0.0f) {
                point = new PointF(p.x, p.y - r);
            } else {
                float r2 = (float) ((90.0f - angle) * 0.017453292519943295);
                float x = (float) (Math.cos(r2) * r);
                float y = (float) (Math.tan(r2) * x);

                point = new PointF(x + p.x, p.y - y);
            }
        } else if (angle > 90 && angle <= 180) {
            float r3 = (float) ((angle - 90.0f) * 0.017453292519943295);
            float x = (float) (Math.cos(r3) * r);
            float y = (float) (Math.sin(r3) * r);

            point = new PointF(x + p.x, y + p.y);

        } else if (angle > 180 && angle < 270) {
            float r4 = (float) ((270.0f - angle) * 0.017453292519943295);

            float x = (float) (Math.cos(r4) * r);
            float y = (float) (Math.tan(r4) * x);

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
        Bitmap bitmap_preview = BitmapLoader.loadBitmap(res, "sticker_frame/frame_ani/"
                + prefixPath + "/frame_0" + String.valueOf(type) + ".png");
        Bitmap bitmap_top = BitmapLoader.loadBitmap(res, "sticker_frame/frame_ani/"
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
}
