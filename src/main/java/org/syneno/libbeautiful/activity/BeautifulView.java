/*
 * Shows a photo with detected face landmarks and lets the user apply a beauty filter chain, hair
 * recoloring or wig overlays, and face-anchored stickers. The constructor copies the source bitmap
 * and landmark data from the FindFaceManager singleton and wires the layout. It then waits for
 * detection results, or reuses finished ones, before building every face filter on a worker
 * thread. resetFilter assembles the active filters into one group on mGPUImage according to the
 * toggle flags and Fun_mode, and finishResetFilter renders that group into beauti_img_bmp. That
 * bitmap is the shared current result read by the sticker, hair and save paths, and results leave
 * through OnBeautyListener.
 */
package org.syneno.libbeautiful.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.aurona.lib.net.AsyncHttpRequest;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libbeautiful.R;
import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.filter.GPUImageACNEBinaryImageFilter;
import org.syneno.libbeautiful.filter.GPUImageACNEHighPassImageFilter;
import org.syneno.libbeautiful.filter.GPUImageColorSkinFilter;
import org.syneno.libbeautiful.filter.GPUImageEnlargeEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageFilterGroupNew;
import org.syneno.libbeautiful.filter.GPUImageLightEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageLipFilter;
import org.syneno.libbeautiful.filter.GPUImageSlimFaceFilter;
import org.syneno.libbeautiful.filter.GPUImageSmoothSkinFilter;
import org.syneno.libbeautiful.filter.GPUImageWeakPixelInclusionFilter;
import org.syneno.libbeautiful.filter.GPUImageWipeBlackFilter;
import org.syneno.libbeautiful.filter.RemoveAcneFilter;
import org.syneno.libbeautiful.filter.smooth.GPUImageBilateralNewFilter;
import org.syneno.libbeautiful.hair.FacePointsIndexParam;
import org.syneno.libbeautiful.hair.FaceRegionPoints;
import org.syneno.libbeautiful.hair.ForeheadDetection;
import org.syneno.libbeautiful.hair.GPUImageAdjustWigFilter;
import org.syneno.libbeautiful.hair.GPUImageBinaryImageFilter;
import org.syneno.libbeautiful.hair.GPUImageChangeHairColorFilter;
import org.syneno.libbeautiful.hair.GPUImageChangeWigFilter;
import org.syneno.libbeautiful.hair.GPUImageComputeFaceRegionFilter;
import org.syneno.libbeautiful.hair.GPUImageFillHairColorFilter;
import org.syneno.libbeautiful.hair.HairGrowDetection;
import org.syneno.libbeautiful.hair.TextReadUtil;
import org.syneno.libbeautiful.hair.mask.TouchPointMap;
import org.syneno.libbeautiful.hair.mask.TuyaView;
import org.syneno.libbeautiful.render.GPUImage;
import org.syneno.libbeautiful.sticker.StickerView;
import org.syneno.libbeautiful.sticker.StickersDownloadListener;
import org.syneno.libbeautiful.util.DialogUtil;
import org.syneno.libbeautiful.util.MathUtil;
import org.syneno.libbeautiful.util.StickerDataUtils;
import org.syneno.libbeautiful.util.StringU;
import org.syneno.libbeautiful.util.TextResourceReader;
import org.syneno.libbeautiful.util.UIUtils;
import org.syneno.libfacestickercamera.network.NetworkUtil;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.OnlineStoreRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.sticker.StickerAdapter2;
import org.syneno.libfacestickercamera.view.GridViewWithFooterView;
import org.syneno.libfacestickercamera.view.StickerGridView;

public class BeautifulView extends RelativeLayout {

    private static final String TAG = "BeautifulView";

    private StickerView sticker_view;
    private StickerAdapter2 mAdapter;
    private StickerGridView sticker_bar;
    /**
     * Milliseconds for the sticker bar slide animation, passed to UIUtils.performAnimate wherever
     * the bar is animated.
     */
    private int bottombarAnimationDuration = 500;//底部特效动画时间
    /**
     * Kept parallel to mAdapterList: initResources adds one grid view and one adapter per sticker
     * group at the same index, and StickerGridView receives both lists together.
     */
    private List<GridViewWithFooterView> mViewList;
    private List<StickerAdapter2> mAdapterList;

    private FrameLayout fl_sticker_parent;
    private ImageView no_face;

    private ImageView ori_imageview;
    private FrameLayout ll_edit_view;
    private LinearLayout ll_magic_beautiful;
    private ImageView anim_lond;
    private ImageView lond;
    private ImageView beauti_img;
    private LinearLayout magic_beautiful;
    private View save;
    /**
     * beauti_img_bmp is the current edited result shown in beauti_img and handed to onOkSave.
     * smallBmp and smallSmoothBmp are the downscaled source and its bilateral-smoothed copy, which
     * hair detection needs; initHariBitmap fills them in.
     */
    private Bitmap src_bitmap, beauti_img_bmp, smallSmoothBmp, smallBmp;//原始图，修饰的图，处理磨皮图，缩小尺寸图
    /**
     * Bound to the looper of the thread that constructs the view. Every postDelayed below uses it
     * to run UI work back on that thread after worker threads finish.
     */
    private Handler mHandler = new Handler();
    private GPUImage mGPUImage;
    private GLSurfaceView picPreView;
    private Context mContext;
    private boolean hasFace = false;
    /**
     * Names of the effects included by the last resetFilter call. The list is cleared at the start
     * of each rebuild and passed as it stands to onOkSave.
     */
    private List<String> listUsething = new ArrayList<String>();
    private TouchPointMap mTouchPointMap;

    /**
     * True once the sticker bar has slid into view. showStickerBar runs the slide-in animation
     * only when this is false.
     */
    private boolean showStickerBar = false;//标识当前是否显示相框的bar
    private ProgressDialog loadingStickerDialog;//正在加载动画
    private int currentStickerFlieCount = 0;
    private List<StickerGroupRes> WBGroupRess; //印花的相框数据
    /**
     * Sticker bar height in pixels, converted from 210 dp in the constructor. It serves as the
     * off-screen offset for the slide animation.
     */
    private float stickerbarHeight;

    /**
     * Order matters here. The landmark fields are copied before initData, which may start face
     * processing right away, and initHair comes last because it looks up views inflated by init.
     * src_bitmap must already be non-null in FindFaceManager, since initData and the srcWidth line
     * read its size.
     */
    public BeautifulView(Context context) {
        super(context);
        mContext = context;
        src_bitmap = FindFaceManager.getInstance().src_bitmap;
        exlucdearea_acne_bitmap = FindFaceManager.getInstance().exlucdearea_acne_bitmap;
        mFacePoints = FindFaceManager.getInstance().mFacePoints;
        view_points = FindFaceManager.getInstance().view_points;
        stickerbarHeight = DisplayUtil.dip2px(mContext.getApplicationContext(), 210);//相框的bar的高度

        init();
        initView();
        initData();
        srcWidth = src_bitmap.getWidth();
        srcHeight = src_bitmap.getHeight();

        initHair();
    }

    /**
     * Selects the branch in resetFilter. The value "美颜" builds the beauty chain, and any other
     * value (initHair sets "hair") builds the wig and hair-color chain.
     */
    private String Fun_mode = "美颜";//美颜、头发
    /**
     * Three skin-tone modes cycled by the whiteskinbt button: WHITE, then BLACK, then NO, then
     * back to WHITE. In NO mode the filter object is kept, but resetFilter leaves it out of the
     * chain.
     */
    private int whiteMode_WHITE = 0;
    private int whiteMode_BLACK = 1;
    private int whiteMode_NO = 2;

    /**
     * Mix strength for the smoothing filter, cycled 0.3, 0.6, 0, 0.1 and back by the facesmoothbt
     * button. Exact float comparisons work there because the value is only ever assigned these
     * same literals.
     */
    private float faceSmooth = 0.3f;//磨皮
    private int whiteMode = whiteMode_WHITE;//美白
    /**
     * Toggle flags read by resetFilter. A flag takes effect only when its matching filter has been
     * built. A click changes the flag without re-rendering; the change shows once completeAction
     * rebuilds the chain.
     */
    private boolean removeAcne = true;//祛痘
    private boolean bigEye = true;//大眼
    private boolean lightEye = true;//亮眼;
    private boolean wipeBlackEye = true;//去黑眼圈;
    private boolean facesLim = true;//瘦脸
    private boolean lipbt = true;//嘴唇

    private GPUImageSobelEdgeDetection gpuImageSobelEdgeDetection;
    private GPUImageWeakPixelInclusionFilter gpuImageWeakPixelInclusionFilter;
    //磨皮滤镜，新的
    private GPUImageBilateralNewFilter gpuImageBilateralFilter_new;
    //磨皮
    private GPUImageSmoothSkinFilter gpuImageSmoothSkinFilter;
    //美白
    private GPUImageColorSkinFilter gpuImageColorSkinFilter;
    //大眼
    private GPUImageEnlargeEyeFilter gpuImageEnlargeEyesFilter;

    /**
     * Inflates the layout as children of this view. Being clickable makes this view consume the
     * touches that reach it, instead of passing them to views behind it.
     */
    private void init() {
        View.inflate(getContext(), R.layout.activity_gallery, this);
        setClickable(true);
    }

    /**
     * Builds the eye-enlarging filter once. The landmark indices come from a JSON parameter
     * string, and the filter is sized to their count. Slot i receives the landmark point at index
     * point[i], so the shader slots follow the order of that array. mFacePoints must be non-null
     * when this runs.
     */
    private void bigEye() {
        if (gpuImageEnlargeEyesFilter == null) {
            String enlarge_eyes_fragment_shader = StringU.enlargeeyesfragmentshader();
            TransformFaceParam transformFaceParam = JSON.parseObject(StringU.enlargeeyesparams(), TransformFaceParam.class);
            int[] point = transformFaceParam.getPointindexarray();
            gpuImageEnlargeEyesFilter = new GPUImageEnlargeEyeFilter(enlarge_eyes_fragment_shader, point.length);
            for (int i = 0; i < point.length; i++) {
                Log.i("luca", "i:" + i + "  " + point[i]);
                gpuImageEnlargeEyesFilter.setLocation(i, mFacePoints.getPoint(point[i]));
            }

        }
    }

    private GPUImageWipeBlackFilter gpuImageWipeBlackFilter;

    //亮眼
    private GPUImageLightEyeFilter gpuImageLightEyeFilter;
    //去痘
    private RemoveAcneFilter mRemoveAcneFilter;
    //液化脸
    private GPUImageSlimFaceFilter gpuImageSlimFaceFilter;
    //口红
    private GPUImageLipFilter gpuImageLipFilter;

    private FacePoints mFacePoints;
    private float[] view_points;


    /**
     * Follows the same one-time pattern as bigEye, for the face-slimming filter. The parsed index
     * array decides both the number of location slots and which landmark each slot receives.
     */
    private void facesLim() {
        if (gpuImageSlimFaceFilter == null) {
            String lipcolor_fragment_shader = StringU.slimfacefragmentshader();
            TransformFaceParam transformFaceParam = JSON.parseObject(StringU.slimfaceparams(), TransformFaceParam.class);
            int[] point = transformFaceParam.getPointindexarray();
            gpuImageSlimFaceFilter = new GPUImageSlimFaceFilter(lipcolor_fragment_shader, point.length);
            for (int i = 0; i < point.length; i++) {
                Log.i("luca", "i:" + i + " bug " + point.length);
                Log.i("luca", "i:" + i + "  " + point[i]);
                gpuImageSlimFaceFilter.setLocation(i, mFacePoints.getPoint(point[i]));
            }

        }
    }


    /**
     * Builds the lip filter once from two polygons of normalized x,y pairs taken from view_points.
     * Each array holds 11 points (22 floats): a run of consecutive pairs followed by four pairs
     * appended in descending index order. The filter receives the points in exactly that sequence.
     */
    private void lipbt() {

        if (gpuImageLipFilter == null) {
            String lipcolor_fragment_shader = StringU.lipcolorfragmentshader();
            gpuImageLipFilter = new GPUImageLipFilter(lipcolor_fragment_shader);
            float[] out_lip_point = new float[]{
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
                    view_points[193],


            };

            // The inner outline shares the pairs at 168 and 180 with the outer array, then appends
            // four pairs from 206 down to 200.
            float[] inside_lip_point = new float[]{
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
                    view_points[201],


            };
            gpuImageLipFilter.setLocation(out_lip_point, inside_lip_point);
        }

    }

    /**
     * Builds the dark-circle filter once. Each eye region is five x,y points from view_points. The
     * fourth point pushes a landmark 40% further from a reference point: reference 0.30 and
     * landmark 0.35 give 0.30 + 0.05 * 1.4 = 0.37.
     */
    private void wipeBlackEye() {
        if (gpuImageWipeBlackFilter == null) {
            String wipe_black_fragment_shader = StringU.wipeblackfragmentshader();
            gpuImageWipeBlackFilter = new GPUImageWipeBlackFilter(wipe_black_fragment_shader);
            //左眼
            float[] leftEyeRegion = {
                    view_points[156],
                    view_points[157],
                    (view_points[146] + view_points[164]) / 2,
                    (view_points[147] + view_points[165]) / 2,
                    (view_points[14] + view_points[104]) / 2,
                    (view_points[15] + view_points[105]) / 2,
                    (view_points[104] - view_points[208]) * 1.4f + view_points[208],
                    (view_points[105] - view_points[209]) * 1.4f + view_points[209],
                    view_points[146],
                    view_points[147],
            };
            //右眼
            float[] rightEyeRegion = {
                    view_points[158],
                    view_points[159],
                    (view_points[152] + view_points[166]) / 2,
                    (view_points[153] + view_points[167]) / 2,
                    (view_points[50] + view_points[122]) / 2,
                    (view_points[51] + view_points[123]) / 2,
                    (view_points[122] - view_points[210]) * 1.4f + view_points[210],
                    (view_points[123] - view_points[211]) * 1.4f + view_points[211],
                    view_points[152],
                    view_points[153],
            };
            // Skin sample positions, one per side. Each is the midpoint of two landmarks; for
            // example, x values 0.2 and 0.3 give 0.25.
            PointF pickPointA = new PointF((view_points[14] + view_points[110]) / 2, (view_points[15] + view_points[111]) / 2);
            PointF pickPointB = new PointF((view_points[50] + view_points[116]) / 2, (view_points[51] + view_points[117]) / 2);
            gpuImageWipeBlackFilter.setLocation(leftEyeRegion, rightEyeRegion);
            gpuImageWipeBlackFilter.setSkinPickPos(new float[]{pickPointA.x, pickPointA.y}, new float[]{pickPointB.x, pickPointB.y});
        }
    }


    /**
     * Builds the eye-brightening filter once. Each of the eight points per eye is moved toward a
     * centre pair (208 for the left array, 210 for the right) to 86% of its distance. A centre at
     * 0.40 and a landmark at 0.45 give 0.40 + 0.05 * 0.86 = 0.443.
     */
    private void lightEye() {
        if (gpuImageLightEyeFilter == null) {
            String lighteyes_fragment_shader = StringU.lighteyefragmentshader();
            //瞳孔
            gpuImageLightEyeFilter = new GPUImageLightEyeFilter(lighteyes_fragment_shader);

            //左眼
            float[] leftPupils = new float[]{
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
                    view_points[209] + (view_points[115] - view_points[209]) * 0.86f,
            };
            //右眼
            float[] rightPupils = new float[]{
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
                    view_points[211] + (view_points[127] - view_points[211]) * 0.86f,
            };

            gpuImageLightEyeFilter.setLocation(leftPupils, rightPupils);

        }
    }

    /**
     * Extra mask copied from FindFaceManager, handed to the acne filter as its third texture.
     */
    private Bitmap exlucdearea_acne_bitmap;
    /**
     * Source size captured in the constructor. loadStickerRes uses it to turn normalized landmarks
     * into displayed pixels.
     */
    private int srcWidth;
    private int srcHeight;


    /**
     * Builds the acne filter once. A three-pass group (high pass, contrast 1.5, binary) runs
     * synchronously over src_bitmap through AsyncGpuFliterUtil.filter. The resulting mask becomes
     * the acne filter's second texture, with the exclusion mask as the third. The landmark slots
     * are filled in the order of the parsed index array.
     */
    private void removeAcne() {
        if (mRemoveAcneFilter == null) {
            List<GPUImageFilter> gpuFilters = new ArrayList<>();
            GPUImageFilterGroupNew gpuGroupFilter = new GPUImageFilterGroupNew(gpuFilters);
            String acne_high_pass_image_fragment_shader = StringU.acnehighpassimagefragmentshader();
            GPUImageACNEHighPassImageFilter gpuImageACNEHighPassImageFilter = new GPUImageACNEHighPassImageFilter(acne_high_pass_image_fragment_shader);
            // Sample radius scaled to face size: the distance between the landmark pairs at 86 and
            // 98, times 3.8 / 480. A distance of 0.24 gives 0.24 * 3.8 / 480 = 0.0019. The
            // horizontal value then becomes height * 0.0019 / width, which is 0.002375 for an
            // 800x1000 image, so both axes span the same number of pixels.
            float faceTexleSize = (float) Math.sqrt((view_points[98] - view_points[86]) * (view_points[98] - view_points[86])
                    + (view_points[99] - view_points[87]) * (view_points[99] - view_points[87])) * 3.8f / 480;
            gpuImageACNEHighPassImageFilter.setFaceTexelSize(src_bitmap.getHeight() * faceTexleSize / src_bitmap.getWidth(), faceTexleSize);
            gpuGroupFilter.addFilter(gpuImageACNEHighPassImageFilter);
            //对比度滤镜
            GPUImageContrastFilter gpuImageContrastFilter = new GPUImageContrastFilter();
            gpuImageContrastFilter.setContrast(1.5f);
            gpuGroupFilter.addFilter(gpuImageContrastFilter);

            String acne_histogram_image_fragment_shader = StringU.acnebinaryimagefragmentshader();
            GPUImageACNEBinaryImageFilter gpuImageACNEBinaryImageFilter = new GPUImageACNEBinaryImageFilter(acne_histogram_image_fragment_shader);
            gpuImageACNEBinaryImageFilter.setFaceTexelSize(src_bitmap.getHeight() * faceTexleSize / src_bitmap.getWidth(), faceTexleSize);
            gpuGroupFilter.addFilter(gpuImageACNEBinaryImageFilter);
            Bitmap bilateral_bitmap = AsyncGpuFliterUtil.filter(src_bitmap, gpuGroupFilter);

            String remove_acne_shader = StringU.removeacne();
            TransformFaceParam transformFaceParam = JSON.parseObject(StringU.removeacneparams(), TransformFaceParam.class);
            int[] point = transformFaceParam.getPointindexarray();
            if (mRemoveAcneFilter == null) {
                mRemoveAcneFilter = new RemoveAcneFilter(remove_acne_shader, point.length);
            }

            for (int i = 0; i < point.length; i++) {
                mRemoveAcneFilter.setLocation(i, mFacePoints.getPoint(point[i]));
            }

            // One-pixel steps in texture coordinates for neighbour sampling; an 800-pixel-wide
            // source gives 1/800 = 0.00125.
            mRemoveAcneFilter.setSingleStepH(1.0f / src_bitmap.getWidth());
            mRemoveAcneFilter.setSingleStepV(1.0f / src_bitmap.getHeight());

            mRemoveAcneFilter.setBitmap2(bilateral_bitmap);
            mRemoveAcneFilter.setBitmap3(exlucdearea_acne_bitmap);
            mRemoveAcneFilter.setFaceTexelSize(src_bitmap.getHeight() * faceTexleSize / src_bitmap.getWidth(), faceTexleSize);
        }
    }

    /**
     * Rebuilds the whole filter chain from scratch and installs it on mGPUImage; it renders
     * nothing itself. In beauty mode the order is acne, dark circles, eye brightening, lips, eye
     * enlarging, face slimming, smoothing with brightness and saturation, then skin tone. Each
     * filter is included only if it has been built and its flag is on. Names of the included
     * effects are recorded for onOkSave.
     */
    private void resetFilter() {
        List<GPUImageFilter> gpuFilters = new ArrayList<>();
        GPUImageFilterGroupNew gpuGroupFilter = new GPUImageFilterGroupNew(gpuFilters);

        listUsething.clear();
        if (Fun_mode.equals("美颜")) {
            //去痘
            if (mRemoveAcneFilter != null && removeAcne) {
                gpuGroupFilter.addFilter(mRemoveAcneFilter);
                listUsething.add("removeAcne");
            }

            //去黑眼圈
            if (gpuImageWipeBlackFilter != null && wipeBlackEye) {
                gpuGroupFilter.addFilter(gpuImageWipeBlackFilter);
                listUsething.add("wipeBlackEye");
            }

            //亮眼
            if (gpuImageLightEyeFilter != null && lightEye) {
                gpuGroupFilter.addFilter(gpuImageLightEyeFilter);
                listUsething.add("lightEye");
            }

            //口红
            if (gpuImageLipFilter != null && lipbt) {
                gpuGroupFilter.addFilter(gpuImageLipFilter);
                listUsething.add("lipbt");
            }

            //大眼
            if (gpuImageEnlargeEyesFilter != null && bigEye) {
                gpuGroupFilter.addFilter(gpuImageEnlargeEyesFilter);
                listUsething.add("bigEye");
            }

            //瘦脸
            if (gpuImageSlimFaceFilter != null && facesLim) {
                gpuGroupFilter.addFilter(gpuImageSlimFaceFilter);
                listUsething.add("facesLim");
            }

            //磨皮新滤镜
            if (null != gpuImageBilateralFilter_new && gpuImageSmoothSkinFilter == null) {
                gpuGroupFilter.addFilter(gpuImageBilateralFilter_new);
            }
            //磨皮&美白
            if (gpuImageSmoothSkinFilter != null) {
                gpuImageSmoothSkinFilter.setMix2(faceSmooth);
                gpuGroupFilter.addFilter(gpuImageSmoothSkinFilter);
                GPUImageBrightnessFilter gpuImageBrightnessFilter = new GPUImageBrightnessFilter();
                gpuImageBrightnessFilter.setBrightness(0.025f);

                GPUImageSaturationFilter gpuImageSaturationFilter = new GPUImageSaturationFilter();
                gpuImageSaturationFilter.setSaturation(1.025f);


                gpuGroupFilter.addFilter(gpuImageBrightnessFilter);
                gpuGroupFilter.addFilter(gpuImageSaturationFilter);
            }

            // Recorded whenever the strength is nonzero, whether or not a smoothing filter was
            // added.
            if (faceSmooth != 0) {
                listUsething.add("faceSmooth");
            }
            if (whiteMode != whiteMode_NO && gpuImageColorSkinFilter != null) {
                gpuGroupFilter.addFilter(gpuImageColorSkinFilter);
                // 1 is whiteMode_BLACK; every other mode that reaches this point is recorded as
                // whitening.
                if (whiteMode == 1) {
                    listUsething.add("whiteblack");
                } else {
                    listUsething.add("whitewhite");
                }
            }
        } else {
            // In hair mode the wig overlay comes first and recoloring second, so recoloring works
            // on the wig output.
            if (mChangeWigFilter != null) {
                gpuGroupFilter.addFilter(mChangeWigFilter);
            }

            if (mChangeHairColorFilter != null) {
                gpuGroupFilter.addFilter(mChangeHairColorFilter);
            }

            // A pass-through filter keeps the group non-empty when no hair filter exists, so the
            // image still renders unchanged.
            if (null == mChangeWigFilter && null == mChangeHairColorFilter) {
                gpuGroupFilter.addFilter(new GPUImageFilter());
            }
        }

        mGPUImage.setFilter(gpuGroupFilter);

    }

    /**
     * Finds the child views and binds mGPUImage to the GL preview with CENTER_INSIDE.
     * onInitFaceAction passes the same scale type to configureImageOffset, and touch mapping
     * depends on the two matching.
     */
    private void initView() {
        picPreView = (GLSurfaceView) findViewById(R.id.camera_preview);
        mGPUImage = new GPUImage(getContext());
        int colorBG = Color.parseColor("#eaeaea");
        mGPUImage.setBackgroundColor(colorBG);
        mGPUImage.setGLSurfaceView(picPreView, false);
        mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        ori_imageview = (ImageView) findViewById(R.id.image_sri);
        beauti_img = (ImageView) findViewById(R.id.beauti_img);
        ll_magic_beautiful = (LinearLayout) findViewById(R.id.ll_magic_beautiful);
        magic_beautiful = (LinearLayout) findViewById(R.id.magic_beautiful);
        ll_edit_view = (FrameLayout) findViewById(R.id.ll_edit_view);
        save = findViewById(R.id.save);
        anim_lond = (ImageView) findViewById(R.id.anim_lond);
        lond = (ImageView) findViewById(R.id.lond);
        src_bt = findViewById(R.id.src_bt);
        myZoomView = (MyZoomView) findViewById(R.id.MyZoomView);
        myZoomView.setTouchAble(false);

        view_white_bg = findViewById(R.id.view_white_bg);

        magic_sticker = (LinearLayout) findViewById(R.id.magic_sticker);
        sticker_view = (StickerView) findViewById(R.id.sticker_view);
        fl_sticker_parent = (FrameLayout) findViewById(R.id.fl_sticker_parent);
        no_face = (ImageView) findViewById(R.id.no_face);

        View view_hair_red_dot = findViewById(R.id.view_hair_red_dot);
        // The hair red dot stays visible until the hair menu is opened for the first time, which
        // saves a value under this key.
        String isClick = SnapPrefUtil.get(getContext().getApplicationContext(), "hair", "hair_dot");

        if (null == isClick) {
            view_hair_red_dot.setVisibility(View.VISIBLE);
        } else {
            view_hair_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the loading animation with the save, beauty and sticker controls disabled. It then
     * takes one of three mutually exclusive paths based on FindFaceManager's state, sizes the zoom
     * container, and wires the button listeners. The branches cover every case. If detection is
     * pending, or a face was found but the area is pending, it waits on the listener. If detection
     * finished with no face, it shows the no-face state. If detection and area both finished with
     * a face, it starts processing directly.
     */
    private void initData() {
        //磨皮之前动画
        lond.setVisibility(View.VISIBLE);
        ((AnimationDrawable) lond.getDrawable()).start();
        magic_beautiful.setEnabled(false);
        save.setEnabled(false);
        magic_sticker.setEnabled(false);
        magic_sticker.setClickable(false);

        if (!FindFaceManager.getInstance().isFindFaceFinish || (FindFaceManager.getInstance().isFindFaceFinish && FindFaceManager.getInstance().mFacePoints != null && !FindFaceManager.getInstance().isFindAreaFinish)) {
            // The callback re-reads the shared fields, because they may have been filled since the
            // constructor copied them.
            FindFaceManager.getInstance().setOnFindFaceListener(new FindFaceManager.OnFindFaceListener() {
                @Override
                public void onAllFinish() {
                    src_bitmap = FindFaceManager.getInstance().src_bitmap;
                    exlucdearea_acne_bitmap = FindFaceManager.getInstance().exlucdearea_acne_bitmap;
                    if (FindFaceManager.getInstance().mFacePoints == null) {
                        onInitNoFaceAction();
                        hasFace = false;
                        Log.e("dengdai", "deng");
                    } else {
                        Log.e("dengdai", "deng");
                        mFacePoints = FindFaceManager.getInstance().mFacePoints;
                        view_points = FindFaceManager.getInstance().view_points;
                        onInitFaceAction();
                        hasFace = true;
                    }
                }
            });
        } else if (FindFaceManager.getInstance().isFindFaceFinish && FindFaceManager.getInstance().mFacePoints == null) {
            onInitNoFaceAction();
            hasFace = false;

        } else if (FindFaceManager.getInstance().isFindFaceFinish && FindFaceManager.getInstance().mFacePoints != null && FindFaceManager.getInstance().isFindAreaFinish) {
            src_bitmap = FindFaceManager.getInstance().src_bitmap;
            exlucdearea_acne_bitmap = FindFaceManager.getInstance().exlucdearea_acne_bitmap;
            mFacePoints = FindFaceManager.getInstance().mFacePoints;
            view_points = FindFaceManager.getInstance().view_points;
            onInitFaceAction();
            hasFace = true;
        }

        // Fits the image to the screen width, with a height limit of screen height minus 160 dp,
        // keeping the aspect ratio with integer math. On a 1080x1920 screen at density 3 the limit
        // is 1440. A 3000x5000 image first gets 1080x1800, exceeds the limit, and becomes
        // 864x1440.
        int maxHeight = DisplayUtil.screenHeight(getContext()) - DisplayUtil.dip2px(getContext(), 160);

        zoom_parent = (FrameLayout) findViewById(R.id.zoom_parent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zoom_parent.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtil.screenWidth(getContext());
        lp.height = src_bitmap.getHeight() * lp.width / src_bitmap.getWidth();
        if (lp.height > maxHeight) {
            lp.height = maxHeight;
            lp.width = src_bitmap.getWidth() * lp.height / src_bitmap.getHeight();
        }
        zoom_parent.setLayoutParams(lp);
        myZoomView.setInitWidth(lp.width, lp.height);

        // Posted 10 ms later, so the GL image and the original-image overlay are set only after
        // the constructor has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGPUImage.setImage(src_bitmap);
                setBitmapToOriImageView(ori_imageview, src_bitmap);
            }
        }, 10);

        // Hands over whatever beauti_img_bmp holds at click time, together with the effect names
        // from the last resetFilter.
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOkSave(beauti_img_bmp, listUsething);
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClose();
                }
            }
        });

        final View src_bt_sel = findViewById(R.id.src_bt_sel);
        // Press-and-hold compare: ACTION_DOWN shows the unedited source overlay and the
        // pressed-state button, and ACTION_UP restores both.
        src_bt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ori_imageview.setVisibility(View.VISIBLE);
                    src_bt_sel.setVisibility(View.VISIBLE);
                    src_bt.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ori_imageview.setVisibility(View.GONE);
                    src_bt_sel.setVisibility(View.GONE);
                    src_bt.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });

        // Opens the edit panel. The toggles there only change flags; the chain is re-rendered by
        // completeAction when the complete button or the back key closes the panel.
        magic_beautiful.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myZoomView.resetView();
                sticker_view.setVisibility(View.GONE);

                magic_sticker.setEnabled(false);
                magic_sticker.setClickable(false);
                ll_magic_beautiful.setVisibility(View.INVISIBLE);
                ll_edit_view.setVisibility(View.VISIBLE);
            }
        });

        // The sticker button becomes enabled only when processing ends, through onInitNoFaceAction
        // or finishResetFilter.
        magic_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myZoomView.isFaceSticker(true);
                showStickerBar();
            }
        });

        findViewById(R.id.complete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                completeAction();
            }
        });

        ColorStateList beauti_text_color = getResources().getColorStateList(R.color.beauti_text_color);
        ColorStateList beauti_text_color_norm = getResources().getColorStateList(R.color.beauti_text_color_norm);

        final View facesmoothbt_bg = findViewById(R.id.facesmoothbt_bg);
        final TextView facesmoothbt_text = (TextView) findViewById(R.id.facesmoothbt_text);
        findViewById(R.id.facesmoothbt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four-step cycle of smoothing strength, each step with a matching background. The
                // text switches to the normal colour only at 0.
                if (faceSmooth == 0.3f) {
                    faceSmooth = 0.6f;
                    facesmoothbt_bg.setBackgroundResource(R.drawable.smooth_b_c);
                } else if (faceSmooth == 0.6f) {
                    faceSmooth = 0f;
                    facesmoothbt_bg.setBackgroundResource(R.drawable.smooth_no);
                } else if (faceSmooth == 0f) {
                    faceSmooth = 0.1f;
                    facesmoothbt_bg.setBackgroundResource(R.drawable.smooth_b_a);
                } else if (faceSmooth == 0.1f) {
                    faceSmooth = 0.3f;
                    facesmoothbt_bg.setBackgroundResource(R.drawable.smooth_b_b);
                }

                if (faceSmooth == 0f) {
                    facesmoothbt_text.setTextColor(beauti_text_color_norm);
                } else {
                    facesmoothbt_text.setTextColor(beauti_text_color);
                }
            }
        });

        final View whiteskinbt_bg = findViewById(R.id.whiteskinbt_bg);
        final TextView whiteskinbt_text = (TextView) findViewById(R.id.whiteskinbt_text);
        findViewById(R.id.whiteskinbt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WHITE to BLACK builds a new darkening filter, BLACK to NO only changes the mode,
                // and NO to WHITE builds a new whitening filter. The label text changes only on
                // the steps that build a filter.
                if (whiteMode == whiteMode_WHITE) {
                    blackSkin();
                    whiteskinbt_bg.setBackgroundResource(R.drawable.lighten_black);
                    whiteskinbt_text.setTextColor(beauti_text_color);
                    whiteskinbt_text.setText(getResources().getString(R.string.beaut_Darken));
                } else if (whiteMode == whiteMode_BLACK) {
                    whiteMode = whiteMode_NO;
                    whiteskinbt_bg.setBackgroundResource(R.drawable.lighten_ori);
                    whiteskinbt_text.setTextColor(beauti_text_color_norm);

                } else if (whiteMode == whiteMode_NO) {
                    whiteSkin();
                    whiteskinbt_bg.setBackgroundResource(R.drawable.lighten_white);
                    whiteskinbt_text.setTextColor(beauti_text_color);
                    whiteskinbt_text.setText(getResources().getString(R.string.beaut_Lighten));
                }

            }
        });

        final View removeacnebt_bg = findViewById(R.id.removeacnebt_bg);
        final TextView removeacnebt_text = (TextView) findViewById(R.id.removeacnebt_text);
        findViewById(R.id.removeacnebt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle below flips its flag and swaps the icon and text colour. The visible
                // effect appears only after completeAction rebuilds the chain.
                removeAcne = !removeAcne;
                if (removeAcne) {
                    removeacnebt_bg.setBackgroundResource(R.drawable.acne_b);
                    removeacnebt_text.setTextColor(beauti_text_color);
                } else {
                    removeacnebt_bg.setBackgroundResource(R.drawable.acne_a);
                    removeacnebt_text.setTextColor(beauti_text_color_norm);

                }

            }
        });

        final View bigeye_bt_bg = findViewById(R.id.bigeye_bt_bg);
        final TextView bigeye_bt_text = (TextView) findViewById(R.id.bigeye_bt_text);
        findViewById(R.id.bigeye_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bigEye = !bigEye;
                if (bigEye) {
                    bigeye_bt_text.setTextColor(beauti_text_color);
                    bigeye_bt_bg.setBackgroundResource(R.drawable.enlarge_b);

                } else {
                    bigeye_bt_text.setTextColor(beauti_text_color_norm);
                    bigeye_bt_bg.setBackgroundResource(R.drawable.enlarge_a);
                }

            }
        });

        final View lighteye_bt_bg = findViewById(R.id.lighteye_bt_bg);
        final TextView lighteye_bt_text = (TextView) findViewById(R.id.lighteye_bt_text);
        findViewById(R.id.lighteye_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lightEye = !lightEye;
                if (lightEye) {
                    lighteye_bt_text.setTextColor(beauti_text_color);
                    lighteye_bt_bg.setBackgroundResource(R.drawable.brighten_b);

                } else {
                    lighteye_bt_text.setTextColor(beauti_text_color_norm);
                    lighteye_bt_bg.setBackgroundResource(R.drawable.brighten_a);

                }
            }
        });

        final View wipeblackbt_bg = findViewById(R.id.wipeblackbt_bg);
        final TextView wipeblackbt_text = (TextView) findViewById(R.id.wipeblackbt_text);
        findViewById(R.id.wipeblackbt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wipeBlackEye = !wipeBlackEye;
                if (wipeBlackEye) {
                    wipeblackbt_text.setTextColor(beauti_text_color);
                    wipeblackbt_bg.setBackgroundResource(R.drawable.concealer_b);

                } else {
                    wipeblackbt_text.setTextColor(beauti_text_color_norm);
                    wipeblackbt_bg.setBackgroundResource(R.drawable.concealer_a);

                }

            }
        });


        final View faceslim_bt_bg = findViewById(R.id.faceslim_bt_bg);
        final TextView faceslim_bt_text = (TextView) findViewById(R.id.faceslim_bt_text);
        findViewById(R.id.faceslim_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                facesLim = !facesLim;
                if (facesLim) {
                    faceslim_bt_text.setTextColor(beauti_text_color);
                    faceslim_bt_bg.setBackgroundResource(R.drawable.slim_b);

                } else {
                    faceslim_bt_text.setTextColor(beauti_text_color_norm);
                    faceslim_bt_bg.setBackgroundResource(R.drawable.slim_a);

                }
            }
        });
        final View lipbt_bg = findViewById(R.id.lipbt_bg);
        final TextView lipbt_text = (TextView) findViewById(R.id.lipbt_text);
        findViewById(R.id.lipbt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lipbt = !lipbt;
                if (lipbt) {
                    lipbt_bg.setBackgroundResource(R.drawable.satin_b);
                    lipbt_text.setTextColor(beauti_text_color);
                } else {
                    lipbt_text.setTextColor(beauti_text_color_norm);
                    lipbt_bg.setBackgroundResource(R.drawable.satin_a);
                }

            }
        });

        final TextView seekbar1_num = (TextView) findViewById(R.id.seekbar1_num);
        SeekBar seekbar1 = (SeekBar) findViewById(R.id.seekbar1);
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Overlay swap for the zoom view: beauti_img, a static bitmap, is shown while a finger is
        // down. On release in hair mode, the GL preview is resized to the zoom view's size and
        // scrolled to its offset, and the overlay is hidden 100 ms later. The live GL rendering
        // then shows through at the same zoom. In beauty mode the overlay stays visible.
        myZoomView.setOnZoomListener(new MyZoomView.OnZoomListener() {
            @Override
            public void onMatrix(Matrix matrix) {
            }

            @Override
            public void onTouchDownLayoutP() {
                beauti_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchUpLayoutP() {
                if (!Fun_mode.equals("美颜")) {
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) picPreView.getLayoutParams();
                    if (lp2.height != myZoomView.getLayoutParams().height) {
                        lp2.height = myZoomView.getLayoutParams().height;
                        lp2.width = myZoomView.getLayoutParams().width;
                        picPreView.setLayoutParams(lp2);
                    }
                    picPreView.scrollTo(myZoomView.getScrollX(), myZoomView.getScrollY());
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            beauti_img.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });

        initJsonData();
    }

    /**
     * Warps the wig bitmap according to a drag in hair-style mode. It is created lazily on the
     * first drag.
     */
    private GPUImageAdjustWigFilter mAdjustWigFilter;
    /**
     * Offset and size of the image as drawn in the GL preview. configureImageOffset sets them, and
     * they are used to turn touch points into 0..1 image coordinates.
     */
    private float mImageOffsetX, mImageOffsetY;
    private float mAfterScaleImageWidth, mAfterScaleImageHeight;

    /**
     * Computes where a w x h bitmap lands in the preview for the given scale type. CENTER_INSIDE
     * uses the smaller ratio, so the whole image fits. A 1080x1440 view and a 4000x3000 image give
     * scale 0.27, a drawn size of 1080x810, and offsets 0 and (1440 - 810) * 0.5 + 0.5 = 315.5,
     * truncated to 315. CENTER_CROP uses the larger ratio, giving zero or negative offsets. The
     * width comes from the screen, not from picPreView.
     */
    private void configureImageOffset(GPUImage.ScaleType scaleType, Bitmap mSshowbit) {
        int vWidth = DisplayUtil.screenWidth(getContext());
        int vHeight = picPreView.getHeight();

        int w = mSshowbit.getWidth();
        int h = mSshowbit.getHeight();
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            float scale = Math.max((float) vHeight / h, (float) vWidth / w);
            mAfterScaleImageWidth = scale * w;
            mAfterScaleImageHeight = scale * h;

            mImageOffsetX = (int) ((vWidth - mAfterScaleImageWidth) * 0.5f + 0.5f);
            mImageOffsetY = (int) ((vHeight - mAfterScaleImageHeight) * 0.5f + 0.5f);
        } else if (scaleType == GPUImage.ScaleType.CENTER_INSIDE) {
            float scale = Math.min((float) vWidth / w, (float) vHeight / h);
            mAfterScaleImageWidth = scale * w;
            mAfterScaleImageHeight = scale * h;
            mImageOffsetX = (int) ((vWidth - mAfterScaleImageWidth) * 0.5f + 0.5f);
            mImageOffsetY = (int) ((vHeight - mAfterScaleImageHeight) * 0.5f + 0.5f);
            Log.d("BeautifulView", "scale:  " + scale);
            Log.d("BeautifulView", "mAfterScaleImageWidth:  " + vWidth);
            Log.d("BeautifulView", "mAfterScaleImageWidth:  " + mAfterScaleImageWidth);
            Log.d("BeautifulView", "mAfterScaleImageHeight:  " + mAfterScaleImageHeight);
            Log.d("BeautifulView", "mImageOffsetX:  " + mImageOffsetX);
            Log.d("BeautifulView", "mImageOffsetY:  " + mImageOffsetY);
        }
    }

    /**
     * Never claims the gesture itself: it returns false or the default result, so children still
     * receive every event. Outside hair-style mode it defers at once. In hair-style mode, a
     * two-pointer event switches the zoom view to pinch handling. A single-pointer release turns
     * the drag from the down point to the up point into a wig warp.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isHairStyle) {
            // With two fingers, the gesture goes to the zoom view for scaling and moving instead
            // of a wig drag.
            if (ev.getPointerCount() == 2) {
                Log.d(TAG, "onInterceptTouchEvent: 大小拦截");
                myZoomView.setHairStyle(false);
                myZoomView.setTouchDown(ev);
                return super.onInterceptTouchEvent(ev);
            } else {
                myZoomView.setHairStyle(true);

            }

        } else {
            Log.d(TAG, "onTouchEvent: onInterceptTouchEvent");
            return super.onInterceptTouchEvent(ev);
        }
        if (mTouchPointMap == null) {
            mTouchPointMap = new TouchPointMap.Builder()
                    .setViewW(picPreView.getWidth())
                    .setViewH(picPreView.getHeight())
                    .build();
        }

        float x;
        float y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.d("BeautifulView", "hgigh:   " + hairView.getViewSeekbarH() + "  " + downY);
                // Drags that started lower than 200 px above getViewSeekbarH() are left to the
                // hair controls and are not treated as wig drags.
                if (Math.abs(downY) > hairView.getViewSeekbarH() - 200) {
                    Log.d(TAG, "onInterceptTouchEvent: " + hairView.getViewSeekbarH());
                    return super.onInterceptTouchEvent(ev);
                }
                if (ev.getPointerCount() != 2) {
                    x = ev.getX();
                    y = ev.getY();
                    // The warp filter is built once, with a fixed scale of 0.42 and the source
                    // aspect ratio. Its landmark slots are set only when mFacePoints exists.
                    if (mAdjustWigFilter == null) {
                        String adjust_wig_fragment_shader = TextReadUtil.readTextFromAsset(getContext(), "beauty/adjust_wig.glsl");
                        String adjustwigparams = TextReadUtil.readTextFromAsset(getContext(), "beauty/adjust_wig_params.txt");
                        TransformFaceParam transformFaceParams = JSON.parseObject(adjustwigparams, TransformFaceParam.class);

                        int[] point = transformFaceParams.getPointindexarray();
                        mAdjustWigFilter = new GPUImageAdjustWigFilter(adjust_wig_fragment_shader, point.length);
                        mAdjustWigFilter.setScaleRatioLocation(0.42f);
                        mAdjustWigFilter.setSrcWHRatioLocation(1.0f * src_bitmap.getWidth() / src_bitmap.getHeight());
                        for (int i = 0; i < point.length; i++) {
                            if (mFacePoints != null) {
                                mAdjustWigFilter.setLocation(i, mFacePoints.getPoint(point[i]));
                            }
                        }
                    }
                    // Touch points become 0..1 image coordinates. With offsets 0 and 315 and a
                    // drawn size of 1080x810, a touch at (540, 720) maps to (0.5, 0.5).
                    adjustSrc[0] = (float) (downX - mImageOffsetX) / mAfterScaleImageWidth;
                    adjustSrc[1] = (float) (downY - mImageOffsetY) / mAfterScaleImageHeight;
                    Log.d(TAG, "adjustSrcY: down" + adjustSrc[1]);
                    adjustDst[0] = (float) (x - mImageOffsetX) / mAfterScaleImageWidth;
                    adjustDst[1] = (float) (y - mImageOffsetY) / mAfterScaleImageHeight;
                    Log.d(TAG, "adjustDst: UP" + adjustDst[1]);
                    mAdjustWigFilter.setAdjustSrcLocation(adjustSrc);
                    mAdjustWigFilter.setAdjustDstLocation(adjustDst);
                    Log.d(TAG, "onTouchEvent: UP");
                    // Runs the warp synchronously on mWigBmp and replaces it, so successive drags
                    // build on the already warped wig.
                    mWigBmp = AsyncGpuFliterUtil.filter(mWigBmp, mAdjustWigFilter);
                    Log.d(TAG, "postFiltered: 头饰新图");
                    if (mWigBmp == null) {
                        Log.d(TAG, "mWigBmp: null");
                    } else {
                        Log.d(TAG, "mWigBmp: mWigBmp");
                    }
                    // Pushes the new wig into the overlay filter, renders, and refreshes the
                    // static overlay from the render.
                    if (mChangeWigFilter != null) {
                        mChangeWigFilter.setBitmap(mWigBmp);
                        mGPUImage.requestRender();
                        beauti_img_bmp = mGPUImage.getMyBitmap();
                        setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Replaces the skin-tone filter with a darkening one and records BLACK; the previous filter
     * object is simply dropped.
     */
    private void blackSkin() {
        String skin_black_fragment_shader = StringU.beautyblackshader();
        gpuImageColorSkinFilter = new GPUImageColorSkinFilter(skin_black_fragment_shader);
        whiteMode = whiteMode_BLACK;
    }

    /**
     * Same as blackSkin, but with the whitening shader. onInitFaceAction calls it to match the
     * initial WHITE mode.
     */
    private void whiteSkin() {
        gpuImageColorSkinFilter = null;
        String skin_white_fragment_shader = StringU.beautywhiteshader();
        gpuImageColorSkinFilter = new GPUImageColorSkinFilter(skin_white_fragment_shader);
        whiteMode = whiteMode_WHITE;
    }

    /**
     * Builds the smoothing filters once with three synchronous filter passes; onInitFaceAction
     * calls it from a worker thread. An edge map of the source is turned into a mask, and the
     * source is bilateral-filtered. The smoothing filter blends these, taking a mutable copy of
     * the bilateral result as texture 2 and the mask as texture 3, starting at mix 0.3.
     */
    private void faceSmooth() {
        if (gpuImageSobelEdgeDetection == null) {
            gpuImageSobelEdgeDetection = new GPUImageSobelEdgeDetection();
            gpuImageSobelEdgeDetection.setLineSize(MathUtil.range(20, 0.0f, 5.f));
            Bitmap edge_bitmap = AsyncGpuFliterUtil.filter(this.src_bitmap, gpuImageSobelEdgeDetection);

            gpuImageWeakPixelInclusionFilter = new GPUImageWeakPixelInclusionFilter();
            gpuImageWeakPixelInclusionFilter.setLineSize(MathUtil.range(20, 0.0f, 5.f));
            Bitmap mask_bitmap = AsyncGpuFliterUtil.filter(edge_bitmap, gpuImageWeakPixelInclusionFilter);

            gpuImageBilateralFilter_new = new GPUImageBilateralNewFilter();
            gpuImageBilateralFilter_new.setDistanceNormalizationFactor(4.0f);
            Bitmap bilateral_bitmap = AsyncGpuFliterUtil.filter(this.src_bitmap, gpuImageBilateralFilter_new);

            if (gpuImageSmoothSkinFilter == null) {
                String smooth_skin_fragment_shader = StringU.smoothskinfragmentshader();
                gpuImageSmoothSkinFilter = new GPUImageSmoothSkinFilter(smooth_skin_fragment_shader);
                gpuImageSmoothSkinFilter.setBitmap2(bilateral_bitmap.copy(Bitmap.Config.ARGB_8888, true));
                gpuImageSmoothSkinFilter.setBitmap3(mask_bitmap);
                gpuImageSmoothSkinFilter.setMix2(0.3f);
            }
        }
    }

    /**
     * Prepares the two bitmaps hair detection needs. smallBmp is the source scaled so its longer
     * side is 480 px, or the source itself when both sides already fit. A 3000x4000 portrait gets
     * maxSmall = 480 * 3000 / 4000 = 360 and scale 360 / 3000 = 0.12, giving 360x480. A 4000x3000
     * landscape gets scale 480 / 4000 = 0.12, giving 480x360.
     */
    private void initHariBitmap() {
        float maxSmall = 480f;
        float w = src_bitmap.getWidth();
        float h = src_bitmap.getHeight();
        if (w <= maxSmall && h <= maxSmall) {
            smallBmp = src_bitmap;
        } else {
            if (w > h) {
                float smallHeight = maxSmall * h / w;
            } else {
                maxSmall = maxSmall * w / h;
                // Only an exactly odd whole width is reduced by one; fractional widths pass
                // through unchanged.
                if (maxSmall % 2 == 1) {
                    maxSmall -= 1;
                    float smallHeight = maxSmall * h / w;
                }

            }

            Matrix matrix = new Matrix();
            float scale = maxSmall / w;
            matrix.postScale(scale, scale);
            // createBitmap over the full source with a scale matrix produces the scaled bitmap.
            smallBmp = Bitmap.createBitmap(src_bitmap, 0, 0, (int) w, (int) h, matrix, true);
        }

        // The rest runs on a new thread. Forehead points are computed from an edge map and a
        // binary map of the full-size source, and written into the shared mFacePoints. Then the
        // face-region mask and a bilateral-smoothed copy are made from smallBmp. doHairColor
        // returns early until both smallSmoothBmp and mFaceRegionBitmap have been set here.
        new Thread() {
            public void run() {
                GPUImageSobelEdgeDetection gpuImageSobelEdgeDetection = new GPUImageSobelEdgeDetection();
                gpuImageSobelEdgeDetection.setLineSize(MathUtil.range(100, 0.f, 5.0f));
                gpuImageSobelEdgeDetection.setUseImageOnDraw(true);
                Bitmap edgeBM = AsyncGpuFliterUtil.filter(src_bitmap, gpuImageSobelEdgeDetection);

                String colorbinaryimage_fragment_shader = TextResourceReader.readTextFileFromResource(mContext, R.raw.colorbinaryimage_fragment_shader);
                GPUImageBinaryImageFilter gpuImageBinaryImageFilter = new GPUImageBinaryImageFilter(colorbinaryimage_fragment_shader);
                Bitmap binaryBitmap = AsyncGpuFliterUtil.filter(edgeBM, gpuImageBinaryImageFilter);
                if (binaryBitmap != null) {
                    // The forehead results are stored back into mFacePoints, and
                    // FaceRegionPoints.getForeheadPoint reads them a few steps later for the
                    // region mask.
                    ForeheadDetection foreheadDetection = ForeheadDetection.create(binaryBitmap, mFacePoints);
                    float[] curForeheadPoints = foreheadDetection.getForeheadPoints();
                    mFacePoints.setForeheadPoints(curForeheadPoints);
                    float[] curForeheadPointsCircle = foreheadDetection.getForeheadPointsCircle();
                    mFacePoints.setForeheadPointsCircle(curForeheadPointsCircle);


                    String computeFace = TextResourceReader.readTextFileFromResource(mContext, R.raw.compute_face_region);
                    GPUImageComputeFaceRegionFilter gpuImageComputeFaceRegionFilter = new GPUImageComputeFaceRegionFilter(computeFace);
                    float[] leftEye = FaceRegionPoints.getLeftEyePoints(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setLeftEyePointsLocation(leftEye);
                    float[] rightEye = FaceRegionPoints.getRightEyePoints(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setRightEyePointsLocation(rightEye);
                    float[] mouthPoints = FaceRegionPoints.getMouthPoints(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setMouthPointsLocation(mouthPoints);
                    float[] insideMouthPoints = FaceRegionPoints.getInsideMouthPoints(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setInsideMouthPointsLocation(insideMouthPoints);
                    float[] faceConterPointsLocation = FaceRegionPoints.getFaceContourPoints(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setFaceContourPointsLocation(faceConterPointsLocation);
                    float[] forehead = FaceRegionPoints.getForeheadPoint(mFacePoints);
                    gpuImageComputeFaceRegionFilter.setFaceForeheadPoints(forehead);
                    Log.d(TAG, "run: mFaceRegionBitmap");
                    // If this step fails, mFaceRegionBitmap stays null, and the check in
                    // doHairColor keeps hair recoloring disabled.
                    try {
                        mFaceRegionBitmap = AsyncGpuFliterUtil.filter(smallBmp, gpuImageComputeFaceRegionFilter);
                    } catch (Exception e) {
                        Log.d(TAG, "run face buf ttt");
                        e.printStackTrace();
                    }

                    // Fully qualified because this library's bilateral class has the same simple
                    // name as the imported one used for skin smoothing.
                    org.aurona.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter gpuImageBilateralNewFilter = new org.aurona.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter();
                    gpuImageBilateralNewFilter.setDistanceNormalizationFactor(7.0f);
                    gpuImageBilateralNewFilter.setUseImageOnDraw(true);
                    smallSmoothBmp = AsyncGpuFliterUtil.filter(smallBmp, gpuImageBilateralNewFilter);
                }

            }
        }.start();
    }

    /**
     * No-face state: stops the loading animation and disables beauty, hair and zooming. Only
     * stickers and save remain available, the compare button is hidden, and the no-face marker is
     * shown.
     */
    private void onInitNoFaceAction() {

        ((AnimationDrawable) lond.getDrawable()).stop();
        lond.clearAnimation();
        lond.setVisibility(View.GONE);

        myZoomView.setTouchAble(false);

        magic_sticker.setEnabled(true);
        magic_sticker.setClickable(true);

        magic_beautiful.setEnabled(false);
        magic_beautiful.setClickable(false);
        findViewById(R.id.menu_hair).setEnabled(false);
        findViewById(R.id.menu_hair).setClickable(false);

        save.setEnabled(true);
        src_bt.setVisibility(View.INVISIBLE);
        no_face.setVisibility(View.VISIBLE);
    }

    /**
     * Paint mask for manual hair selection. doHairColor creates it and onCleanHairMaskBmp removes
     * it. onAddColor, onManual, onBrushWidth, onCleanColor and the redo/undo callbacks call it
     * directly, so doHairColor must have created it first.
     */
    TuyaView hairColorMaskView;

    /**
     * Wires the hair menu. Opening it requires a detected face, a live beauti_img_bmp and no hair
     * panel already open. It snapshots the current result into hairView_BMP and gives mGPUImage
     * its own copy. It then switches Fun_mode to hair, so resetFilter installs only the hair
     * filters or the pass-through, and adds a HairView whose callbacks drive the hair filters.
     */
    private void initHair() {
        FrameLayout full_view = (FrameLayout) findViewById(R.id.full_view);
        menu_hair = (LinearLayout) findViewById(R.id.menu_hair);
        menu_hair.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasFace || beauti_img_bmp == null || beauti_img_bmp.isRecycled()) {
                    return;
                }
                if (null != hairView) return;

                Fun_mode = "hair";
                SnapPrefUtil.save(getContext().getApplicationContext(), "hair", "hair_dot", "gone");
                myZoomView.resetView();
                myZoomView.setTouchAble(true);
                myZoomView.isFaceSticker(false);
                // hairView_BMP is the restore point used when the hair panel is closed without
                // saving.
                if (hairView_BMP != beauti_img_bmp) {
                    if (beauti_img_bmp != null && !beauti_img_bmp.isRecycled()) {
                        hairView_BMP = beauti_img_bmp.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
                // mGPUImage receives a separate copy, so GL-side changes do not touch the
                // snapshot.
                mGPUImage.setImage(hairView_BMP.copy(Bitmap.Config.ARGB_8888, true));
                resetFilter();
                beauti_img.setVisibility(View.GONE);
                setBitmapToOriImageView(beauti_img, beauti_img_bmp);

                hairView = new HairView(getContext());
                full_view.addView(hairView);
                hairView.setOnHairViewListener(new HairView.OnHairViewListener() {
                    @Override
                    public void onAddColor() {
                        hairColorMaskView.selectPaintColor(1);
                        hairColorMaskView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onManual() {
                        myZoomView.setManual(true);
                        hairColorMaskView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onHairStyleMode() {
                        setIsHairStyle(true);
                        myZoomView.setHairStyle(true);
                    }

                    // Discard path: destroys both hair filters and restores the snapshot taken on
                    // entry. resetFilter runs before Fun_mode is switched back, so with both
                    // filters gone it installs the pass-through filter.
                    @Override
                    public void onCloseView() {
                        full_view.removeView(hairView);
                        hairView = null;
                        if (null != mChangeHairColorFilter) {
                            mChangeHairColorFilter.destroy();
                            mChangeHairColorFilter = null;
                        }
                        if (null != mChangeWigFilter) {
                            mChangeWigFilter.destroy();
                            mChangeWigFilter = null;
                        }
                        resetFilter();
                        beauti_img_bmp = hairView_BMP;
                        setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                        Fun_mode = "美颜";

                        myZoomView.resetView();
                        myZoomView.setTouchAble(true);
                        beauti_img.setVisibility(View.VISIBLE);
                        myZoomView.isFaceSticker(true);
                    }

                    // Keep path: the current render is copied into beauti_img_bmp and becomes
                    // mGPUImage's new source, baking the hair edits in. As in onCloseView,
                    // resetFilter runs while Fun_mode is still hair and both filters are cleared,
                    // so it installs the pass-through filter.
                    @Override
                    public void onSuccessBmp() {
                        full_view.removeView(hairView);
                        hairView = null;
                        if (null != mChangeHairColorFilter) {
                            mChangeHairColorFilter.destroy();
                            mChangeHairColorFilter = null;
                        }
                        if (null != mChangeWigFilter) {
                            mChangeWigFilter.destroy();
                            mChangeWigFilter = null;
                        }
                        Bitmap mBm = mGPUImage.getMyBitmap();
                        beauti_img_bmp = mBm.copy(Bitmap.Config.ARGB_8888, true);
                        setBitmapToOriImageView(beauti_img, mBm);
                        mGPUImage.setImage(mBm.copy(Bitmap.Config.ARGB_8888, true));
                        resetFilter();
                        myZoomView.resetView();
                        myZoomView.setTouchAble(true);
                        beauti_img.setVisibility(View.VISIBLE);
                        Fun_mode = "美颜";
                        myZoomView.isFaceSticker(true);

                    }

                    // Takes the render at seek-bar release as the current result, without copying
                    // it.
                    @Override
                    public void onStopTrackingTouch(int progress) {
                        Bitmap mBm = mGPUImage.getMyBitmap();
                        beauti_img_bmp = mBm;
                        setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                    }

                    // For the colour type, the change goes to doHairColor. Otherwise it adjusts
                    // the wig: style 0 uses valueb / 100 as the mix, and any other style uses
                    // style / 200, so style 60 gives 0.3. The overlay is refreshed 50 ms after the
                    // rebuild, falling back to getBitmapWithFilterApplied when getMyBitmap returns
                    // null.
                    @Override
                    public void onHairColorChanged(int type, float hc, float sc, float vc, int valuea, int valueb, int style) {
                        if (type == hairView.color) {
                            doHairColor(hc, sc, vc, valuea, valueb);
                            hairView.setHairColorSeekBarValue(valuea, valueb);
                        } else {
                            if (null != mChangeWigFilter) {
                                if (style == 0) {
                                    mChangeWigFilter.setMixCoefLocation(valueb / 100.0f);
                                } else {
                                    mChangeWigFilter.setMixCoefLocation(style / 100.0f / 2);
                                }
                                mChangeWigFilter.setmDstHSVLocation(hc, sc, vc);
                                resetFilter();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap mBm2 = mGPUImage.getMyBitmap();
                                        if (null == mBm2) {
                                            mBm2 = mGPUImage.getBitmapWithFilterApplied();
                                        }
                                        beauti_img_bmp = mBm2;
                                        setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                                    }
                                }, 50);

                            }

                        }

                    }


                    // Slider A sets the brightness ratio to value / 100 for colour, or the wig mix
                    // to value / 200 otherwise; 80 gives 0.8 or 0.4. Only a re-render is
                    // requested; the overlay bitmap is not refreshed here.
                    @Override
                    public void onSeekBarA(int type, int value) {
                        if (type == hairView.color) {
                            if (null != mChangeHairColorFilter) {
                                mChangeHairColorFilter.setBrightnessRatioLocation(value / 100.0f);
                            }
                        } else {
                            if (null != mChangeWigFilter) {
                                mChangeWigFilter.setMixCoefLocation(value / 100.0f / 2);
                            }
                        }
                        mGPUImage.requestRender();

                        Log.d(TAG, "onSeekBarA: " + value);
                    }

                    // Slider B sets value / 100 as the colour ratio or as the wig scale.
                    @Override
                    public void onSeekBarB(int type, int value) {
                        if (type == hairView.color) {
                            if (null != mChangeHairColorFilter) {
                                mChangeHairColorFilter.setRatioLocation(value / 100.0f);
                            }
                        } else {
                            if (null != mChangeWigFilter) {
                                mChangeWigFilter.setScaleRatioLocation(value / 100.0f);
                            }
                        }
                        mGPUImage.requestRender();

                        Log.d(TAG, "onSeekBarB: " + value);
                    }

                    // Any exception while loading the wig, including one from the
                    // setMixCoefLocation call, is caught and ignored.
                    @Override
                    public void onHairBGChanged(String imgPath, float hc, float sc, float vc) {
                        try {
                            onChangeWigClick(imgPath, hc, sc, vc);
                            mChangeWigFilter.setMixCoefLocation(0.5f);
                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onBrushWidth(int value) {
                        hairColorMaskView.setPaintSizeAdd(value);
                    }

                    @Override
                    public void onCleanColor() {
                        hairColorMaskView.selectPaintColor(0);
                        hairColorMaskView.setVisibility(View.VISIBLE);
                    }

                    // Removing and nulling the mask view lets the next doHairColor result create a
                    // fresh one, and hairView is told that manual mode is unavailable.
                    @Override
                    public void onCleanHairMaskBmp() {
                        if (null != hairColorMaskView) {
                            myZoomView.removeView(hairColorMaskView);
                            hairColorMaskView = null;
                            hairView.isBtn_manual(false);
                        }
                    }

                    @Override
                    public void onManualHairGo() {
                        hairColorMaskView.recover();
                    }

                    @Override
                    public void onManualHairBack() {
                        hairColorMaskView.undo();
                    }

                    // Leaves both manual painting and hair-style drag mode, so
                    // onInterceptTouchEvent defers again.
                    @Override
                    public void onManualNot() {
                        myZoomView.setManual(false);
                        myZoomView.setHairStyle(false);
                        setIsHairStyle(false);
                    }

                    @Override
                    public void onMaskMode(boolean isMaskMode) {
                        hairColorMaskView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Written on the initHariBitmap thread and read on the UI thread by doHairColor.
     */
    private Bitmap mFaceRegionBitmap;
    /**
     * Filled hair mask, built once from the first detection result. Later doHairColor calls reuse
     * it.
     */
    Bitmap hairBinaryMark;

    /**
     * Gate for wig drags in onInterceptTouchEvent, set through setIsHairStyle.
     */
    private boolean isHairStyle = false;

    private void setIsHairStyle(boolean isHair) {
        this.isHairStyle = isHair;

    }


    private View src_bt;
    FrameLayout zoom_parent;
    private MyZoomView myZoomView;
    private LinearLayout magic_sticker;
    private View view_white_bg;
    LinearLayout menu_hair;


    /**
     * Returns true when it consumed the back key. With the edit panel open, the panel is closed
     * through completeAction. With the main panel visible, the whole view closes through the
     * listener. Otherwise it returns false so the caller handles the key.
     */
    public boolean onBackKeyDownAction() {
        if (ll_edit_view.getVisibility() == View.VISIBLE) {
            completeAction();
            return true;
        } else {
            if (ll_magic_beautiful.getVisibility() == View.VISIBLE) {
                if (mListener != null) {
                    mListener.onViewClose();
                }
                return true;
            }
            return false;
        }
    }

    public void setOnBeautyListener(OnBeautyListener mListener) {
        this.mListener = mListener;
    }

    private OnBeautyListener mListener;

    public interface OnBeautyListener {

        /**
         * 关闭
         */
        void onViewClose();

        /**
         * 保存
         *
         * @param bitmap
         * @param listUsething
         */
        void onOkSave(Bitmap bitmap, List<String> listUsething);
    }

    /**
     * Builds the sticker groups from local data first, then, when a network is available, requests
     * the server list and binds it into the same WBGroupRess inside a posted Runnable. The
     * adapters built here are rebuilt later only when showStickerBar finds a list empty. Empty or
     * null responses are ignored, and failures are only logged.
     */
    private void initJsonData() {
        WBGroupRess = StickerDataUtils.noNetworkOrRequestFailed(mContext, WBGroupRess);
        boolean isNetWork = NetworkUtil.isNetworkAvailable(mContext.getApplicationContext());
        initResources();
        if (!isNetWork) {
            Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
        } else {
            StringBuilder url = new StringBuilder();
            url.append(NetworkUtil.buildRequestUrl("photomakeup", "stickercamera", mContext.getApplicationContext()));
            AsyncHttpRequest.asyncRequest(url.toString(), new AsyncHttpRequest.AsyncHttpRequestListener() {
                @Override
                public void onRequestDidFinishLoad(final String result) {
                    StickerDataUtils.divideLog(result, "lucawa");
                    Log.e("lucaw", result);
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null && result.length() > 0) {
                                StickerDataUtils.handleJsonBindDataServer(mContext, result, WBGroupRess);
                            }
                        }
                    });
                }

                @Override
                public void onRequestDidFailedStatus(Exception exception) {
                    try {
                        exception.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens sticker mode on a fresh StickerGridView each time, clearing any old bar first. The
     * sticker canvas shows the current result, or the source when there is none. Confirming asks
     * sticker_view for the composite, and its callback makes that composite the new beauti_img_bmp
     * and the new mGPUImage source.
     */
    private void showStickerBar() {
        myZoomView.resetView();
        myZoomView.setTouchAble(false);
        fl_sticker_parent.removeAllViews();
        src_bt.setVisibility(View.INVISIBLE);
        view_white_bg.setVisibility(View.VISIBLE);
        sticker_view.setVisibility(View.VISIBLE);

        if (beauti_img_bmp != null && !beauti_img_bmp.isRecycled()) {
            sticker_view.setImage(beauti_img_bmp);
        } else {
            sticker_view.setImage(src_bitmap);
        }
        if (no_face.getVisibility() == View.VISIBLE && !hasFace) {
            no_face.setVisibility(View.GONE);
        }
        if (sticker_bar != null) {
            sticker_bar.clearViews();
            sticker_bar = null;
            showStickerBar = false;
        }
        // Lists left empty, for example when no groups existed at the earlier build, are rebuilt
        // from the current WBGroupRess.
        if ((mViewList != null && mViewList.size() == 0) || (mAdapterList != null && mAdapterList.size() == 0)) {
            initResources();
        }
        sticker_bar = new StickerGridView(mContext.getApplicationContext(), mViewList, mAdapterList);
        sticker_bar.findViewById(R.id.btn_captrue).setVisibility(View.GONE);
        sticker_bar.findViewById(R.id.ll_select_completed).setVisibility(View.VISIBLE);
        // Aligns mAdapter with the group the new bar shows and clears the stickers from the
        // previous session.
        if (mAdapter != null) {
            mAdapter = mAdapterList.get(sticker_bar.getCurrentGroupIndex());
            sticker_view.clearStickers();
        }
        sticker_bar.setOnStickGroupChangeListener(new StickerGridView.StickerChangeListener() {
            @Override
            public void onStickerChanged(int index) {
                // Item clicks in initResources act on mAdapter, so mAdapter must follow the
                // visible group.
                mAdapter = mAdapterList.get(index);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onTouch(View baseview, MotionEvent event) {
                return false;
            }
        });
        sticker_view.setOnGetResultBitmapListener(new StickerView.OnGetResultBitmapListener() {
            @Override
            public void getResultBitmapSuccess(Bitmap bm) {
                myZoomView.setTouchAble(true);
                if (bm != null) {
                    beauti_img_bmp = bm;
                    mGPUImage.setImage(bm.copy(Bitmap.Config.ARGB_8888, true));
                    setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                    sticker_view.setVisibility(View.GONE);
                    sticker_view.clearStickers();
                }
            }
        });
        ImageView iv_ok = (ImageView) sticker_bar.findViewById(R.id.iv_ok);
        iv_ok.setImageResource(R.drawable.top_ok);
        iv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showStickerBar) {
                    UIUtils.performAnimate(sticker_bar, 0, stickerbarHeight, bottombarAnimationDuration);
                    showStickerBar = true;
                }
                view_white_bg.setVisibility(View.GONE);
                src_bt.setVisibility(View.VISIBLE);
                if (!hasFace) {
                    no_face.setVisibility(View.VISIBLE);
                }
                sticker_view.getResultBitmap();
                fl_sticker_parent.setVisibility(View.GONE);
            }
        });
        // If the bar has no layout params, fallback params that fill the parent are used. The bar
        // is added only if it is not already a child.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sticker_bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        if (fl_sticker_parent.indexOfChild(sticker_bar) < 0) {
            fl_sticker_parent.addView(sticker_bar, lp);
        }
        // Slides the bar up from stickerbarHeight to 0 over bottombarAnimationDuration ms.
        // showStickerBar was reset above whenever an old bar existed, so this runs on every
        // opening after the first.
        if (!showStickerBar) {
            fl_sticker_parent.setVisibility(View.VISIBLE);
            UIUtils.performAnimate(sticker_bar, stickerbarHeight, 0, bottombarAnimationDuration);
            showStickerBar = true;
        }
    }

    /**
     * Takes one of three paths. If the colour filter is already built, it only updates the target
     * HSV and refreshes the overlay 50 ms later. If the downscaled inputs from initHariBitmap are
     * missing, it does nothing. Otherwise it runs hair detection asynchronously and builds the
     * mask, the paint view and the colour filter from the result. value and valueB are 0..100
     * slider values, scaled to 0..1.
     */
    private void doHairColor(float h, float s, float v, final int value, int valueB) {
        if (null != mChangeHairColorFilter) {
            mChangeHairColorFilter.setmDstHSVLocation(h, s, v);
            mGPUImage.requestRender();
            Log.i("hair color", "init hair color——");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap mBm2 = mGPUImage.getMyBitmap();
                    if (null == mBm2) {
                        mBm2 = mGPUImage.getBitmapWithFilterApplied();
                    }
                    beauti_img_bmp = mBm2;
                    setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                }
            }, 50);
            return;
        }

        if (smallSmoothBmp == null || mFaceRegionBitmap == null) {
            return;
        }

        lond.setVisibility(View.VISIBLE);
        ((AnimationDrawable) lond.getDrawable()).start();
        HairGrowDetection hairGrowDetection = new HairGrowDetection(smallSmoothBmp, mFaceRegionBitmap, mFacePoints);
        hairGrowDetection.executeAsyncDetect(new HairGrowDetection.OnDetectionResultListener() {
            @Override
            public void onDetectionResult(Bitmap resultBitmap) {
                Log.i("lucaresult", "ok  ok   ok    ok");
                // The fill filter and hairBinaryMark are built only on the first detection. The
                // landmark slots follow the parsed index array, and the step size is one pixel of
                // the detection result, for example 1/360.
                if (gpuImageFillHairColorFilter == null) {
                    String hair_color_params = TextResourceReader.readTextFileFromResource(getContext().getApplicationContext(), R.raw.fill_hair_color_params);
                    FacePointsIndexParam param = JSON.parseObject(hair_color_params, FacePointsIndexParam.class);
                    int[] point = param.getPointindexarray();
                    String fill_hair_color_shader = TextResourceReader.readTextFileFromResource(getContext(), R.raw.fill_hair_color);
                    gpuImageFillHairColorFilter = new GPUImageFillHairColorFilter(fill_hair_color_shader, point.length);
                    gpuImageFillHairColorFilter.setBitmap(resultBitmap);
                    gpuImageFillHairColorFilter.setSingleStepHLocation(1.0f / resultBitmap.getWidth());
                    gpuImageFillHairColorFilter.setSingleStepVLocation(1.0f / resultBitmap.getHeight());
                    for (int i = 0; i < point.length; i++) {
                        gpuImageFillHairColorFilter.setLocation(i, mFacePoints.getPoint(point[i]));
                    }
                    hairBinaryMark = AsyncGpuFliterUtil.filter(resultBitmap, gpuImageFillHairColorFilter);
                    Log.i("lucaresult", "hairBinaryMark");
                }
                // The paint view is sized to the zoom view and seeded with hairBinaryMark. Each
                // mask edit becomes the colour filter's second texture, and on release the overlay
                // is refreshed 50 ms later.
                if (null == hairColorMaskView && null != hairView) {
                    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) myZoomView.getLayoutParams();
                    hairColorMaskView = new TuyaView(getContext(), lp.width, lp.height, hairBinaryMark);
                    hairView.isBtn_manual(true);
                    myZoomView.addView(hairColorMaskView, mLayoutParams);
                    hairColorMaskView.selectPaintColor(1);
                    hairColorMaskView.setOnMaskBitmapListener(new TuyaView.OnMaskBitmapListener() {
                        @Override
                        public void onMaskBmp(Bitmap bitmap) {
                            if (null != mChangeHairColorFilter) {
                                mChangeHairColorFilter.setBitmap2(bitmap);
                                mGPUImage.requestRender();
                                Log.i("hair color", "mask hair color");
                            }
                        }

                        @Override
                        public void onMaskUP(boolean isDo, boolean isDo2) {
                            if (null != hairView) {
                                hairView.setHairManualDoBtnState(isDo, isDo2);
                            }
                            beauti_img.setVisibility(View.GONE);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap mBm2 = mGPUImage.getMyBitmap();
                                    beauti_img_bmp = mBm2;
                                    setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                                }
                            }, 50);


                        }
                    });
                }

                // The colour filter is created once, with hairBinaryMark as its mask and the
                // current slider values, so 50 becomes 0.5. The loading animation started above is
                // stopped here, after the filter is installed.
                if (mChangeHairColorFilter == null) {
                    Log.i("lucaresult", "mChangeHairColorFilter");
                    String change_hair_color = TextResourceReader.readTextFileFromResource(getContext(), R.raw.change_hair_color);
                    mChangeHairColorFilter = new GPUImageChangeHairColorFilter(change_hair_color);
                    mChangeHairColorFilter.setBitmap2(hairBinaryMark);
                    mChangeHairColorFilter.setSingleStepHLocation(1.0f / hairBinaryMark.getWidth());
                    mChangeHairColorFilter.setSingleStepVLocation(1.0f / hairBinaryMark.getHeight());
                    mChangeHairColorFilter.setBrightnessRatioLocation(value / 100.0f);
                    mChangeHairColorFilter.setRatioLocation(valueB / 100.0f);
                    mChangeHairColorFilter.setmDstHSVLocation(h, s, v);
                    Log.i("lucaresult", "haircolor_requestRender");
                    resetFilter();
                    Log.i("hair color", "init hair color");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mBm2 = mGPUImage.getMyBitmap();
                            if (null == mBm2) {
                                mBm2 = mGPUImage.getBitmapWithFilterApplied();
                            }
                            beauti_img_bmp = mBm2;
                            setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                        }
                    }, 50);
                    lond.setVisibility(View.GONE);
                    ((AnimationDrawable) lond.getDrawable()).stop();
                }
            }
        });
    }


    /**
     * Discards and rebuilds one adapter and one grid view per group at matching indexes, and makes
     * the first group's adapter current. If WBGroupRess is null, the lists stay empty and mAdapter
     * keeps its old value. Item clicks act on mAdapter, the adapter of the group currently shown,
     * and a click on the already selected item is ignored.
     */
    private void initResources() {
        if (mAdapterList != null) {
            mAdapterList.clear();
            mAdapterList = null;
        }
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
        mAdapterList = new ArrayList<>();
        mViewList = new ArrayList<>();

        int screenWidth = DisplayUtil.screenWidth(mContext.getApplicationContext());
        if (WBGroupRess != null) {
            for (int index = 0; index < WBGroupRess.size(); index++) {
                StickerAdapter2 stickerAdapter = new StickerAdapter2(mContext, WBGroupRess.get(index).getMaterials(), true);
                stickerAdapter.setStaticOnly(true);
                mAdapterList.add(stickerAdapter);
                final GridViewWithFooterView mView = new GridViewWithFooterView(mContext);
                mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> baseView, View view, int index, long arg3) {
                        if (mAdapter != null && mAdapter.getSelectedPosition() != index) {
                            // Position 0 clears all stickers; the selection moves to it only when
                            // there were stickers to clear.
                            if (index == 0) {
                                if (sticker_view.getStickerCount() > 0) {
                                    sticker_view.clearStickers();
                                    mAdapter.setSelectedPosition(index);
                                }
                            } else {
                                final WBStickerMaterialRes mCurrentResource = mAdapter.getMaterial(index);
                                if (mCurrentResource != null) {
                                    // A non-asset material counts as not downloaded when its
                                    // params.txt or its static content is missing. It is then
                                    // marked as downloading, deselected and passed to
                                    // StickersDownloadListener instead of being loaded.
                                    if ((!mCurrentResource.isContentExist("params.txt") && mCurrentResource.getContentType() != WBRes.LocationType.ASSERT)
                                            || (mCurrentResource.getContentType() != WBRes.LocationType.ASSERT && !mCurrentResource.isStaticContentExist())) {
                                        Log.i("lucaw", "当前资源是网络素材且本地没有被下载" + "  pos:" + index);
                                        mCurrentResource.setDownLoadStatus(OnlineStoreRes.RES_DOWNLOADING);
                                        mAdapter.getMaterial(index).setIsSelected(false);
                                        mAdapter.notifyDataSetChanged();
                                        mCurrentResource.downloadFileOnlineRes(mContext,
                                                new StickersDownloadListener(mCurrentResource, index, mContext, mAdapter));
                                    } else {
                                        Log.i("lucaw", "当前资源是ASSERT素材或者被下载到本地的素材");
                                        // Shows a progress dialog that loadStickerRes dismisses in
                                        // its finally block; if an exception occurs here, it is
                                        // dismissed directly.
                                        loadingStickerDialog = DialogUtil.showProgressDialog(mContext, "");
                                        try {
                                            if (mAdapter.getSelectedPosition() > 0) {
                                                WBStickerMaterialRes deselectMat = mAdapter.getMaterial(mAdapter.getSelectedPosition());
                                                deselectMat.setIsSelected(false);
                                            }
                                            mAdapter.setSelectedPosition(index);
                                            mAdapter.getMaterial(index).setIsSelected(true);
                                            mAdapter.notifyDataSetChanged();
                                            loadStickerRes(mCurrentResource); // config file
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            DialogUtil.dismissProgressDialog(loadingStickerDialog);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                mViewList.add(mView);
            }
            mAdapter = mAdapterList.get(0);
        }
    }

    /**
     * Reads the sticker's config file and places each sticker image relative to the detected faces.
     */
    private void loadStickerRes(WBStickerMaterialRes res) {
        // The config is JSON read from static/config/config.txt under the content path, from
        // assets for asset materials and from a file otherwise. Lines are joined without
        // separators.
        String contentFilePath = res.getContentFilePath();
        try {
            String configPath = contentFilePath + File.separator + "static/config/config.txt";
            InputStreamReader inputStreamReader;
            if (res.getContentType() == WBRes.LocationType.ASSERT) {
                inputStreamReader = new InputStreamReader(mContext.getAssets().open(configPath), "UTF-8");
            } else {
                inputStreamReader = new InputStreamReader(new FileInputStream(configPath), "UTF-8");
            }
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder configBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                configBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();

            // scale converts source pixels to displayed pixels; a 3000x4000 source drawn at
            // 1080x1440 gives min(0.36, 0.36) = 0.36. Landmarks in view_points are 0..1 fractions,
            // so x * srcWidth * scale gives a displayed x.
            RectF drawImageRect = sticker_view.imageView.getDrawImageRect();
            int drawWidth = (int) (drawImageRect.right - drawImageRect.left);
            int drawHeight = (int) (drawImageRect.bottom - drawImageRect.top);
            int facesNum = FindFaceManager.getInstance().getFacesNum();
            float scale = (float) Math.min(drawWidth * 1.0 / (srcWidth * 1.0f), drawHeight * 1.0f / (srcHeight * 1.0f));
            JSONArray stickerArray = JSON.parseArray(configBuilder.toString());
            if (stickerArray != null) {
                if (sticker_view.getStickerCount() > 0) {
                    sticker_view.clearStickers();
                }
                for (int index = 0; index < stickerArray.size(); index++) {
                    // Each entry's key has the form name=POSITION. Entries without '=' are
                    // skipped, and each image is placed once per face.
                    String key = stickerArray.getJSONObject(index).getString("key");
                    if (key.contains("=")) {
                        String iconName = key.split("=")[0];
                        String position = key.split("=")[1];
                        String iconPath = contentFilePath + File.separator + "static/images/" + iconName;
                        Bitmap bitmap;
                        if (res.getContentType() == WBRes.LocationType.ASSERT) {
                            bitmap = BitmapLoader.loadFromAssets(getResources(), iconPath);
                        } else {
                            bitmap = BitmapLoader.loadFromFile(mContext, iconPath);
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Log.i(TAG, "distinguished face number is : " + facesNum);
                            Log.i(TAG, "iconName is : " + iconName + ", sticker position : " + position);
                            // Without faces, the image is centred at its own size.
                            if (facesNum <= 0) {
                                sticker_view.addSticker(bitmap, 1.0f, 1.0f, 0.0f, (drawWidth - bitmap.getWidth()) / 2,
                                        (drawHeight - bitmap.getHeight()) / 2);
                            } else {
                                // each face occupies 212 floats (106 points) in view_points, at most 8 faces
                                for (int face = 0; face < facesNum && face <= 7; face++) {
                                    // Offset of this face's block within view_points.
                                    int base = face * 212;
                                    float angle = 0.0f;
                                    if (facesNum > 0) {
                                        float leftEyeX = view_points[base + 208];
                                        float leftEyeY = view_points[base + 209];
                                        float rightEyeX = view_points[base + 210];
                                        float rightEyeY = view_points[base + 211];
                                        // Roll angle in degrees (57.2958 is 180/pi), positive when
                                        // the left eye's y is smaller. dx 0.1 and dy 0.02 give
                                        // atan(0.2), about 11.3 degrees. Equal x values leave the
                                        // angle at 0.
                                        float dx = Math.abs(leftEyeX - rightEyeX);
                                        float dy = Math.abs(leftEyeY - rightEyeY);
                                        if (dx != 0.0f) {
                                            if (leftEyeY < rightEyeY) {
                                                angle = (float) (Math.atan(dy / dx) * 57.29577951308232);
                                            } else {
                                                angle = (float) (-Math.atan(dy / dx) * 57.29577951308232);
                                            }
                                        }
                                    }
                                    switch (position) {
                                        // Most cases scale the image to a face width: the
                                        // normalized x span between two landmarks times drawWidth,
                                        // divided by the image width, so 0.4 * 1080 / 300 = 1.44.
                                        // EARS uses 1.5 times that and mirrors the y of pair 99
                                        // about pair 77, giving 2 * y77 - y99.
                                        case "EARS": {
                                            float stickerScale = (-view_points[base] + view_points[base + 64]) * drawWidth
                                                    / bitmap.getWidth();
                                            float earsY = view_points[base + 77] * 2.0f - view_points[base + 99];
                                            float left = view_points[base + 98] * srcWidth * scale - bitmap.getWidth() / 2;
                                            float top = srcHeight * earsY * scale - bitmap.getHeight() / 2;
                                            // For two specific materials, the scaled image height
                                            // is centred on that line instead of the unscaled
                                            // height.
                                            if (res.getUniqueName().equals("s_chuiertuzi")
                                                    || res.getUniqueName().equals("s_g2_m4_1")) {
                                                top = earsY * srcHeight * scale - bitmap.getHeight() * stickerScale * 1.5f / 2.0f;
                                            }
                                            sticker_view.addSticker(bitmap, 1.5f * stickerScale, stickerScale * 1.5f, angle, left, top);
                                            break;
                                        }
                                        // Centred on the midpoint of pairs 160 and 162, at the
                                        // face-width scale.
                                        case "FACE": {
                                            float stickerScale = (view_points[base + 54] - view_points[base + 10]) * drawWidth
                                                    / bitmap.getWidth();
                                            float centerX = (view_points[base + 160] + view_points[base + 162]) / 2.0f;
                                            float centerY = (view_points[base + 161] + view_points[base + 163]) / 2.0f;
                                            sticker_view.addSticker(bitmap, stickerScale, stickerScale, angle,
                                                    centerX * srcWidth * scale - bitmap.getWidth() / 2,
                                                    srcHeight * centerY * scale - bitmap.getHeight() / 2);
                                            break;
                                        }
                                        case "NOSE": {
                                            float stickerScale = (view_points[base + 166] - view_points[base + 164])
                                                    * drawWidth / bitmap.getWidth();
                                            sticker_view.addSticker(bitmap, 1.7f * stickerScale, stickerScale * 1.7f, angle,
                                                    view_points[base + 92] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    view_points[base + 93] * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        }
                                        // Scaled by the vertical span between pairs 197 and 205
                                        // against the image height, clamped to 1..3. A span of
                                        // 0.05 at drawHeight 1440 on a 100 px image gives 0.72,
                                        // which is raised to 1.
                                        case "MOUTH": {
                                            float stickerScale = (view_points[base + 205] - view_points[base + 197])
                                                    * drawHeight / bitmap.getHeight();
                                            if (stickerScale < 1.0f) {
                                                stickerScale = 1.0f;
                                            } else if (stickerScale > 3.0f) {
                                                stickerScale = 3.0f;
                                            }
                                            sticker_view.addSticker(bitmap, stickerScale, stickerScale, angle,
                                                    (view_points[base + 196] + view_points[base + 204]) / 2.0f
                                                            * srcWidth * scale - bitmap.getWidth() / 2,
                                                    (view_points[base + 197] + view_points[base + 205]) / 2.0f
                                                            * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        }
                                        // Fits the whole image into the drawn area with no
                                        // rotation; the last two arguments are the image's own
                                        // width and height.
                                        case "IMAGE": {
                                            float min = Math.min(drawWidth * 1.0f / (bitmap.getWidth() * 1.0f),
                                                    drawHeight * 1.0f / (bitmap.getHeight() * 1.0f));
                                            sticker_view.addSticker(bitmap, min, min, 0.0f, bitmap.getWidth(),
                                                    bitmap.getHeight());
                                            break;
                                        }
                                        // Centred horizontally on pair 86 and vertically on y71
                                        // mirrored away from y99, at 1.2 times the face width.
                                        case "FOREHEAD": {
                                            float stickerScale = (view_points[base + 64] - view_points[base]) * drawWidth
                                                    / bitmap.getWidth();
                                            sticker_view.addSticker(bitmap, 1.2f * stickerScale, stickerScale * 1.2f, angle,
                                                    view_points[base + 86] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    (-view_points[base + 99] + 2.0f * view_points[base + 71])
                                                            * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        }
                                        // Unscaled, centred between pairs 98 and 174.
                                        case "BEARD":
                                            sticker_view.addSticker(bitmap, 1.0f, 1.0f, angle,
                                                    (view_points[base + 98] + view_points[base + 174]) / 2.0f
                                                            * srcWidth * scale - bitmap.getWidth() / 2,
                                                    (view_points[base + 99] + view_points[base + 175]) / 2.0f
                                                            * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        // Mirrors x0 away from x110 and y1 away from y33, without
                                        // scaling.
                                        case "LEFTTOP": {
                                            float left = (view_points[base] * 2.0f - view_points[base + 110])
                                                    * srcWidth * scale - bitmap.getWidth() / 2;
                                            float top = (view_points[base + 1] * 2.0f - view_points[base + 33])
                                                    * srcHeight * scale - bitmap.getHeight() / 2;
                                            sticker_view.addSticker(bitmap, 1.0f, 1.0f, angle, left, top);
                                            break;
                                        }
                                        case "LEFTEYE_LARGE": {
                                            float stickerScale = (view_points[base + 64] - view_points[base]) * drawWidth
                                                    / bitmap.getWidth();
                                            sticker_view.addSticker(bitmap, stickerScale, stickerScale, angle,
                                                    view_points[base + 86] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    view_points[base + 87] * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        }
                                        case "LEFTBOTTOM_SMALL":
                                            sticker_view.addSticker(bitmap, 1.0f, 1.0f, 0.0f,
                                                    view_points[base] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    view_points[base + 33] * srcHeight * scale - bitmap.getHeight() / 2);
                                            break;
                                        // Width is taken from pairs 24 and 40. The top edge, not
                                        // the centre, sits halfway between y187 and y33.
                                        case "CHIN": {
                                            float stickerScale = (view_points[base + 40] - view_points[base + 24]) * drawWidth
                                                    / bitmap.getWidth();
                                            sticker_view.addSticker(bitmap, stickerScale, stickerScale, angle,
                                                    view_points[base + 186] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    (view_points[base + 187] + view_points[base + 33])
                                                            / 2.0f * srcHeight * scale);
                                            break;
                                        }
                                        // Twice the face width, with its top edge on the same
                                        // mirrored forehead line that FOREHEAD uses.
                                        case "HIJAB": {
                                            float stickerScale = (view_points[base + 64] - view_points[base]) * drawWidth
                                                    / bitmap.getWidth();
                                            sticker_view.addSticker(bitmap, 2.0f * stickerScale, stickerScale * 2.0f, angle,
                                                    view_points[base + 86] * srcWidth * scale - bitmap.getWidth() / 2,
                                                    (-view_points[base + 99] + 2.0f * view_points[base + 71])
                                                            * srcHeight * scale);
                                            break;
                                        }
                                        default:
                                            sticker_view.addSticker(bitmap, 1.0f, 1.0f, angle, (drawWidth - bitmap.getWidth()) / 2,
                                                    (drawHeight - bitmap.getHeight()) / 2);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or load error stops the remaining placement; stickers already added stay,
            // and the finally block still dismisses the progress dialog.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            DialogUtil.dismissProgressDialog(loadingStickerDialog);
        }
    }

    /**
     * Leaves the edit panel, disables save and shows the loading animation, then renders on a
     * worker thread.
     */
    private void completeAction() {
        save.setEnabled(false);
        ll_magic_beautiful.setVisibility(View.VISIBLE);
        ll_edit_view.setVisibility(View.INVISIBLE);
        lond.setVisibility(View.VISIBLE);
        ((AnimationDrawable) lond.getDrawable()).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                finishResetFilter();
            }
        }).start();
    }

    /**
     * synchronized, so the worker started by onInitFaceAction and one started by completeAction
     * cannot run this method at the same time. The render is read back on the calling thread, and
     * UI updates are posted. After 500 ms the old overlay bitmaps are recycled and the frame
     * animation starts; 1008 ms later the new render becomes beauti_img_bmp and the controls are
     * re-enabled.
     */
    private synchronized void finishResetFilter() {
        resetFilter();
        final Bitmap bmp = mGPUImage.getBitmapWithFilterApplied();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //回收bitmap
                if (beauti_img_bmp != null && !beauti_img_bmp.isRecycled()) {
                    beauti_img.setImageBitmap(null);
                    Bitmap bg = null;
                    // The background is normally the BitmapDrawable set by
                    // setBitmapToOriImageView, which may wrap the same bitmap as beauti_img_bmp.
                    // That is why the second recycle is guarded by isRecycled.
                    if (beauti_img.getBackground() != null) {
                        try {
                            bg = ((BitmapDrawable) beauti_img.getBackground()).getBitmap();
                        } catch (ClassCastException e) {
                            beauti_img.getBackground().setCallback(null);
                            bg = null;
                        }
                    }
                    beauti_img.getBackground().setCallback(null);
                    beauti_img.setBackgroundDrawable(null);
                    if (bg != null && !bg.isRecycled()) {
                        bg.recycle();
                    }
                    if (beauti_img_bmp != null && !beauti_img_bmp.isRecycled()) {
                        beauti_img_bmp.recycle();
                        beauti_img_bmp = null;
                    }
                }

                ((AnimationDrawable) lond.getDrawable()).stop();
                lond.setVisibility(View.GONE);
                anim_lond.setVisibility(View.VISIBLE);
                // Frame 0 is shown now, and play steps through the rest at 60 ms each. play(15)
                // clears the view at 15 * 60 = 900 ms, before the 1008 ms step hides it.
                anim_lond.setImageResource(mFrameRess[0]);
                play(1);

                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        anim_lond.setVisibility(View.GONE);
                        beauti_img.setVisibility(View.VISIBLE);
                        beauti_img_bmp = bmp;
                        save.setEnabled(true);
                        myZoomView.setTouchAble(true);

                        magic_sticker.setEnabled(true);
                        magic_sticker.setClickable(true);

                        if (beauti_img_bmp != null) {
                            setBitmapToOriImageView(beauti_img, beauti_img_bmp);
                        }

                        // Hair inputs are prepared only once, after the first finished render;
                        // errors from that preparation are ignored.
                        if (smallSmoothBmp == null) {
                            try {
                                initHariBitmap();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, 1008);
            }
        }, 500);
    }

    /**
     * Sixteen loading frames. After the first is set directly, play shows indexes 1 to 14 and
     * clears the view at index 15.
     */
    int[] mFrameRess = new int[]{R.drawable.beautiful_lond1, R.drawable.beautiful_lond2, R.drawable.beautiful_lond3,
            R.drawable.beautiful_lond4, R.drawable.beautiful_lond5, R.drawable.beautiful_lond6, R.drawable.beautiful_lond7,
            R.drawable.beautiful_lond8, R.drawable.beautiful_lond9, R.drawable.beautiful_lond10, R.drawable.beautiful_lond11,
            R.drawable.beautiful_lond12, R.drawable.beautiful_lond13, R.drawable.beautiful_lond14, R.drawable.beautiful_lond15,
            R.drawable.beautiful_lond16};

    /**
     * Chains itself through postDelayed, one step every 60 ms, until it reaches the last index.
     */
    private void play(final int pFrameNo) {
        anim_lond.postDelayed(new Runnable() {
            public void run() {
                if (pFrameNo == mFrameRess.length - 1) {
                    // The last step clears the view before anything is drawn, so no frame is
                    // decoded for it. The frames shown are shared resource bitmaps and stay
                    // unrecycled.
                    anim_lond.setImageBitmap(null);
                } else {
                    anim_lond.setImageResource(mFrameRess[pFrameNo]);
                    play(pFrameNo + 1);
                }
            }
        }, 60);
    }

    /**
     * Hair-mode filters. The wig overlay and the recolour filter exist only after the hair panel
     * has created them, and are destroyed and nulled when it closes. The fill filter is kept once
     * built.
     */
    private GPUImageChangeWigFilter mChangeWigFilter;
    private GPUImageChangeHairColorFilter mChangeHairColorFilter;
    private GPUImageFillHairColorFilter gpuImageFillHairColorFilter;

    private HairView hairView;
    private Bitmap hairView_BMP;

    /**
     * Down point recorded by onInterceptTouchEvent, in view pixels.
     */
    private float downX = 0.f, downY = 0.f;
    /**
     * Reused buffers for the normalized drag start and end passed to the warp filter.
     */
    private float[] adjustSrc = new float[2];
    private float[] adjustDst = new float[2];

    /**
     * Wig image loaded from assets by onChangeWigClick and replaced by each warp in
     * onInterceptTouchEvent.
     */
    private Bitmap mWigBmp;

    /**
     * Loads a wig image and installs it on the wig overlay filter. The filter is built once, with
     * mix 0.5, scale 0.4, the source aspect ratio (3000x4000 gives 0.75) and landmark slots from
     * the parsed index array. It then sets the target HSV, rebuilds the chain and reads the render
     * back into beauti_img_bmp right away.
     */
    private void onChangeWigClick(final String wigPath, final float h, final float s, final float v) {
        Log.d("hair_style", "init");
        mWigBmp = BitmapLoader.loadFromAssets(getResources(), wigPath);
        if (null == mChangeWigFilter) {
            String change_wig_fragment_shader = TextReadUtil.readTextFromAsset(getContext(), "beauty/change_wig.glsl");
            String changewigparams = TextReadUtil.readTextFromAsset(getContext(), "beauty/change_wig_params.txt");
            TransformFaceParam transformFaceParam = JSON.parseObject(changewigparams, TransformFaceParam.class);
            int[] point = transformFaceParam.getPointindexarray();
            mChangeWigFilter = new GPUImageChangeWigFilter(change_wig_fragment_shader, point.length);
            mChangeWigFilter.setmDstHSVLocation(0.f, 0.f, 0.f);
            mChangeWigFilter.setMixCoefLocation(0.5f);
            mChangeWigFilter.setScaleRatioLocation(0.4f);

            mChangeWigFilter.setmDstHSVLocation(h, s, v);

            mChangeWigFilter.setSrcWHRatioLocation(1.0f * src_bitmap.getWidth() / src_bitmap.getHeight());
            for (int i = 0; i < point.length; i++) {
                mChangeWigFilter.setLocation(i, mFacePoints.getPoint(point[i]));
            }
        }
        mChangeWigFilter.setBitmap(mWigBmp);
        mChangeWigFilter.setmDstHSVLocation(h, s, v);
        resetFilter();
        beauti_img_bmp = mGPUImage.getMyBitmap();
        setBitmapToOriImageView(beauti_img, beauti_img_bmp);
    }

    /**
     * Sets the bitmap as the background drawable, which is stretched to the view bounds.
     * finishResetFilter clears this background before recycling.
     */
    private void setBitmapToOriImageView(ImageView imageView, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        imageView.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Face found: enables zoom, beauty and save. 10 ms later the overlay shows the source and
     * configureImageOffset measures the preview. 200 ms later a worker builds every face filter,
     * regardless of the toggle flags, and renders the first result through finishResetFilter.
     */
    private void onInitFaceAction() {
        myZoomView.setTouchAble(true);

        //美颜功能可点击
        magic_beautiful.setEnabled(true);

        save.setVisibility(View.VISIBLE);
        beauti_img.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                setBitmapToOriImageView(beauti_img, src_bitmap);
                configureImageOffset(GPUImage.ScaleType.CENTER_INSIDE, src_bitmap);
            }
        }, 10);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        faceSmooth();
                        whiteSkin();
                        removeAcne();
                        bigEye();
                        lightEye();
                        wipeBlackEye();
                        facesLim();
                        lipbt();
                        // finishResetFilter must come last, so the first render includes every
                        // filter built above.
                        finishResetFilter();
                    }
                });
                t.start();
            }
        }, 200);
    }
}
