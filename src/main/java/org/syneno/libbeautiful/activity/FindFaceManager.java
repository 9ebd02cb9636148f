/*
 * Keeps one shared analysis of a single image. initFace copies the bitmap, then a background
 * thread passes its raw pixels to the Facepp SDK, writes each returned element's h points into
 * view_points as x,y pairs divided by the bitmap width and height, and wraps them in a FacePoints.
 * When points exist, the thread also builds a mask bitmap with a GPUImageExcludeAreaFilter placed
 * on selected points, and it posts onAllFinish to the listener through mHandler 200 ms later. The
 * flags, points and bitmaps are public fields that other code reads. onDestoryAction recycles and
 * clears them, and initFace calls it only after the previous thread has been joined.
 */
package org.syneno.libbeautiful.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.megvii.facepp.sdk.Facepp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.syneno.libbeautiful.R;
import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.filter.GPUImageExcludeAreaFilter;
import org.syneno.libbeautiful.util.StringU;

public class FindFaceManager {
    public Bitmap src_bitmap;
    public Bitmap exlucdearea_acne_bitmap;

    private Facepp.a[] faces;
    public float[] view_points;
    public FacePoints mFacePoints;

    public boolean isFindFaceFinish = false;
    public boolean isFindAreaFinish = false;


    private static FindFaceManager instance = null;

    public static FindFaceManager getInstance() {
        if (instance == null) {
            synchronized (FindFaceManager.class) {
                if (instance == null) {
                    instance = new FindFaceManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns a one-entry map from the bitmap to use to its scale factor, aiming for a width of
     * 800. A 1600-wide bitmap gives scale 0.5 and a new 800-wide copy. A width of 800 or less
     * returns the same bitmap with the Integer 1, while the scaled branch stores a Float, so
     * readers of the value must accept both types.
     */
    public Map fitBitmap(Bitmap bitmap) {
        Map bitmapAndScale = new HashMap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = 800.0F / (float) width;
        if (scale >= 1.0F) {
            bitmapAndScale.put(bitmap, 1);
        } else {
            matrix.postScale(scale, scale);
            Bitmap new_resize_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            bitmapAndScale.put(new_resize_bitmap, scale);
        }
        return bitmapAndScale;
    }

    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        // getByteCount is rowBytes times height, so the array holds the pixels in the bitmap's own
        // config; for the ARGB_8888 copy made in initFace that is width x height x 4 bytes.
        ByteBuffer b = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(b);
        return b.array();
    }

    public float[] getView_points() {
        return view_points;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one, and onAllFinish is delivered on it.
     */
    private Handler mHandler = new Handler();
    private OnFindFaceListener mListener;


    /**
     * Recycles the mask and the copied source, then clears the flags and point data, so
     * getView_points returns null until detection runs again. faces is left as it was, so
     * getFacesNum still reports the previous count.
     */
    public void onDestoryAction() {
        if (exlucdearea_acne_bitmap != null && !exlucdearea_acne_bitmap.isRecycled()) {
            exlucdearea_acne_bitmap.recycle();
            exlucdearea_acne_bitmap = null;
        }

        if (src_bitmap != null && !src_bitmap.isRecycled()) {
            src_bitmap.recycle();
            src_bitmap = null;
            Log.e("tiqian", "jiesu");
        }
        isFindFaceFinish = false;
        isFindAreaFinish = false;
        mFacePoints = null;
        view_points = null;
    }

    private FindFaceManager() {

    }


    /**
     * Holds the last detection thread so that the next initFace can join it before recycling the
     * bitmap that thread reads.
     */
    private Thread detection;

    /**
     * Waits for a detection still running, then recycles the previous bitmaps and clears the
     * points before copying the new input. The copy is a mutable ARGB_8888 bitmap owned by this
     * manager, so the caller may recycle its own bitmap.
     */
    public void initFace(Context context, Bitmap bitmap) {
        if (detection != null) {
            try {
                // Blocks the calling thread until the previous run, including its mask filtering,
                // has ended.
                detection.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the method goes on without waiting further.
                Thread.currentThread().interrupt();
            }
        }
        onDestoryAction();
        src_bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        detection = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the thread runs; a later initFace replaces it only after
                // joining this thread.
                Bitmap readBitMap = src_bitmap;
                Facepp facepp = new Facepp();
                // Each run builds a new Facepp instance and loads the model from the raw resource
                // before the configuration values are set.
                facepp.a(context, com.c.b.a.a.a(context, R.raw.megviifacepp_0_4_7_model));
                Facepp.b faceppConfig = facepp.a();
                faceppConfig.c = 25;
                faceppConfig.a = 100;
                faceppConfig.d = 0;
                facepp.a(faceppConfig);
                faces = facepp.a(getBytesFromBitmap(readBitMap), readBitMap.getWidth(), readBitMap.getHeight(),
                        3);
                // With an empty result the array still gets 212 zeros, so view_points is non-null
                // after the run, but mFacePoints stays null and no mask is built.
                if (faces.length == 0) {
                    view_points = new float[212];
                } else {
                    // Each element takes a 212-float block: point j goes to base + 2j for x and
                    // base + 2j + 1 for y, scaled to 0..1 by the bitmap size. For element 1 on an
                    // 800x600 bitmap, point 3 at (400, 150) is stored as 0.5 at index 218 and 0.25
                    // at index 219.
                    view_points = new float[faces.length * 212];
                }

                float f_width = (float) readBitMap.getWidth();
                float f_height = (float) readBitMap.getHeight();

                if (faces != null && faces.length > 0) {
                    for (int i = 0; i < faces.length; i++) {
                        facepp.a(faces[i], 106);
                        int base = i * 212;
                        for (int j = 0; j < faces[i].h.length; j++) {
                            view_points[j * 2 + base] = faces[i].h[j].x / f_width;
                            view_points[j * 2 + base + 1] = faces[i].h[j].y / f_height;
                        }

                    }
                    Log.i("luca", "104 x:" + view_points[208] + " y:" + view_points[209]);
                    Log.i("luca", "46 x:" + view_points[92] + " y:" + view_points[93]);
                    Log.i("luca", "105 x:" + view_points[210] + " y:" + view_points[211]);
                    Log.i("luca", "74 x:" + view_points[148] + " y:" + view_points[149]);
                    Log.i("luca", "104 x:" + view_points[208] + " y:" + view_points[209]);

                    // Reused when present; onDestoryAction nulls it, so after initFace it exists
                    // only if this run produced points.
                    if (mFacePoints == null) {
                        mFacePoints = new FacePoints();
                    }
                    mFacePoints.setPoints(view_points);
                }
                // Set even when nothing was found, so this flag alone does not mean points exist.
                isFindFaceFinish = true;
                if (mFacePoints != null) {
                    // Any failure while building the mask is logged and swallowed, so
                    // isFindAreaFinish stays false and the listener is still called.
                    try {
                        getExclucdeArea_acne_bitmap(src_bitmap);
                    } catch (Exception e) {
                        Log.e("tiqian", "Exception");
                    } catch (Throwable throwable) {
                        Log.e("tiqian", "Throwable");
                    }

                }
                // Posted whatever the outcome; the listener is read when the post runs, not when
                // detection started.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAllFinish();
                        }
                    }
                }, 200);


            }
        });
        detection.start();
    }

    private void getExclucdeArea_acne_bitmap(Bitmap bmp) {
        Log.i("lucallc", "getExclucdeArea_acne_bitmap ");
        float width = bmp.getWidth();
        float height = bmp.getHeight();
        float maxSIze = 480;

        // For a positive height both tests reduce to a width above 480, so only wide images
        // shrink: 960x1280 scales by 0.5 to 480x640, while 400x2000 is filtered at full size. The
        // points are normalized, so they still match after scaling.
        if (width > maxSIze || height > maxSIze * height / width) {
            Matrix matrix = new Matrix();
            float scale = maxSIze / width;
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
        }
        String filename = StringU.excludedareaacne();
        String paramjsonstring = StringU.excludeareaacneparams();

        // The JSON lists one entry per filter location, in order: either a FacePoints index or one
        // of the sentinels 500 and 501 handled below.
        int[] pointindexarry = JSON.parseObject(paramjsonstring, TransformFaceParam.class).getPointindexarray();
        GPUImageExcludeAreaFilter filter = new GPUImageExcludeAreaFilter(filename, pointindexarry.length);

        // Extra points pushed outward four times the distance from the neighbouring landmarks
        float ex_update_xpoint = view_points[6] + (view_points[0] - view_points[6]) * 4.0f;
        // Each coordinate is point 3's value plus four times its offset toward point 0. For
        // example, x values of 0.30 and 0.20 give 0.30 - 0.40 = -0.10, so the result can leave the
        // 0..1 range. The second pair does the same from point 29 toward point 32.
        float ex_update_ypoint = view_points[7] + (view_points[1] - view_points[7]) * 4.0f;
        float ex_update_xpoint2 = view_points[58] + (view_points[64] - view_points[58]) * 4.0f;
        float ex_update_ypoint2 = view_points[59] + (view_points[65] - view_points[59]) * 4.0f;


        // Location i takes the first synthesized point for 500, the second for 501, and otherwise
        // what mFacePoints returns for that index. Only the first 212 floats feed the synthesized
        // points.
        for (int i = 0; i < pointindexarry.length; i++) {
            if (pointindexarry[i] == 500) {
                filter.setLocation(i, new float[]{ex_update_xpoint, ex_update_ypoint});
            } else if (pointindexarry[i] == 501) {
                filter.setLocation(i, new float[]{ex_update_xpoint2, ex_update_ypoint2});
            } else {
                filter.setLocation(i, mFacePoints.getPoint(pointindexarry[i]));
            }

        }
        Log.i("lucallc", "getExclucdeArea_acne_bitmap 2");
        // The flag is set only after the filter returns without throwing.
        exlucdearea_acne_bitmap = AsyncGpuFliterUtil.filter(bmp, filter);
        isFindAreaFinish = true;

    }


    /**
     * Zero before any run and for an empty result.
     */
    public int getFacesNum() {
        return faces != null ? faces.length : 0;
    }

    public Facepp.a[] getFaces() {
        return faces;
    }

    public interface OnFindFaceListener {
        void onAllFinish();
    }

    public void setOnFindFaceListener(OnFindFaceListener listener) {
        this.mListener = listener;
    }

    /**
     * Decodes the Uri through the content resolver and returns null on an IOException. Images with
     * a side above 1920 are scaled so that the long side becomes 1920; smaller images with an odd
     * width are scaled uniformly to drop one pixel of width.
     */
    private Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Log.i("lucadecode", "uri:" + uri.toString() + "  uri path:" + uri.getPath());
        Log.i("lucadecode", "width:" + width + "  height:" + height);
        if (width > 1920 || height > 1920) {
            float maxSIze;
            // Landscape keeps maxSIze at 1920, so the scale is 1920/width: 3840x2160 becomes
            // 1920x1080.
            if (width > height) {
                maxSIze = (float) 1920;
                float h = maxSIze * height / width;
            } else {
                // Portrait sets maxSIze to the target width, so the scale equals 1920/height. For
                // 1002x3840, w = 501 is odd and drops to 500, so the scale becomes 500/1002.
                maxSIze = (float) 1920;
                float w = maxSIze * width / height;
                maxSIze = w;
                if (w % 2 == 1) {
                    w = w - 1;
                    maxSIze = w;
                }
            }
            Matrix matrix = new Matrix();
            float scale = maxSIze / width;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        } else if (width % 2 == 1) {
            float neww = width - 1;
            Matrix matrix = new Matrix();
            float scale = neww / width;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
            Log.i("lucalc", "ori_scale_bmp" + " width:" + bitmap.getWidth() + "  height:" + bitmap.getHeight());
        }
        Log.i("lucadecode", "ori_scale_bmp" + " width:" + bitmap.getWidth() + "  height:" + bitmap.getHeight());
        return bitmap;
    }


}
