/*
 * Hosts a photo beauty editor: it decodes an image passed by URI, shows it in a GPU preview, runs
 * face detection, and applies retouching filters (smoothing, eye brightening, dark-circle removal,
 * lipstick, skin tone, acne removal, eye enlargement, face slimming and a wig overlay) picked from
 * buttons. Each button handler builds or reuses its filter, feeding it face landmark coordinates,
 * then calls resetFilter. resetFilter rebuilds one filter group in a fixed order from whichever
 * filter fields are non-null and hands it to the renderer. Most handlers read the landmarks, so
 * they need the face detection callback to have run first. One seek bar tunes the item recorded in
 * currentBeautyEnum. Saving renders the filtered result to a JPEG and returns its URI to the
 * caller.
 */
package org.syneno.libbeautiful.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.filter.gpu.AsyncGPUFilter;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libbeautiful.R;
import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.filter.GPUImageACNEBinaryImageFilter;
import org.syneno.libbeautiful.filter.GPUImageACNEHighPassImageFilter;
import org.syneno.libbeautiful.filter.GPUImageColorSkinFilter;
import org.syneno.libbeautiful.filter.GPUImageEnlargeEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageExcludeAreaFilter;
import org.syneno.libbeautiful.filter.GPUImageFilterGroupNew;
import org.syneno.libbeautiful.filter.GPUImageLightEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageLipFilter;
import org.syneno.libbeautiful.filter.GPUImageSlimFaceFilter;
import org.syneno.libbeautiful.filter.GPUImageSmoothSkinFilter;
import org.syneno.libbeautiful.filter.GPUImageWeakPixelInclusionFilter;
import org.syneno.libbeautiful.filter.GPUImageWipeBlackFilter;
import org.syneno.libbeautiful.filter.RemoveAcneFilter;
import org.syneno.libbeautiful.filter.smooth.GPUImageBilateralNewFilter;
import org.syneno.libbeautiful.hair.GPUImageChangeWigFilter;
import org.syneno.libbeautiful.hair.TextReadUtil;
import org.syneno.libbeautiful.render.GPUImage;
import org.syneno.libbeautiful.util.MathUtil;
import org.syneno.libbeautiful.util.StringU;

/**
 * Also implements the GPUImage save callback, although saveImage supplies its own anonymous
 * listener for the save it starts.
 */
public class ActivityGallery extends Activity implements
        GPUImage.OnPictureSavedListener {
    private GLSurfaceView picPreView;

    /**
     * Backing list for the filter group; resetFilter clears it and builds a new group on it each
     * time the set of effects changes.
     */
    private List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
    private GPUImageFilterGroupNew filters = new GPUImageFilterGroupNew(filterList);//所有美颜效果交给这个容器使用

    private GPUImage mGPUImage;//渲染控制器

    /**
     * Set only in the face detection callback; getPoint(index) returns a coordinate array for a
     * landmark index taken from the JSON parameter files.
     */
    private FacePoints mFacePoints;//人脸信息  眼睛，鼻子，嘴巴的位置
    /**
     * Flattened landmark coordinates, with x at an even index and y at the next odd one (for
     * example 208 and 209 form one point); null until detection finishes.
     */
    private float[] view_points;//人脸上的点集合

    private Bitmap src_bitmap;//原始图片bitmap
    private Bitmap exlucdearea_acne_bitmap;//去痘时排除区域的图片
    private ImageView ori_imageview;//原始图片显示view

    /**
     * Landmark index list of whichever of bigEye or facesLim built its filter most recently.
     */
    private int[] point_pos;

    /**
     * This filter, the Sobel filter and the bilateral filter are recreated on every faceSmooth
     * call; the bilateral one also appears on its own in the chain until the smooth skin filter
     * exists.
     */
    private GPUImageWeakPixelInclusionFilter gpuImageWeakPixelInclusionFilter;
    private GPUImageBilateralNewFilter gpuImageBilateralFilter_new;

    private GPUImageWipeBlackFilter gpuImageWipeBlackFilter;
    private GPUImageLightEyeFilter gpuImageLightEyeFilter;
    private GPUImageLipFilter gpuImageLipFilter;
    private GPUImageColorSkinFilter gpuImageColorSkinFilter;
    private GPUImageEnlargeEyeFilter gpuImageEnlargeEyesFilter;
    private GPUImageSlimFaceFilter gpuImageSlimFaceFilter;
    private GPUImageSmoothSkinFilter gpuImageSmoothSkinFilter;
    private GPUImageSobelEdgeDetection gpuImageSobelEdgeDetection;

    /**
     * Created on the first wig selection; later selections only swap its wig bitmap.
     */
    private GPUImageChangeWigFilter mChangeWigFilter;

    /**
     * Created once in removeAcne, with its landmarks and textures refreshed on every later call.
     */
    private RemoveAcneFilter mRemoveAcneFilter;

    /**
     * Created on the main thread, so posted work, including the delayed image load and the acne
     * pipeline, runs on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Face scale from removeAcne, a landmark distance times 3.8 divided by 480, passed to the acne
     * filters as a texel size.
     */
    private float ratio_face;

    private SeekBar seekBar1;//左右滑动条
    private TextView seekBar1_tv;//seekbar数值显示

    /**
     * Null until a button that sets it is pressed; the seek bar only reacts to SMOOTHSKIN and
     * LIGHTEYE.
     */
    private BeautyEnum currentBeautyEnum;//当前美颜的哪一项

    /**
     * Which retouch item the seek bar adjusts; BLACKSKIN is set only by blackSkin.
     */
    enum BeautyEnum {
        LIGHTEYE,//亮眼
        SMOOTHSKIN,//磨皮
        WIPEBLACK,//去黑眼圈
        WHITESKIN,//美白
        BLACKSKIN,//古铜色肌肤
        REMOVEACNE,//去痘
        LIP//口红
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById lookup below, including the ones
        // in init.
        setContentView(R.layout.activity_gallery);
        initView();

        picPreView = (GLSurfaceView) findViewById(R.id.camera_preview);
        // The renderer is configured (white clear colour, target surface, CENTER_INSIDE scaling)
        // before init runs, because the delayed task in init calls setImage on it.
        mGPUImage = new GPUImage(getApplicationContext());
        int bg=Color.parseColor("#ffffff");
        mGPUImage.setBackgroundColor(bg);//设置glsurfaceview背景颜色
        mGPUImage.setGLSurfaceView(picPreView, false);//设置渲染窗口（glsurfaceview）
        mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);//设置glsurfaceview中图片填充的方式：这里是内部填充
        init();
    }

    private void initView() {
    }

    private void init() {
        ori_imageview = ((ImageView) findViewById(R.id.image_sri));


        //从上个页面传过来的uri
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after init on the main handler; an unreadable or missing URI makes
                // the decoder return null and the activity closes.
                src_bitmap = decodeUriAsBitmap(getIntent().getData());
                if (src_bitmap == null) {
                    finish();
                    return;
                }
                mGPUImage.setImage(src_bitmap);

                //setBitmapToOriImageView  参数 src_bitmap 设置原始图片
                setBitmapToOriImageView();

                // Detection is started first, then a listener is registered whose onAllFinish
                // copies the detector's landmark data into this activity's fields.
                FindFaceManager.getInstance().initFace(ActivityGallery.this, src_bitmap);
                FindFaceManager.getInstance().setOnFindFaceListener(new FindFaceManager.OnFindFaceListener() {
                    @Override
                    public void onAllFinish() {
                // These two fields gate every landmark-based handler; pressing such a button
                // before this point dereferences null.
                mFacePoints = FindFaceManager.getInstance().mFacePoints;
                view_points = FindFaceManager.getInstance().view_points;

                // Computed once here so removeAcne can pass it as the third texture. As in
                // FindFaceManager, a failure (e.g. the native shader library missing) only leaves
                // it unset.
                try {
                getExclucdeArea_acne_bitmap();
                } catch (Throwable throwable) {
                    Log.e("ActivityGallery", "exclude area", throwable);
                }
                    }
                });

            }
        }, 1000);

        // Saving captures whatever filter group the renderer currently holds.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        // Holding the button shows the unfiltered image over the preview and releasing hides it;
        // returning false lets the view's default touch handling continue.
        findViewById(R.id.src_bt).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ori_imageview.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ori_imageview.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        findViewById(R.id.faceslim_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                facesLim();
            }
        });

        findViewById(R.id.lighteye_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lightEye();
            }
        });

        findViewById(R.id.bigeye_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bigEye();
            }
        });

        findViewById(R.id.facesmoothbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faceSmooth();
            }
        });

        findViewById(R.id.wipeblackbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wipeBlackEye();
            }
        });

        findViewById(R.id.whiteskinbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                whiteSkin();
            }
        });

        findViewById(R.id.removeacnebt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeAcne();
            }
        });

        findViewById(R.id.hair_style).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("hair_style","init");
                // Wig index 0 selects the asset makeup/wig/wig_0.png.
                onChangeWigClick(0);
            }
        });

        findViewById(R.id.lipbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lipbt();
            }
        });

        seekBar1_tv = (TextView) findViewById(R.id.seekbar1_num);
        seekBar1 = (SeekBar) findViewById(R.id.seekbar1);
        // Progress is treated as a 0–100 value in both branches, so for example 40 gives a mix of
        // 0.4.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (currentBeautyEnum != null) {
                    switch (currentBeautyEnum) {
                        case SMOOTHSKIN://磨皮
                            float mix2 = (float) progress / 100.0f;

                            // Before faceSmooth's async chain has built the smooth skin filter,
                            // the bar drives the bilateral factor and the Sobel line width through
                            // MathUtil.range instead of the mix.
                            if(gpuImageBilateralFilter_new != null && gpuImageSmoothSkinFilter == null){//磨皮第一步初始化(初始化前磨皮参数)

                                gpuImageBilateralFilter_new.setDistanceNormalizationFactor(MathUtil.range(progress, 0f, 10f));
                                seekBar1_tv.setText( String.valueOf(MathUtil.range(progress, 0f, 10f)));
                                mGPUImage.requestRender();
                            }

                            // When both early filters exist, both are updated and the label ends
                            // up showing the Sobel value, since it is written last.
                            if(gpuImageSobelEdgeDetection != null && gpuImageSmoothSkinFilter == null){
                                gpuImageSobelEdgeDetection.setLineSize(MathUtil.range(progress, 0f, 5f));
                                seekBar1_tv.setText( String.valueOf(MathUtil.range(progress, 0f, 5f)));
                                mGPUImage.requestRender();

                            }

                            // Once the smooth skin filter exists, the two branches above are
                            // skipped and only its second mix value changes.
                            if (gpuImageSmoothSkinFilter != null) {
                                gpuImageSmoothSkinFilter.setMix2(mix2);
                                seekBar1_tv.setText( String.valueOf(mix2));
                                mGPUImage.requestRender();
                            }

                            break;

                        // A request to render again is needed because changing a uniform alone
                        // does not redraw the GLSurfaceView.
                        case LIGHTEYE://明眼
                            float mixCOEF = (float) progress / 100.0f;
                            if (gpuImageLightEyeFilter != null) {
                                gpuImageLightEyeFilter.setMixCOEF(mixCOEF);
                                seekBar1_tv.setText( String.valueOf(mixCOEF));
                                mGPUImage.requestRender();
                            }

                            break;

                    }
                }
            }
        });
    }


    //磨皮
    private void faceSmooth() {
        // Three GPU passes run one after another through nested callbacks: Sobel edges on the
        // source, weak pixel inclusion on that edge image, then a bilateral filter on the source.
        // Their outputs become extra textures of the smooth skin filter.
        currentBeautyEnum = BeautyEnum.SMOOTHSKIN;

       // A new Sobel filter is built on every press, even after the smooth skin filter already
       // exists.
       gpuImageSobelEdgeDetection = new GPUImageSobelEdgeDetection();//提取图像线
        gpuImageSobelEdgeDetection.setLineSize(MathUtil.range(20, 0f, 5f));//线条线宽

        AsyncGPUFilter.executeAsyncFilter(src_bitmap, gpuImageSobelEdgeDetection, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                gpuImageWeakPixelInclusionFilter = new GPUImageWeakPixelInclusionFilter();
                gpuImageWeakPixelInclusionFilter.setLineSize(MathUtil.range(20, 0f, 5f));

                // Feeds the Sobel output, not the source, so the result handed on is a processed
                // edge map.
                AsyncGPUFilter.executeAsyncFilter(bitmap, gpuImageWeakPixelInclusionFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap src_bitmap_1) {
                        // Assigning this field before the pass finishes lets resetFilter and the
                        // seek bar use the bilateral filter on its own while the smooth skin
                        // filter is still null.
                        gpuImageBilateralFilter_new = new GPUImageBilateralNewFilter();
                        gpuImageBilateralFilter_new.setDistanceNormalizationFactor(4.0f);//双边滤波器数值

                        // Filters the original src_bitmap again, independent of the edge chain,
                        // producing the blurred texture.
                        AsyncGPUFilter.executeAsyncFilter(src_bitmap, gpuImageBilateralFilter_new, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(final Bitmap bitmap_2) {
                                // Only the first completed chain builds the smooth skin filter;
                                // later presses rerun the passes but leave the existing filter and
                                // its textures unchanged.
                                if(gpuImageSmoothSkinFilter == null){
                                    String smoothskinfragmentshader = StringU
                                            .smoothskinfragmentshader();
                                    gpuImageSmoothSkinFilter = new GPUImageSmoothSkinFilter(smoothskinfragmentshader);
                                    gpuImageSmoothSkinFilter.setBitmap2(bitmap_2);//bilateral filter bitmap
                                    gpuImageSmoothSkinFilter.setBitmap3(src_bitmap_1);//sobel 和 weak pixel inclusion filter
                                    // After this rebuild the bilateral filter drops out of the
                                    // chain, because resetFilter adds it only while the smooth
                                    // skin filter is null.
                                    resetFilter();
                                }
                            }
                        });

                    }
                });
            }
        });


    }


    //大眼
    private void bigEye() {

        // Built once from a shader string and a JSON list of landmark indices, each filter slot i
        // getting the landmark at the i-th listed index. This method does not change
        // currentBeautyEnum, so the seek bar keeps adjusting the previous item.
        if (gpuImageEnlargeEyesFilter == null) {

            String enlargeeyesfragmentshader = StringU
                    .enlargeeyesfragmentshader();

            String enlargeeyesparams = StringU.enlargeeyesparams();
            TransformFaceParam tparam = JSON.parseObject(enlargeeyesparams, TransformFaceParam.class);
            int[] pointarray = tparam.getPointindexarray();
            point_pos = pointarray;
            gpuImageEnlargeEyesFilter = new GPUImageEnlargeEyeFilter(enlargeeyesfragmentshader, pointarray.length);
            for (int i = 0; i < point_pos.length; i++) {
                Log.i("luca", "i:" + i + "  " + point_pos[i]);
                gpuImageEnlargeEyesFilter.setLocation(i, mFacePoints.getPoint(point_pos[i]));
            }
            resetFilter();

        }
    }

    //瘦脸
    private void facesLim() {
        // Same construction as bigEye with the face slimming shader and index list; it is also
        // built once and leaves currentBeautyEnum unchanged.
        if (gpuImageSlimFaceFilter == null) {
            String slimfacefragmentshader = StringU
                    .slimfacefragmentshader();
            String slimfaceparams = StringU.slimfaceparams();
            TransformFaceParam tparam = JSON.parseObject(slimfaceparams, TransformFaceParam.class);
            int[] pointarray = tparam.getPointindexarray();
            point_pos = pointarray;
            gpuImageSlimFaceFilter = new GPUImageSlimFaceFilter(slimfacefragmentshader, pointarray.length);
            for (int i = 0; i < point_pos.length; i++) {
                Log.i("luca", "i:" + i + " bug " + point_pos.length);
                Log.i("luca", "i:" + i + "  " + point_pos[i]);
                gpuImageSlimFaceFilter.setLocation(i, mFacePoints.getPoint(point_pos[i]));
            }
            resetFilter();
        }

    }

    //亮眼
    private void lightEye() {
        // Selecting this item also makes the seek bar drive the filter's mix coefficient.
        currentBeautyEnum = BeautyEnum.LIGHTEYE;

        // Each of the eight points per eye is placed 86% of the way from a centre point toward a
        // contour point: centre x 100 and contour x 150 give 100 + 50 × 0.86 = 143.
        if (gpuImageLightEyeFilter == null) {
            String lighteyefragmentshader = StringU
                    .lighteyefragmentshader();
            gpuImageLightEyeFilter = new GPUImageLightEyeFilter(
                    lighteyefragmentshader);

            //眼睛轮廓点向眼睛中心点收缩
            float[] eyeLightLocations = new float[]{

                    view_points[208] + (view_points[104] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[105] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[106] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[107] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[144] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[145] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[108] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[109] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[110] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[111] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[112] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[113] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[146] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[147] - view_points[209]) * 0.86f,

                    view_points[208] + (view_points[114] - view_points[208]) * 0.86f,
                    view_points[209] + (view_points[115] - view_points[209]) * 0.86f

            };


            // The second eye uses the pair at 210/211 as its centre and its own contour indices,
            // in the same order as the first array.
            float[] eyeLightLocations2 = new float[]{
                    view_points[210] + (view_points[116] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[117] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[118] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[119] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[150] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[151] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[120] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[121] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[122] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[123] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[124] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[125] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[152] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[153] - view_points[211]) * 0.86f,

                    view_points[210] + (view_points[126] - view_points[210]) * 0.86f,
                    view_points[211] + (view_points[127] - view_points[211]) * 0.86f

            };

            gpuImageLightEyeFilter.setLocation(eyeLightLocations, eyeLightLocations2);

        }
        // Called even when the filter already exists, so pressing again only rebuilds the chain
        // and retargets the seek bar.
        resetFilter();
    }

    //涂口红
    private void lipbt() {
        // The seek bar has no LIP branch, so this selection leaves the bar without effect.
        currentBeautyEnum = BeautyEnum.LIP;

        if (gpuImageLipFilter == null) {
            String lipcolorfragmentshader = StringU
                    .lipcolorfragmentshader();
            gpuImageLipFilter = new GPUImageLipFilter(
                    lipcolorfragmentshader);

            // The first outline walks pairs 168 through 180 upward, then 198 down to 192; each
            // array holds 11 points (22 floats).
            float[] eyeLightLocations = new float[]{

                    view_points[168],
                    view_points[169],

                    view_points[170],
                    view_points[171],

                    view_points[172],
                    view_points[173],

                    view_points[174],
                    view_points[175],

                    view_points[176],
                    view_points[177],

                    view_points[178],
                    view_points[179],

                    view_points[180],
                    view_points[181],

                    view_points[198],
                    view_points[199],

                    view_points[196],
                    view_points[197],

                    view_points[194],
                    view_points[195],

                    view_points[192],
                    view_points[193]


            };


            // The second outline runs from 180 through 190, closes back at 168, then walks 206
            // down to 200; the pairs at 168 and 180 are shared by both outlines.
            float[] eyeLightLocations2 = new float[]{
                    view_points[180],
                    view_points[181],

                    view_points[182],
                    view_points[183],

                    view_points[184],
                    view_points[185],

                    view_points[186],
                    view_points[187],

                    view_points[188],
                    view_points[189],

                    view_points[190],
                    view_points[191],

                    view_points[168],
                    view_points[169],

                    view_points[206],
                    view_points[207],

                    view_points[204],
                    view_points[205],

                    view_points[202],
                    view_points[203],

                    view_points[200],
                    view_points[201]

            };

            gpuImageLipFilter.setLocation(eyeLightLocations, eyeLightLocations2);

        }
        resetFilter();
    }

    //去黑眼圈
    private void wipeBlackEye() {
        // The seek bar has no WIPEBLACK branch either; the effect is fixed once built.
        currentBeautyEnum = BeautyEnum.WIPEBLACK;

        if (gpuImageWipeBlackFilter == null) {
            String wipeblackfragmentshader = StringU
                    .wipeblackfragmentshader();
            gpuImageWipeBlackFilter = new GPUImageWipeBlackFilter(
                    wipeblackfragmentshader);

            // Skin sampling positions are midpoints of two landmarks on each side, for example
            // (14,15) with (110,111): x values 100 and 140 give 120.
            PointF left = new PointF((view_points[14] + view_points[110]) / 2,
                    (view_points[15] + view_points[111]) / 2);

            PointF right = new PointF((view_points[50] + view_points[116]) / 2,
                    (view_points[51] + view_points[117]) / 2);

            // Five points per side; the upper point extends past the contour by 1.4 times its
            // distance from the centre, so centre 100 and contour 150 give 100 + 50 × 1.4 = 170.
            float[] eyeLightLocations = new float[]{


                    //底下
                    view_points[156],
                    view_points[157],
                    //眼睛下
                    (view_points[146] + view_points[164]) / 2,
                    (view_points[147] + view_points[165]) / 2,

                    //眼睛中间
                    (view_points[14] + view_points[104]) / 2,
                    (view_points[15] + view_points[105]) / 2,

                    //眼睛上面
                    view_points[208] + (view_points[104] - view_points[208]) * 1.4f,
                    view_points[209] + (view_points[105] - view_points[209]) * 1.4f,

                    view_points[146],
                    view_points[147],


            };

            float[] eyeLightLocations2 = new float[]{
                    //底下
                    view_points[158],
                    view_points[159],
                    //眼睛下
                    (view_points[152] + view_points[166]) / 2,
                    (view_points[153] + view_points[167]) / 2,

                    //眼睛中间
                    (view_points[50] + view_points[122]) / 2,
                    (view_points[51] + view_points[123]) / 2,

                    //眼睛上面
                    view_points[210] + (view_points[122] - view_points[210]) * 1.4f,
                    view_points[211] + (view_points[123] - view_points[211]) * 1.4f,

                    view_points[152],
                    view_points[153],


            };


            gpuImageWipeBlackFilter.setLocation(eyeLightLocations, eyeLightLocations2);
            // Both region outlines and the two skin sample points are set only on creation; later
            // presses reuse them as they are.
            gpuImageWipeBlackFilter.setSkinPickPos(new float[]{left.x, left.y}, new float[]{right.x, right.y});

        }


        resetFilter();
    }

    //美白
    private void whiteSkin() {
        // Whitening and bronzing share gpuImageColorSkinFilter, so each press builds a fresh
        // filter in that one slot and the last one chosen is the one rendered.
        currentBeautyEnum = BeautyEnum.WHITESKIN;
        gpuImageColorSkinFilter = null;
        if (gpuImageColorSkinFilter == null) {
            String beautywhiteshader = StringU
                    .beautywhiteshader();
            gpuImageColorSkinFilter = new GPUImageColorSkinFilter(
                    beautywhiteshader);
        }
        resetFilter();
    }

    //古铜色肌肤
    private void blackSkin() {
        // Builds the bronze variant into the same skin colour slot as whiteSkin, replacing any
        // whitening filter.
        currentBeautyEnum = BeautyEnum.BLACKSKIN;
        gpuImageColorSkinFilter = null;
        if (gpuImageColorSkinFilter == null) {
            String beautyblackshader = StringU
                    .beautyblackshader();
            gpuImageColorSkinFilter = new GPUImageColorSkinFilter(
                    beautyblackshader);
        }
        resetFilter();

    }

    //去痘
    private void removeAcne() {
        // Builds a high-pass, contrast and binary mask of the source, then feeds that mask and the
        // exclusion bitmap to the acne removal filter as its second and third textures.
        currentBeautyEnum = BeautyEnum.REMOVEACNE;

        List<GPUImageFilter> filterList2 = new ArrayList<GPUImageFilter>();
        // A separate group from the render chain, used only to produce the mask bitmap once per
        // press.
        final GPUImageFilterGroupNew filters_bw_highpass = new GPUImageFilterGroupNew(filterList2);//去痘过程-高通滤波器 二值化
        String acnehighpassimagefragmentshader = StringU
                .acnehighpassimagefragmentshader();
        GPUImageACNEHighPassImageFilter highpassfilter = new GPUImageACNEHighPassImageFilter(acnehighpassimagefragmentshader);

        // Distance between the landmarks at (98,99) and (86,87) scaled by 3.8/480: a 100-unit
        // distance gives 100 × 3.8 / 480 ≈ 0.79.
        ratio_face = (float) Math.sqrt((view_points[98] - view_points[86]) * (view_points[98] - view_points[86]) + (view_points[99] - view_points[87]) * (view_points[99] - view_points[87])) * 3.8f / 480.0f;
        //view_points 98,99 与 86,87 两点之间的距离

        highpassfilter.setFaceTexelSize(ratio_face * src_bitmap.getHeight() / src_bitmap.getWidth(),  ratio_face);

        // The x texel size is scaled by height/width so both axes cover the same screen distance:
        // ratio 0.79 on a 1000×1500 image gives 1.19 horizontally and 0.79 vertically.
        filters_bw_highpass.addFilter(highpassfilter);

        GPUImageContrastFilter gpuImageContrastFilter = new GPUImageContrastFilter();
        // Contrast 1.5 is applied between the high-pass and binarisation steps, so the binary step
        // thresholds an already stretched signal.
        gpuImageContrastFilter.setContrast(1.5f);

        filters_bw_highpass.addFilter(gpuImageContrastFilter);

        String acnebinaryimagefragmentshader = StringU
                .acnebinaryimagefragmentshader();
        GPUImageACNEBinaryImageFilter acnebinaryfilter = new GPUImageACNEBinaryImageFilter(acnebinaryimagefragmentshader);

        acnebinaryfilter.setFaceTexelSize(ratio_face * src_bitmap.getHeight() / src_bitmap.getWidth(),  ratio_face);

        filters_bw_highpass.addFilter(acnebinaryfilter);

        // Posted to the main handler, so the mask is filtered on the UI thread before the acne
        // filter is configured.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Returns the filtered bitmap directly, so the lines below can use it at once.
                final Bitmap bitmap_highpass = AsyncGpuFliterUtil.filter(src_bitmap, filters_bw_highpass);//src_bitmap 原图

                String removeacne = StringU
                        .removeacne();
                String removeacneparams = StringU.removeacneparams();
                TransformFaceParam tparam = JSON.parseObject(removeacneparams,
                        TransformFaceParam.class);
                int[] pointarray = tparam.getPointindexarray();
                // The filter is created only on the first press; later presses reuse it and
                // overwrite its landmark slots.
                if (mRemoveAcneFilter == null) {
                    mRemoveAcneFilter = new RemoveAcneFilter(removeacne,
                            pointarray.length);
                }
                int[] point_pos = pointarray;
                for (int i = 0; i < point_pos.length; i++) {
                    mRemoveAcneFilter.setLocation(i,
                            mFacePoints.getPoint(point_pos[i]));
                }

                // One-pixel steps in texture space: a 1000-pixel-wide image gives 0.001
                // horizontally.
                mRemoveAcneFilter.setSingleStepH(1.0f / src_bitmap.getWidth());
                mRemoveAcneFilter.setSingleStepV(1.0f / src_bitmap.getHeight());
                mRemoveAcneFilter.setBitmap2(bitmap_highpass);
                // This bitmap is null unless the face detection callback succeeded in building it;
                // the catch there leaves it unset on failure.
                mRemoveAcneFilter.setBitmap3(exlucdearea_acne_bitmap);

                mRemoveAcneFilter.setFaceTexelSize(ratio_face * src_bitmap.getHeight() / src_bitmap.getWidth(),  ratio_face);

                resetFilter();
            }
        });
    }

    //换发型
    private void onChangeWigClick(int wig_num) {
        // Each call loads a wig image by number from assets, so any number without a matching file
        // yields no wig bitmap.
        Log.d("hair_style","init");
        String wig_path = "makeup/wig/wig_" + wig_num + ".png";
        Bitmap temp_wig_bmp = BitmapLoader.loadFromAssets(getResources(), wig_path);


        // Shader, landmark indices, mix 0.5, scale 0.42 and the source aspect ratio are fixed on
        // the first call only.
        if (mChangeWigFilter == null) {
            String change_wig_fragmentshader = TextReadUtil.readTextFromAsset(getApplicationContext(), "beauty/change_wig.glsl");

            String change_wig_fragmentshader_params =
                    TextReadUtil.readTextFromAsset(getApplicationContext(), "beauty/change_wig_params.txt");

            TransformFaceParam tparam = JSON.parseObject(change_wig_fragmentshader_params,
                    TransformFaceParam.class);
            int[] point_index_array = tparam.getPointindexarray();

            mChangeWigFilter = new GPUImageChangeWigFilter(change_wig_fragmentshader, point_index_array.length);
            mChangeWigFilter.setMixCoefLocation(0.5f);
            mChangeWigFilter.setScaleRatioLocation(0.42f);//wig_ratio

            // Width divided by height of the source: a 1080×1440 image gives 0.75.
            float ori_bmp_src_WH_ratio = (1.0f * src_bitmap.getWidth()) / src_bitmap.getHeight();

            mChangeWigFilter.setSrcWHRatioLocation(ori_bmp_src_WH_ratio);

            float[] p_a;

            for (int i = 0; i < point_index_array.length; i++) {
                p_a = mFacePoints.getPoint(point_index_array[i]);

                mChangeWigFilter.setLocation(i, p_a);
            }
        }

        // Runs on every call, so picking another wig swaps only the overlay texture.
        mChangeWigFilter.setBitmap(temp_wig_bmp);//画上假发
        resetFilter();
        // An explicit render makes the new wig texture show even though the filter object did not
        // change.
        mGPUImage.requestRender();
    }



    //生成去痘时需要排除的区域图片（宽度缩放到480）
    private void getExclucdeArea_acne_bitmap() {
        // Produces a face mask from landmarks on a copy of the source no more than 480 pixels
        // wide; removeAcne later uses it as its third texture.
        Log.i("lucallc", "getExclucdeArea_acne_bitmap ");
        float temp_width = src_bitmap.getWidth();
        float temp_height = src_bitmap.getHeight();
        Bitmap temp_bmp;

        // Scaling is uniform from the width: a 960×1280 source becomes 480×640 at factor 0.5,
        // while a source 480 or fewer pixels wide is used as is.
        if (temp_width > 480 || temp_height > (480 * temp_height / temp_width)) {
            Matrix matrix = new Matrix();
            float scaleWidth = 480.0f / temp_width;
            matrix.postScale(scaleWidth, scaleWidth);
            temp_bmp = Bitmap.createBitmap(src_bitmap, 0, 0, (int) temp_width, (int) temp_height, matrix, true);
        } else {
            temp_bmp = src_bitmap;
        }

        // Shader and index list come from StringU; the index list may contain the values 500 and
        // 501, which are not detector landmarks.
        String excludedareaacne = StringU
                .excludedareaacne();



        String excludeareaacneparams = StringU
                .excludeareaacneparams();
        TransformFaceParam tparam = JSON.parseObject(
                excludeareaacneparams, TransformFaceParam.class);
        int[] pointarray_acne = tparam.getPointindexarray();
        int[] point_pos_acne = pointarray_acne;

        GPUImageExcludeAreaFilter exludeareafilter = new GPUImageExcludeAreaFilter(
                excludedareaacne, pointarray_acne.length);

        //点位 500、501 是由人脸点向外延伸得到的
        float x500 = view_points[6] + (view_points[0] - view_points[6]) * 4.0f;
        // Points 500 and 501 are pushed out from a landmark pair to four times its spacing: x6 =
        // 100 and x0 = 110 give 100 + 10 × 4 = 140.
        float y500 = view_points[7] + (view_points[1] - view_points[7]) * 4.0f;

        float x501 = view_points[58] + (view_points[64] - view_points[58]) * 4.0f;
        float y501 = view_points[59] + (view_points[65] - view_points[59]) * 4.0f;


        // Each slot takes a computed point for index 500 or 501 and a detector landmark for any
        // other index.
        for (int i = 0; i < point_pos_acne.length; i++) {
            if (point_pos_acne[i] == 500) {
                exludeareafilter.setLocation(i, new float[]{x500, y500});
            } else if (point_pos_acne[i] == 501) {
                exludeareafilter.setLocation(i, new float[]{x501, y501});
            } else {

                exludeareafilter.setLocation(i, mFacePoints.getPoint(point_pos_acne[i]));
            }

        }

        Log.i("lucallc", "getExclucdeArea_acne_bitmap 2");

        // Filters the downscaled copy, so the mask's size follows temp_bmp rather than src_bitmap.
        exlucdearea_acne_bitmap = AsyncGpuFliterUtil.filter(temp_bmp, exludeareafilter);

    }


    //重置滤镜 将美颜部分对象加入到GpuImageFilterNew中
    private void resetFilter() {
        // The group is rebuilt from scratch on every change; the order of the adds below is the
        // order the effects apply.
        filterList.clear();
        filters = new GPUImageFilterGroupNew(filterList);

        // Acne removal comes first, then eye and lip retouching, skin tone, geometric warps,
        // smoothing and the wig overlay.
        if (mRemoveAcneFilter != null) {
            filters.addFilter(mRemoveAcneFilter);//去痘美颜
        }

        if (gpuImageWipeBlackFilter != null) {
            filters.addFilter(gpuImageWipeBlackFilter);//去黑眼圈
        }

        if (gpuImageLightEyeFilter != null) {
            filters.addFilter(gpuImageLightEyeFilter);//亮眼
        }

        if (gpuImageLipFilter != null) {
            filters.addFilter(gpuImageLipFilter);//口红
        }

        if (gpuImageColorSkinFilter != null) {
            filters.addFilter(gpuImageColorSkinFilter);//美白 黑 古铜肤色
        }

        if (gpuImageEnlargeEyesFilter != null) {
            filters.addFilter(gpuImageEnlargeEyesFilter);//大眼
        }

        if (gpuImageSlimFaceFilter != null) {
            filters.addFilter(gpuImageSlimFaceFilter);//瘦脸
        }

        // The bilateral filter runs alone only as a preview while faceSmooth's chain is still
        // pending; once the smooth skin filter exists it is used through that filter's texture
        // instead.
        if(gpuImageBilateralFilter_new != null && gpuImageSmoothSkinFilter == null ){//new 磨皮功能
            filters.addFilter(gpuImageBilateralFilter_new);
        }

        if (mChangeWigFilter != null) {
            filters.addFilter(mChangeWigFilter);
        }

        // Smoothing goes last, followed by a small brightness lift of 0.025 and saturation of
        // 1.025, both created anew on each rebuild.
        if (gpuImageSmoothSkinFilter != null) {
            filters.addFilter(gpuImageSmoothSkinFilter);//磨皮 最后一个


            GPUImageBrightnessFilter gpuImageBrightnessFilter = new GPUImageBrightnessFilter();
            gpuImageBrightnessFilter.setBrightness(0.025f);
            GPUImageSaturationFilter gpuImageSaturationFilter = new GPUImageSaturationFilter();
            gpuImageSaturationFilter.setSaturation(1.025f);

            filters.addFilter(gpuImageBrightnessFilter);
            filters.addFilter(gpuImageSaturationFilter);
        }

        // Handing over a new group is what updates the preview; changing a filter field without
        // this call does not change the chain.
        mGPUImage.setFilter(filters);
    }


    //保存图片
    private void saveImage() {//-->保存图片到相册
        // Saves into a folder named GPUImage under a millisecond timestamp name, for example
        // 1700000000000.jpg.
        Toast.makeText(this, "Saved: start", Toast.LENGTH_SHORT).show();
        String fileName = System.currentTimeMillis() + ".jpg";
        mGPUImage.saveToPictures("GPUImage", fileName,//文件夹名称  文件名称
                new GPUImage.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        // A null URI means the save failed; the activity then stays open.
                        if (uri == null) {
                            Toast.makeText(ActivityGallery.this, "Save failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(ActivityGallery.this,
                                "Saved: stop", Toast.LENGTH_SHORT).show();

                        Intent resultData = new Intent();
                        resultData.setData(uri);
                        // Returns the saved image's URI to the caller with result code 517 and
                        // closes the editor.
                        setResult(517, resultData);

                        finish();

                    }

                });
    }

    //图片小于显示区域时等比例放大到显示区域，否则直接显示原图
    private void setBitmapToOriImageView() {
        // Fits the comparison view into an area the screen width wide and three quarters of the
        // screen height tall.
        float temp_width = src_bitmap.getWidth();
        float temp_height = src_bitmap.getHeight();

        float view_width = DisplayUtil.getScreenWidth(ActivityGallery.this);
        float view_height = DisplayUtil.getScreenHeight(ActivityGallery.this) * 3.0f / 4.0f;

        // An image larger than the area on either side is shown unscaled; only smaller images are
        // enlarged.
        if (temp_width > view_width || temp_height > view_height) {
            ori_imageview.setImageBitmap(src_bitmap);
        } else {
            float target_width = view_width;
            // Fits by height unless that would overflow the width. On a 1080×1440 area, 400×600
            // scales to 960×1440, while 600×400 would be 2160 wide, so it fits to width at
            // 1080×720.
            if (!(view_height / temp_height * temp_width > view_width)) {
                target_width = view_height * temp_width / temp_height;
            }
            float scaleNeedChange = target_width / temp_width;
            Matrix matrix = new Matrix();
            Log.i("lucalc","scaleNeedChange ori:"+scaleNeedChange);

            matrix.postScale(scaleNeedChange, scaleNeedChange);
            // Scaling by one factor on both axes keeps the aspect ratio.
            Bitmap resizeBmp = Bitmap.createBitmap(src_bitmap, 0, 0
                    , (int) temp_width, (int) temp_height
                    , matrix, true);

            Log.i("lucalc","resizeBmp  w:"+temp_width+"  h:"+temp_height+"    res w:"+temp_width * scaleNeedChange);

            Log.i("lucalc","resizeBmp 2 w:"+resizeBmp.getWidth()+"  h:"+resizeBmp.getHeight());
            ori_imageview.setImageBitmap(resizeBmp);
        }

    }


    //从uri中获取bitmap
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Decodes the stream, then caps the longer side at 1920 pixels or, for smaller images,
        // makes an odd width even.
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result from a failed decode or read is returned as null, which makes init close
        // the activity.
        if (bitmap == null) {
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float scale_can_max = 1920.0f;
        float scale_need_change;
        Log.i("lucadecode", "uri:" + uri.toString() + "  uri path:" + uri.getPath());
        Log.i("lucadecode", "width:" + width + "  height:" + height);

        // Landscape images get width 1920; otherwise the height maps to 1920. 3000×4000 gives
        // 1440×1920, and 4000×3000 gives 1920×1440.
        if (width > scale_can_max || height > scale_can_max) {
            //缩放后的宽度
            float target_width = scale_can_max;
            if (!(width > height)) {
                target_width = (scale_can_max * width) / (1.0f * height);
                if (target_width % 2 == 1) {
                    target_width -= 1;
                }
            }
            // One factor is applied to both axes, so the aspect ratio is kept.
            scale_need_change = target_width / width;
            matrix.postScale(scale_need_change, scale_need_change);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);


        } else if (width % 2 == 1) {

            // An odd width is scaled by (w − 1)/w: 801×600 becomes 800 wide, with the height
            // shrunk by the same factor.
            scale_need_change = (width - 1) / (1.0f * width);//缩放比例
            matrix.postScale(scale_need_change, scale_need_change);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);

            Log.i("lucalc", "ori_scale_bmp width:" + bitmap.getWidth() + "  height:" + bitmap.getHeight());

        }

        Log.i("lucadecode", "ori_scale_bmp width:" + bitmap.getWidth() + "  height:" + bitmap.getHeight());

        return bitmap;
    }

    /**
     * Shows the saved URI in a toast.
     */
    @Override
    public void onPictureSaved(Uri uri) {
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

}
