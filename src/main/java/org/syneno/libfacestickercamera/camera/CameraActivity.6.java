package org.syneno.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.megvii.facepp.sdk.Facepp;
import java.util.List;
import java.util.Random;
import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import org.syneno.libfacestickercamera.Border.adapter.FrameBorderAdapter;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.hardware.camera.CameraHolder;
import org.syneno.libfacestickercamera.hardware.camera.PreviewSizeSelector;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.view.CameraToolsView;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.circleProgress.CircularProgressView;
import org.syneno.libfacestickercamera.view.countdowntimer.ShowMessage;
import org.syneno.libfacestickercamera.widget.beautyview.Beautybarview;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarData;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarTheme2View;
import org.syneno.libfacestickercamera.widget.filterbar.FilterBarView;
import org.syneno.libfacestickercamera.widget.stickerbar.StickerBarView;
import org.syneno.libfacestickercamera.widget.stickerbar2.StickerBarTheme3View;

public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {

    String cameraParams;
    private CameraHolder cameraController;
    private PopupWindow popupWindow;
    private PopupWindow adjustPopupWindow;
    private View adjustView;
    private View shutterPanel;
    private View countdownPanel;
    private View intervalView;
    private View flashPanel;
    private FilterBarView filterBar;
    private StickerBarView stickerBar;
    private View rateView;
    private ImageView backButton;
    private View captureView;
    private FrameLayout borderLayout;
    private LinearLayout bottomBarLayout;
    private ShowMessage messageView;
    private int previewWidth2;
    private int previewHeight2;
    private int barHeight;
    private ImageView cameraSwitchIcon;
    private Bitmap intervalOffBitmap;
    private Bitmap interval2sBitmap;
    private Bitmap highlightBitmap;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;
    private ImageView backIcon;
    private View borderPopupView;
    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderList;
    private FrameBorderAdapter frameBorderAdapter;
    private CircularProgressView progressView;
    private Facepp facepp;
    private WBStickerMaterialRes stickerMaterial;
    private SeekBar exposureSeekBar;
    private TextView exposureText;
    private int maxExposure;
    private int minExposure;
    private FrameLayout.LayoutParams exposureTextParams;
    private Facepp.b faceppConfig;
    private CameraToolsView toolsView;
    private FrameLayout borderAnimLayout;
    private FilterBarTheme2View filterBarTheme;
    private StickerBarTheme3View stickerBarTheme;
    private Beautybarview beautyBar;
    private SeekBar beautySeekBar;
    protected FrameLayout bottomContainer;
    protected int barHeight2;
    protected FSBorderInfo borderInfo;
    protected String filterName;
    float faceConfidence;

    protected float brightnessLevel = 0.0f;
    protected boolean barShown = false;
    protected int animDuration = 300;
    boolean toggleState = false;
    int exposureProgress = 20;
    int beautyLevel = 0;
    int seekBarWidth = 0;
    int seekBarLeft = 0;
    /**
     * 保存的比例
     */
    private float aspectRatio = 1.7777778F;
    private boolean showBorder = false;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean inProgress = false;
    private boolean drawGuides = false;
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

    private boolean stickerBarShown = false;
    private boolean filterBarInitialized = false;
    private boolean beautyBarShown = false;
    private int savedExposureProgress = 0;
    private int videoRadio = 0;
    private boolean isBottomBarDark = false;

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

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logEvent("setting");
            Intent intent = new Intent(CameraActivity.this, getSettingActivity());
            startActivity(intent);
        }
    }

    private void showAdjustPopup() {
        findViewById(R.id.camera_adjust_img_ly).setVisibility(View.INVISIBLE);
        // Snapshot of the current camera parameters as a flattened string, taken before the adjust
        // controls change them.
        cameraParams = cameraController.camera.getParameters().flatten();
        int adjust_h = findViewById(R.id.topbar).getHeight() / 2;

        // The adjust view is inflated once and reused, but its items and listeners are wired again
        // on every show.
        if (adjustView == null) {
            adjustView = LayoutInflater.from(this).inflate(R.layout.view_camera_adjust, null);
        }

        initAdjustItems(adjustView);
        initAdjustListeners(adjustView);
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

        adjustPopupWindow.showAtLocation(findViewById(R.id.bottom_tool_parent), Gravity.TOP, 0, barHeight2 * 2);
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

    class ShutterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openShareActivity();
        }
    }

    private void logTakePhoto() {
        if (trackTakePhoto) {
            // An unset filter or sticker shows up as "null" in the event string.
            reportEvent("takephoto"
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

                    dismissPopup();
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
            faceppConfig = facepp.a();
        }
        if (faceppConfig.b != modelStyle) {
            faceppConfig.b = modelStyle;
            facepp.a(faceppConfig);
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

    private class GridToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logEvent("gridline");
            // The visibility is stored in CameraSettings so it survives screen changes. INVISIBLE
            // keeps the grid's layout space.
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

    private class VignetteToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logEvent("vignette");
            if (vignetteEnabled) {
                vignetteButton.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;
            } else {
                vignetteButton.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;
            }
            CameraSettings.setMirrored(vignetteEnabled);
            // While a multi-frame border is active, the filter is not rebuilt here; only the
            // stored setting changes.
            if (!inProgress) {
                resetFilter();
            }
        }
    }
}
