/*
 * Detects faces in a photo on a worker thread and turns the result into shared landmark data and a
 * rendered mask bitmap. start2 resets state, copies the input and runs the Facepp detector. It
 * writes size-relative 106-point sets into allPoints and hands them to FaceLandmarks and
 * FacePoints. It then derives forehead points from a Sobel edge image passed through a binary
 * filter. If landmarks were set, processAcneArea renders a BeautyRenderer result into
 * beautifiedBitmap, and 200 ms later the listener is told on the handler's thread.
 */
package com.syneno.photoeffect.beauty.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.megvii.facepp.sdk.Facepp;
import com.syneno.beauty.photoeffect.R;

import java.nio.ByteBuffer;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.filter.GPUImageExcludeAreaFilter;
import org.syneno.libbeautiful.hair.ForeheadDetection;
import org.syneno.libbeautiful.hair.GPUImageBinaryImageFilter;
import org.syneno.libbeautiful.util.MathUtil;
import org.syneno.libbeautiful.util.StringU;
import org.syneno.libbeautiful.util.TextResourceReader;

public class FaceDetectProcessor {
    static FaceDetectProcessor instance;
    private Facepp.a[] facePoints;
    public FaceLandmarks landmarks;
    private OnProcessedListener listener;
    /**
     * Bound to the Looper of the thread that first calls getInstance, so onProcessed runs there
     * rather than on the detection thread.
     */
    private Handler handler = new Handler();
    public boolean processed = false;
    public boolean acneRemoved = false;
    public Bitmap sourceBitmap;
    /**
     * Holds 212 floats per face, laid out as x0, y0, x1, y1 and so on, with face i starting at i ×
     * 212.
     */
    public float[] allPoints;
    private Context context;
    FacePoints facePoints1;
    public Bitmap beautifiedBitmap;

    //单例模式
    private FaceDetectProcessor(){
    }


    public static FaceDetectProcessor getInstance(){

        if(instance == null){
            synchronized (FaceDetectProcessor.class){
                if(instance==null){
                    instance = new FaceDetectProcessor();
                }
            }
        }
        return instance;
    }
    /**
     * Needs allPoints and landmarks filled by start2. Sets the filter locations from the acne
     * parameter indices. It then renders a mutable ARGB_8888 copy of the bitmap with
     * BeautyRenderer into beautifiedBitmap and sets acneRemoved.
     */
    private void processAcneArea(Bitmap srcBmp){

        Log.i("lucallc","getExclucdeArea_acne_bitmap ");
        float height, width;
        width = srcBmp.getWidth();
        height = srcBmp.getHeight();
        float minBmpSideL = 480;
        //缩放后的结果未被使用
        if(width>minBmpSideL || height>height*minBmpSideL/width) {
            Matrix matrix;
            matrix = new Matrix();
            float scaleRate = minBmpSideL/width;
            matrix.postScale(scaleRate, scaleRate);
            Bitmap to_process = Bitmap.createBitmap(srcBmp, 0, 0, (int) width, (int) height, matrix, true);
        }

        String acne_fragment_shader = StringU.excludedareaacne();
        // The parameter JSON lists landmark indices in order; the values 500 and 501 are slots for
        // the two extrapolated points below, not landmark numbers.
        final TransformFaceParam transformFaceParam = JSON.parseObject(StringU.excludeareaacneparams(),TransformFaceParam.class);
        int[] pointsindex = transformFaceParam.getPointindexarray();
        GPUImageExcludeAreaFilter gpuImageExcludeAreaFilter = new GPUImageExcludeAreaFilter(acne_fragment_shader,pointsindex.length);
        float acne_1X = 0;
        float acne_1Y = 0;
        float acne_2X = 0;
        float acne_2Y = 0;
        // Extends the line from landmark 3 through landmark 0 to four times its length. With
        // landmark 3 at (0.20, 0.50) and landmark 0 at (0.18, 0.40), the point is (0.12, 0.10).
        // The second point does the same from landmark 29 toward landmark 32.
        acne_1X = allPoints[6]+(allPoints[0]-allPoints[6])*4;
        acne_1Y = allPoints[7]+(allPoints[1]-allPoints[7])*4;
        acne_2X = allPoints[58]+(allPoints[64]-allPoints[58])*4;
        acne_2Y = allPoints[59]+(allPoints[65]-allPoints[59])*4;
        for(int i=0;i<pointsindex.length;i++){
            if(pointsindex[i] == 500)
                gpuImageExcludeAreaFilter.setLocation(i,new float[]{acne_1X,acne_1Y});
            else if(pointsindex[i] == 501)
                gpuImageExcludeAreaFilter.setLocation(i,new float[]{acne_2X,acne_2Y});
            else
                gpuImageExcludeAreaFilter.setLocation(i,landmarks.getPoint(pointsindex[i]));
        }
        Log.i("lucallc","getExclucdeArea_acne_bitmap 2");

        // The renderer gets its own mutable copy instead of sourceBitmap.
        Bitmap bmp = srcBmp.copy(Bitmap.Config.ARGB_8888,true);
        beautifiedBitmap = new BeautyRenderer(bmp).render();
        acneRemoved = true;

    }
    /**
     * Call once per photo; the Context is kept so the worker thread can read shader resources.
     */
    public void start2(Context context,Bitmap srcBmp) {
        this.context = context;
        // reset runs before the copy because it recycles sourceBitmap and beautifiedBitmap;
        // running it later would recycle the new copy.
        reset();
        sourceBitmap = srcBmp.copy(Bitmap.Config.ARGB_8888, true);
        //使用子线程检测人脸
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                final Bitmap bitmap = sourceBitmap;
                //face++ 初始化并获取人脸关键点
                Facepp facepp = new Facepp();
                facepp.a(context, com.c.b.a.a.a(context, R.raw.megviifacepp_0_4_7_model));
                Facepp.b faceppConfig = facepp.a();

                faceppConfig.c = 25;
                faceppConfig.a = 100;
                faceppConfig.d = 0;
                facepp.a(faceppConfig);

                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                byte[] bitmapdata = bitmapToBytes(bitmap);

                facePoints = facepp.a(bitmapdata, (int) width, (int) height, 3);
                // With no face, a single zeroed 212-float block is kept, so allPoints is non-null
                // past this point.
                if(facePoints.length==0)
                    allPoints = new float[106*2];
                else
                    allPoints = new float[facePoints.length*(106*2)];

                //将所有人脸轮廓点都记录在allPoints当中
                if (facePoints != null && facePoints.length > 0) {
                    for(int i=0;i<facePoints.length;i++) {
                        facepp.a(facePoints[i], 106);
                        int startindex = i*(106*2);
                        for (int j = 0; j < facePoints[i].h.length; j++) {
                            // Dividing by the bitmap size gives size-relative coordinates: x 360
                            // on a 720-pixel-wide image becomes 0.5.
                            allPoints[startindex+ j*2] = facePoints[i].h[j].x/width;
                            allPoints[startindex+ j*2 + 1] = facePoints[i].h[j].y/height;
                        }
                    }

                    Log.i("luca",""+ allPoints[208]+""+allPoints[209]);
                    Log.i("luca",""+allPoints[92]+""+allPoints[93]);


                    Log.i("luca",""+ allPoints[210]+""+allPoints[211]);
                    Log.i("luca",""+allPoints[148]+""+allPoints[149]);

                    Log.i("luca",""+ allPoints[208]+""+allPoints[209]);



                    if (landmarks == null) {
                        landmarks = FaceLandmarks.getInstance();
                    }
                    if(facePoints1 ==null){
                        facePoints1 = new FacePoints();
                    }
                    // The same allPoints array is passed to both holders, and FaceLandmarks
                    // recomputes its forehead visibility on this call.
                    landmarks.setPoints(allPoints);
                    facePoints1.setPoints(allPoints);
                    GPUImageSobelEdgeDetection sobelEdgeDetectionFilter = new GPUImageSobelEdgeDetection();
                    float sobelSize = MathUtil.range(100, 0.0f, 5.0f);
                    sobelEdgeDetectionFilter.setLineSize(sobelSize);
                    sobelEdgeDetectionFilter.setUseImageOnDraw(true);

                    // Edge image of the whole source photo, thresholded by the binary filter
                    // below; ForeheadDetection reads it together with the face points.
                    Bitmap tmpbmp = AsyncGpuFliterUtil.filter(sourceBitmap , sobelEdgeDetectionFilter);

                    String colorbinaryimage_fragment_shader = TextResourceReader.readTextFileFromResource(FaceDetectProcessor.this.context, R.raw.colorbinaryimage_fragment_shader);
                    GPUImageBinaryImageFilter binaryImageFilter = new GPUImageBinaryImageFilter(colorbinaryimage_fragment_shader);

                    tmpbmp = AsyncGpuFliterUtil.filter(tmpbmp,binaryImageFilter);

                    // Returning here leaves processed false and never posts the listener callback.
                    if (tmpbmp == null) {
                        return;
                    }

                    ForeheadDetection foreheadDetection = ForeheadDetection.create(tmpbmp, facePoints1);
                    //根据描边图求得额头头发边缘的区域点
                    float[] foreheadPoints = foreheadDetection.getForeheadPoints();
                    // These arrays back landmark indices 107 to 117 and 207 to 217 in getPoint.
                    landmarks.setForeheadPoints(foreheadPoints);
                    float[] foreheadPointsCircle = foreheadDetection.getForeheadPointsCircle();
                    landmarks.setForeheadPointsCircle(foreheadPointsCircle);
                }
                // Set even when no face was found. With no face, landmarks stays null after reset,
                // so the acne step is skipped and only the listener is notified.
                processed = true;
                //此处添加去痘处理

                if (landmarks != null) {
                    // Both handlers only log, so a failure in the acne step still lets the
                    // listener be notified; acneRemoved then stays false.
                    try{
                        processAcneArea(sourceBitmap);
                    }catch (Exception e){
                        Log.e("tiqian", "Exception");
                    }//Throwable还能捕获Error
                    catch (Throwable e){
                        Log.e("tiqian", "Throwable");
                    }
                }

                // The listener field is read when the 200 ms delay ends, so a listener set or
                // cleared in between is the one that counts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProcessed();
                        }
                    }
                }, 200);
            }
        });
        thread.start();
    }

    public void setListener(OnProcessedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the pixels in the bitmap's own config; for ARGB_8888 a 100 × 50 bitmap gives 20,000
     * bytes.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Returns 0 until detection has run; reset does not clear facePoints, so the last count
     * remains after a reset.
     */
    public int getFaceCount(){
        return facePoints!=null?facePoints.length:0;
    }

    /**
     * Recycles both bitmaps and nulls them, so a second call does not recycle again. Only this
     * object's landmarks reference is cleared; the FaceLandmarks singleton keeps its earlier
     * points.
     */
    public void reset(){
        if (beautifiedBitmap != null && !beautifiedBitmap.isRecycled()) {
            beautifiedBitmap.recycle();
            beautifiedBitmap = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
            Log.e("tiqian","jiesu");
        }
        processed = false;
        acneRemoved = false;
        landmarks = null;
        allPoints = null;
    }

    public interface OnProcessedListener{
        void onProcessed();
    }
}
