/*
 * Builds GPU image filters for face beautification from face-landmark coordinates and shader text,
 * runs them over bitmaps, and hands each result to a BeautyFilterManager.BeautyCallback. The class
 * is a lazily created singleton whose static appContext is replaced on every getInstance call and
 * used for every asset read, so getInstance must run with a valid context before any asset-backed
 * method. lightenAsync, smoothSkinAsync and beautifyAsync build their filters on
 * BackgroundExecutor and then call applyFiltersAsync, which refills one shared filter group,
 * filters a copy of the bitmap on that thread and posts success to the callback executor.
 * applyNoseShadow and slimNoseAsync do all their work on the calling thread and post only the
 * success callback. Some filters are cached between calls (lighten, slim nose) while the others
 * are rebuilt on each call.
 */
package com.syneno.photoeffect.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.filter.AdjustPointsFilter;
import com.syneno.photoeffect.beauty.filter.BlurMixFilter;
import com.syneno.photoeffect.beauty.filter.LightenDarkenFilter;
import com.syneno.photoeffect.beauty.filter.RatioPointsFilter;
import com.syneno.photoeffect.beauty.filter.RemoveAcneFilter2;
import com.syneno.photoeffect.beauty.outline.FaceOutlineBlurDrawer;
import com.syneno.photoeffect.beauty.outline.TwoInputRatioFilter;

import java.util.ArrayList;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.filter.GPUImageACNEBinaryImageFilter;
import org.syneno.libbeautiful.filter.GPUImageACNEHighPassImageFilter;
import org.syneno.libbeautiful.filter.GPUImageEnlargeEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageFilterGroupNew;
import org.syneno.libbeautiful.filter.GPUImageLightEyeFilter;
import org.syneno.libbeautiful.filter.GPUImageSmoothSkinFilter;
import org.syneno.libbeautiful.filter.GPUImageWeakPixelInclusionFilter;
import org.syneno.libbeautiful.filter.GPUImageWipeBlackFilter;
import org.syneno.libbeautiful.hair.FacePointsIndexParam;
import org.syneno.libbeautiful.hair.TextReadUtil;
import org.syneno.libbeautiful.util.MathUtil;

public class BeautyFilterManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * release sets it back to null so that the next getInstance creates a fresh one.
     */
    public static volatile BeautyFilterManager instance;

    /**
     * Created on the first applySlimNose call and reused afterwards; its point count is fixed at
     * creation from the length of slimNosePoints.
     */
    private RatioPointsFilter slimNoseFilter;
    /**
     * Cached by getLightenFilter, so every caller gets the same object and only its lighten value
     * changes.
     */
    private LightenDarkenFilter lightenFilter;
    /**
     * Last accepted smooth-skin blend weight. When createSmoothSkinFilter gets a mix outside 0..1,
     * it keeps this value instead, so it starts at 0.3 and otherwise keeps the last valid mix.
     */
    private float smoothMix = 0.3f;
    /**
     * Landmark indices parsed from the slim-nose params asset; null until applySlimNose first
     * runs.
     */
    private int[] slimNosePoints = null;
    /**
     * A single group shared by every applyFiltersAsync call; each call empties it and refills it
     * with that call's filters.
     */
    private GPUImageFilterGroupNew filterGroup = new GPUImageFilterGroupNew(new ArrayList<GPUImageFilter>());
    /**
     * Static and overwritten on every getInstance call, so asset reads use whichever context was
     * passed last; release clears it.
     */
    private static Context appContext;
    /**
     * Replaced with a new instance from the shader asset on every applyNoseShadow call, so no
     * ratio or bitmap carries over.
     */
    private TwoInputRatioFilter noseShadowFilter;

    private BeautyFilterManager() {}

    /**
     * Stores the context even when the instance already exists, and the singleton itself keeps no
     * other reference to it.
     */
    public static BeautyFilterManager getInstance(Context context) {
        appContext = context;
        BeautyFilterManager result = instance;
        if (result == null) {
            // The unlocked check skips synchronization once the instance exists. The re-check
            // inside the lock stops two threads that both saw null from creating two instances.
            synchronized (BeautyFilterManager.class) {
                result = instance;
                if (result == null) {
                    result = new BeautyFilterManager();
                    instance = result;
                }
            }
        }

        return result;
    }

    private void applySlimNose(float ratio) {
        // Reads the landmarks held by the face detector singleton, so detection must already have
        // filled them before a slim-nose call.
        FaceLandmarks landmarks = FaceDetectProcessor.getInstance().landmarks;
        // The first call reads the shader and the index params and sizes the filter to the index
        // count; later calls reuse both and only update the points and the ratio.
        if (slimNoseFilter == null) {
            String fragmentStr = TextReadUtil.readTextFromAsset(appContext
                    , "beauty/slimnose_fragment_shader.glsl");
            String paramStr = TextReadUtil.readTextFromAsset(appContext
                    , "beauty/slimnose_params.txt");
            FacePointsIndexParam param = JSON.parseObject(paramStr
                    , FacePointsIndexParam.class);
            slimNosePoints = param.getPointindexarray();
            slimNoseFilter = new RatioPointsFilter(fragmentStr
                    , slimNosePoints.length);
        }
        if (slimNosePoints != null) {
            // Filter point i gets the landmark at slimNosePoints[i]; for example, with params {a,
            // b}, point 0 gets landmark a and point 1 gets landmark b.
            for (int i = 0; i < slimNosePoints.length; i++) {
                slimNoseFilter.setPoint(i, landmarks.getPoint(slimNosePoints[i]));
            }
        }
        slimNoseFilter.setRatio(ratio);
    }

    private void loadNoseShadow() {
        String noseShadowStr = TextReadUtil.readTextFromAsset(appContext
                , "beauty/change_nose_shadow.glsl");
        noseShadowFilter = new TwoInputRatioFilter(noseShadowStr);
    }

    /**
     * The shader string is fetched on every call but is only used when the cached filter is first
     * built. Because the same object is returned each time, a later call also changes the lighten
     * value of a filter that an earlier caller already holds.
     */
    public LightenDarkenFilter getLightenFilter(float lighten){
        String frag = StringU.beautywhiteshader();
        if (lightenFilter==null) {
            lightenFilter = new LightenDarkenFilter(frag);
        }
        Log.e("tag","lighten:"+lighten);
        lightenFilter.setLighten(lighten);
        return lightenFilter;
    }

    /**
     * Not cached: both assets are read and a new filter is built on every call. If the params
     * parse to null, the index array stays empty and the filter is built with zero points.
     */
    public AdjustPointsFilter createSlimFaceFilter(Context context
            , FaceLandmarks landmarks
            , float ratio, boolean slim, float[] src, float[] dst) {
        String fragStr = TextReadUtil.readTextFromAsset(context
                , "beauty/slimface_fragment_shader.glsl");
        String paramStr = TextReadUtil.readTextFromAsset(context
                , "beauty/slimface_params.txt");
        FacePointsIndexParam param = JSON.parseObject(paramStr
                , FacePointsIndexParam.class);
        int[] indexArray = new int[0];
        if (param != null) {
            indexArray = param.getPointindexarray();
        }
        AdjustPointsFilter downFilter = new AdjustPointsFilter(fragStr, indexArray.length);

        for (int i = 0; i < indexArray.length; i++) {
            downFilter.setPoint(i, landmarks.getPoint(indexArray[i]));
        }

        // With slim true, ratio drives the effect and the adjust ratio is 0. With slim false,
        // ratio is ignored and a fixed 0.05 adjust ratio is used; beautifyAsync passes true, 0.3
        // and {0,0} for both src and dst.
        if (slim) {
            downFilter.setRatio(ratio);
            downFilter.setAdjustRatio(0.0f);
        } else {
            downFilter.setRatio(0.0f);
            downFilter.setAdjustRatio(0.05f);
        }

        downFilter.setAdjustSrc(src);
        downFilter.setAdjustDst(dst);
        return downFilter;
    }

    /**
     * Runs a GPU pass synchronously on the calling thread to build an acne mask, then returns a
     * filter that carries that mask and bitmap2 as extra inputs. src holds interleaved x,y
     * landmark values, and this method reads up to index 99.
     */
    public RemoveAcneFilter2 createRemoveAcneFilter(float[] src
            , Bitmap source, FaceLandmarks landmarks, Bitmap bitmap2) {
        ArrayList<GPUImageFilter> list = new ArrayList<>();
        GPUImageFilterGroupNew group = new GPUImageFilterGroupNew(list);

        String acnehighpassimagefragmentshader = StringU.acnehighpassimagefragmentshader();
        GPUImageACNEHighPassImageFilter acnehighpassimagefilter = new GPUImageACNEHighPassImageFilter(acnehighpassimagefragmentshader);

        // Scale taken from the distance between points (src[86],src[87]) and (src[98],src[99]),
        // times 3.8/480. For example, offsets of 120 and 160 give a distance of 200, so jaw =
        // 200*3.8/480 ≈ 1.583.
        float jawX = (src[98] - src[86]);
        float jawY = (src[99] - src[87]);
        float jaw = (float) Math.sqrt(jawX * jawX + jawY * jawY) * 3.8f / 480.0f;
        // The horizontal size is scaled by height/width. For an 800-wide, 1000-tall source it is
        // 1.583*1000/800 ≈ 1.979, and the vertical size is 1.583. The binary filter and the final
        // filter get the same pair.
        acnehighpassimagefilter.setFaceTexelSize(jaw * source.getHeight() / source.getWidth(), jaw);
        group.addFilter(acnehighpassimagefilter);

        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
        contrastFilter.setContrast(1.5f);
        group.addFilter(contrastFilter);

        String acneBinaryImageFragmentShader = StringU.acnebinaryimagefragmentshader();
        GPUImageACNEBinaryImageFilter acneBinaryImageFilter = new GPUImageACNEBinaryImageFilter(acneBinaryImageFragmentShader);
        acneBinaryImageFilter.setFaceTexelSize(jaw * source.getHeight() / source.getWidth(), jaw);
        group.addFilter(acneBinaryImageFilter);

        // Runs high-pass, then contrast, then binary on source in that order, before the acne
        // filter is built; the result feeds that filter as an extra input.
        Bitmap acneMask = AsyncGpuFliterUtil.filter(source, group);

        String fragStr = StringU.removeacne();
        String paramStr = StringU.removeacneparams();
        TransformFaceParam param = JSON.parseObject(paramStr
                , TransformFaceParam.class);
        int[] indexArray = param.getPointindexarray();
        RemoveAcneFilter2 removeAcneFilter = new RemoveAcneFilter2(fragStr, indexArray.length);
        for (int i = 0; i < indexArray.length; i++) {
            removeAcneFilter.setPoint(i, landmarks.getPoint(indexArray[i]));
        }
        // One texel step in normalized coordinates, e.g. 1/800 = 0.00125 for an 800-pixel-wide
        // source.
        removeAcneFilter.setSingleStepH(1.0f / source.getWidth());
        removeAcneFilter.setSingleStepV(1.0f / source.getHeight());
        removeAcneFilter.setBitmap2(acneMask);
        removeAcneFilter.setBitmap3(bitmap2);
        removeAcneFilter.setTexelSize(jaw * source.getHeight() / source.getWidth(), jaw);
        return removeAcneFilter;
    }

    /**
     * Point indices come from an embedded params string rather than an asset; each index is
     * written to the log as it is set.
     */
    public GPUImageEnlargeEyeFilter createEnlargeEyeFilter(FaceLandmarks landmarks) {
        String fshader = StringU.enlargeeyesfragmentshader();
        String paramStr = StringU.enlargeeyesparams();
        TransformFaceParam param = JSON.parseObject(paramStr, TransformFaceParam.class);
        int[] indexArray = param.getPointindexarray();
        GPUImageEnlargeEyeFilter enlargeEyeFilter = new GPUImageEnlargeEyeFilter(fshader, indexArray.length);
        for (int i = 0; i < indexArray.length; i++) {
            Log.i("luca","i:"+i+"  "+indexArray[i]);
            enlargeEyeFilter.setLocation(i, landmarks.getPoint(indexArray[i]));
        }
        return enlargeEyeFilter;
    }

    /**
     * Moves each of eight contour points per eye toward that eye's centre, keeping 0.86 of the
     * centre-to-point distance. For example, centre x 100 and contour x 150 give 100 + 50*0.86 =
     * 143. src must hold at least 212 values.
     */
    public GPUImageLightEyeFilter createLightEyeFilter(float[] src) {
        String fshader = StringU.lighteyefragmentshader();
        GPUImageLightEyeFilter lightEyeFilter = new GPUImageLightEyeFilter(fshader);

        float lightDistance = 0.86f;

        // eye contour points pulled towards the eye centre (208/209 left, 210/211 right)
        float[] left = new float[]{
                src[208] + (src[104] - src[208]) * lightDistance, src[209] + (src[105] - src[209]) * lightDistance,
                src[208] + (src[106] - src[208]) * lightDistance, src[209] + (src[107] - src[209]) * lightDistance,
                src[208] + (src[144] - src[208]) * lightDistance, src[209] + (src[145] - src[209]) * lightDistance,
                src[208] + (src[108] - src[208]) * lightDistance, src[209] + (src[109] - src[209]) * lightDistance,
                src[208] + (src[110] - src[208]) * lightDistance, src[209] + (src[111] - src[209]) * lightDistance,
                src[208] + (src[112] - src[208]) * lightDistance, src[209] + (src[113] - src[209]) * lightDistance,
                src[208] + (src[146] - src[208]) * lightDistance, src[209] + (src[147] - src[209]) * lightDistance,
                src[208] + (src[114] - src[208]) * lightDistance, src[209] + (src[115] - src[209]) * lightDistance
        };

        // Same eight-point pattern for the second eye, measured from (src[210], src[211]).
        float[] right = new float[]{
                src[210] + (src[116] - src[210]) * lightDistance, src[211] + (src[117] - src[211]) * lightDistance,
                src[210] + (src[118] - src[210]) * lightDistance, src[211] + (src[119] - src[211]) * lightDistance,
                src[210] + (src[150] - src[210]) * lightDistance, src[211] + (src[151] - src[211]) * lightDistance,
                src[210] + (src[120] - src[210]) * lightDistance, src[211] + (src[121] - src[211]) * lightDistance,
                src[210] + (src[122] - src[210]) * lightDistance, src[211] + (src[123] - src[211]) * lightDistance,
                src[210] + (src[124] - src[210]) * lightDistance, src[211] + (src[125] - src[211]) * lightDistance,
                src[210] + (src[152] - src[210]) * lightDistance, src[211] + (src[153] - src[211]) * lightDistance,
                src[210] + (src[126] - src[210]) * lightDistance, src[211] + (src[127] - src[211]) * lightDistance
        };

        lightEyeFilter.setLocation(left, right);
        return lightEyeFilter;
    }

    /**
     * Three GPU passes run synchronously before the filter is built: edge detection on the source,
     * weak-pixel inclusion on that edge result, and a blur of the original source. The blurred and
     * weak-edge bitmaps become the filter's second and third inputs.
     */
    public GPUImageSmoothSkinFilter createSmoothSkinFilter(Bitmap bitmap, float mix) {
        // An out-of-range mix is ignored rather than clamped; for example, 1.5 leaves smoothMix at
        // its previous value.
        if (mix <= 1 && mix >= 0) {
            smoothMix = mix;
        }
        GPUImageSobelEdgeDetection gpuised = new GPUImageSobelEdgeDetection();
        gpuised.setLineSize(MathUtil.range(20, 0.0f, 5.0f));
        Bitmap bitmapDetection = AsyncGpuFliterUtil.filter(bitmap, gpuised);

        GPUImageWeakPixelInclusionFilter weakPixelInclusionFilter = new GPUImageWeakPixelInclusionFilter();
        weakPixelInclusionFilter.setLineSize(MathUtil.range(20, 0.0f, 5.0f));
        Bitmap bitmapWeak = AsyncGpuFliterUtil.filter(bitmapDetection, weakPixelInclusionFilter);


        BlurMixFilter gpuisbf = new BlurMixFilter();
        gpuisbf.setBlurRadius(6.5f);
        // Blurs the original bitmap, not the edge result, so the two extra inputs come from
        // separate branches.
        Bitmap bitmapSmooth = AsyncGpuFliterUtil.filter(bitmap, gpuisbf);


        String fshader = StringU.smoothskinfragmentshader();
        GPUImageSmoothSkinFilter smoothFilter = new GPUImageSmoothSkinFilter(fshader);
        smoothFilter.setBitmap2(bitmapSmooth);
        smoothFilter.setBitmap3(bitmapWeak);
        smoothFilter.setMix2(smoothMix);
        return smoothFilter;
    }

    /**
     * Clears only the static fields. After this, getInstance must be called again with a context
     * before any method that reads assets; filters cached on the old object are not carried over
     * to a new one.
     */
    public void release() {
        instance = null;
        appContext = null;
    }

    /**增白**/
    public void lightenAsync(final float lighten, final Bitmap bitmap, final BeautyCallback callback){
        // Both building the filter and the GPU pass in applyFiltersAsync run on the background
        // executor; only onSuccess is moved to the callback executor.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LightenDarkenFilter filter = getLightenFilter(lighten);
                applyFiltersAsync(callback, bitmap, filter);
            }
        });
    }

    /**
     * Despite the callback style, loading, outline rendering and filtering all happen on the
     * calling thread before return, and onFailure also runs there. The int level is passed through
     * MathUtil.range with bounds 0 and 0.09 before it is set as the ratio.
     */
    public void applyNoseShadow(int noseShadow
            ,final Bitmap bitmap
            , final BeautyCallback callback) {
        loadNoseShadow();
        noseShadowFilter.setRatio(MathUtil.range(noseShadow, 0f, 0.09f));
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The outline drawer works on a mutable ARGB_8888 copy, while the unchanged
                // original is what gets filtered with that outline as the second input.
                Bitmap mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                final FaceOutlineBlurDrawer drawer = new FaceOutlineBlurDrawer(
                        mask);
                Bitmap faceOutline = drawer.render();
                noseShadowFilter.setBitmap(faceOutline);
                final Bitmap filtered = AsyncGpuFliterUtil
                        .filter(bitmap, noseShadowFilter, true);
                BackgroundExecutor.CallbackExecutor.getExecutor().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(filtered);
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void slimNoseAsync(float ratio
            , final Bitmap bitmap, final BeautyCallback callback) {
        // Runs before the try block, so exceptions from asset reading, parsing or landmark lookup
        // here reach the caller instead of onFailure.
        applySlimNose(ratio);
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                final Bitmap filtered = AsyncGpuFliterUtil.filter(mask, slimNoseFilter, false);
                BackgroundExecutor.CallbackExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(filtered);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void smoothSkinAsync(final Bitmap bitmap, final float mix, final BeautyCallback callback) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final GPUImageSmoothSkinFilter filter = createSmoothSkinFilter(bitmap, mix);
                applyFiltersAsync(callback, bitmap, filter);
            }
        });
    }

    /**
     * Builds seven filters in sequence on a background thread, then runs them as one group.
     * srcpoints must hold at least 212 interleaved values, because the light-eye and wipe-black
     * builders read up to index 211. The acne and smooth-skin builders each run their own GPU
     * passes first.
     */
    public void beautifyAsync(final Bitmap bitmap, final FaceLandmarks landmarks, final float[] srcpoints, final Bitmap bitmap2, final BeautyCallback callback) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //磨皮
                GPUImageSmoothSkinFilter smoothfilter = BeautyFilterManager
                        .getInstance(appContext)
                        .createSmoothSkinFilter(bitmap, 0.3f);
                //削脸
                AdjustPointsFilter slimFaceFilter = BeautyFilterManager
                        .getInstance(appContext)
                        .createSlimFaceFilter(appContext, landmarks
                                , 0.3f, true, new float[]{0, 0}, new float[]{0, 0});
                //去痘
                RemoveAcneFilter2 removefilter = BeautyFilterManager
                        .getInstance(appContext)
                        .createRemoveAcneFilter(srcpoints, bitmap, landmarks, bitmap2);
                //美白
                LightenDarkenFilter light = BeautyFilterManager
                        .getInstance(appContext).getLightenFilter(0.77f);
                //大眼
                GPUImageEnlargeEyeFilter enlargeEye = BeautyFilterManager
                        .getInstance(appContext).createEnlargeEyeFilter(landmarks);
                //亮眼
                GPUImageLightEyeFilter lightEye = BeautyFilterManager
                        .getInstance(appContext).createLightEyeFilter(srcpoints);
                //去眼袋
                GPUImageWipeBlackFilter wipefilter = BeautyFilterManager
                        .getInstance(appContext).createWipeBlackFilter(srcpoints);

                // The group applies filters in argument order, so skin smoothing runs first and
                // acne removal last, each taking the previous output.
                applyFiltersAsync(callback, bitmap, smoothfilter
                        , slimFaceFilter
                        , light
                        , enlargeEye
                        , lightEye
                        , wipefilter
                        , removefilter);
            }
        });
    }

    /**
     * Runs on the caller's thread. A null or recycled bitmap gives onFailure there, and so does
     * any exception while copying or filtering. Success is posted to the callback executor with a
     * new bitmap.
     */
    public void applyFiltersAsync(final BeautyCallback callback, final Bitmap bitmap, GPUImageFilter... filters) {
        filterGroup.removeAllFilters();
        for (GPUImageFilter filter : filters) {
            filterGroup.addFilter(filter);
        }
        Log.e("tag",""+filters.length);
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // Filtering a mutable copy leaves the caller's bitmap untouched by this call.
                Bitmap mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                final Bitmap filtered = AsyncGpuFliterUtil.filter(mask, filterGroup, true);
                BackgroundExecutor.CallbackExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(filtered);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Builds five points per eye from landmark pairs: a landmark, two midpoints, a contour point
     * pushed 1.4 times its distance from the eye centre, and another contour point. For example,
     * centre x 100 and contour x 150 give 100 + 50*1.4 = 170.
     */
    public GPUImageWipeBlackFilter createWipeBlackFilter(float src[]) {
        String fshader = StringU.wipeblackfragmentshader();
        GPUImageWipeBlackFilter wipeBlackFilter = new GPUImageWipeBlackFilter(fshader);

        // Skin sample positions are midpoints: between (src[14],src[15]) and (src[110],src[111])
        // on one side, and between (src[50],src[51]) and (src[116],src[117]) on the other.
        PointF leftSkin = new PointF((src[14] + src[110]) / 2, (src[15] + src[111]) / 2);
        PointF rightSkin = new PointF((src[50] + src[116]) / 2, (src[51] + src[117]) / 2);

        float[] left = new float[]{
                src[156], src[157],
                (src[146] + src[164]) / 2, (src[147] + src[165]) / 2,
                (src[14] + src[104]) / 2, (src[15] + src[105]) / 2,
                src[208] + (src[104] - src[208]) * 1.4f, src[209] + (src[105] - src[209]) * 1.4f,
                src[146], src[147]
        };

        float[] right = new float[]{
                src[158], src[159],
                (src[152] + src[166]) / 2, (src[153] + src[167]) / 2,
                (src[50] + src[122]) / 2, (src[51] + src[123]) / 2,
                src[210] + (src[122] - src[210]) * 1.4f, src[211] + (src[123] - src[211]) * 1.4f,
                src[152], src[153]
        };

        wipeBlackFilter.setLocation(left, right);
        float[] leftSkinArray = new float[]{leftSkin.x, leftSkin.y};
        float[] rightSkinArray = new float[]{rightSkin.x, rightSkin.y};
        wipeBlackFilter.setSkinPickPos(leftSkinArray, rightSkinArray);
        return wipeBlackFilter;
    }

    /**
     * onSuccess gets a newly filtered bitmap on the callback executor, while onFailure runs on
     * whichever thread did the work.
     */
    public interface BeautyCallback {
        void onFailure();
        void onSuccess(Bitmap bitmap);
    }
}
