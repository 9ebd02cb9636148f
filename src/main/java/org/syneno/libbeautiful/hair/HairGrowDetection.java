/*
 * Marks connected pixel regions in a mutable copy of a face photo, painting the regions it accepts
 * as skin blue and as hair red. It is guided by a face-region mask bitmap and by landmark
 * coordinates given as fractions of the bitmap size. executeAsyncDetect starts a worker thread
 * whose step order matters. It derives a pixel direction vector from landmarks 49→43 and a
 * sampling radius, averages two skin reference colors, and flood-fills skin from seeds beyond
 * landmark 43. It then averages hair reference colors along short segments, takes the lowest
 * channel of the first as minChannel, and flood-fills hair from points along further segments. The
 * reference lists, minChannel and direction are shared state set by earlier steps, painted marker
 * colors stop later fills from re-entering pixels, and the painted bitmap reaches the listener on
 * the main looper.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.util.MathUtil;

/**
 * Each instance holds working copies of its two bitmaps plus state that the worker fills step by
 * step; the private methods depend on that state having been set in executeAsyncDetect's order.
 */
public class HairGrowDetection {
    /**
     * Working copy that is both read for colors and painted with markers, blue for skin and red
     * for hair; it is the bitmap handed to the listener, and its markers also change what later
     * color reads see.
     */
    private Bitmap mSrcBitmap;
    /**
     * Mask read at the same (x,y) as the source: green-dominant pixels limit where skin may be
     * picked, and pixels with every channel above 125 block hair growth.
     */
    private Bitmap mFaceRegionBitmap;
    /**
     * Pixel size of the source copy; every bounds check in checkIsInBmp and every landmark scaling
     * uses these values, not the mask's size.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Landmarks; getPoint(i) yields [x,y] as fractions, which every caller multiplies by mWidth
     * and mHeight to get pixels.
     */
    private FacePoints mFacePoints;

    public HairGrowDetection(Bitmap srcBitmap, Bitmap faceRegionBitmap, FacePoints points) {

        // copy(ARGB_8888, true) returns mutable bitmaps, so setPixel works on them and the
        // caller's bitmaps are not painted.
        mSrcBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mFaceRegionBitmap = faceRegionBitmap.copy(Bitmap.Config.ARGB_8888, true);

        mWidth = mSrcBitmap.getWidth();
        mHeight = mSrcBitmap.getHeight();


        Log.i("hairdbg","mFaceRegionBitmap w:"+mFaceRegionBitmap.getWidth()+
                "  mSrcBitmap w:"+mSrcBitmap.getWidth());

        mFacePoints = points;

    }

    /**
     *  检测发际线算点法
     * @param num   标定的有效点
     */
    private int[] avgColorHairLine(int x_z, int y_z, int x_p, int y_p, int num)
    {
        // Averages the RGB of num points spaced evenly from (x_z,y_z) toward (x_p,y_p); the step
        // is one num-th of the span and i stops at num-1, so the end point itself is never
        // sampled.
        float[] temp = new float[2];

        // E.g. start (100,200), end (110,180), num 10: the step is (1,-2) and the samples are
        // (100,200), (101,198) … (109,182).
        float length = (x_p - x_z) / (1.0f * num);
        float high = (y_p - y_z) / (1.0f * num);

        int count = 0;
        int b_sum = 0;
        int g_sum = 0;
        int r_sum = 0;

        for(int i=0;i<num;i++)
        {
            temp[0] = x_z + length * i;//x坐标
            temp[1] = y_z + high * i;//y坐标

            // Casting truncates toward zero, so a coordinate of -0.6 becomes 0 and counts as
            // inside; other out-of-bitmap samples are skipped rather than clamped, so count can be
            // below num.
            if(checkIsInBmp((int)temp[0],(int)temp[1]))
            {
                int color = mSrcBitmap.getPixel((int)temp[0],(int)temp[1]);
                //进行赋值

                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                r_sum += r;
                g_sum += g;
                b_sum += b;
                count++;
            }
        }

        // Null when every sample fell outside; callers drop null results instead of storing them.
        if(count == 0) return null;

        // Channel means truncate, e.g. a red sum of 305 over 3 samples gives 101.
        return new int[]{r_sum/count,g_sum/count,b_sum/count};
    }

    /**
     * Hair reference colors, one {r,g,b} per segment that had an in-bitmap sample;
     * isNormalHairColor accepts a pixel that matches any entry.
     */
    private ArrayList<int[]> listAvgHairColor = new ArrayList<>();
    /**
     *  核心，真实使用
     */
    private void avgHairColor()
    {
        // Samples nine short segments, each starting at a landmark or the midpoint of two and
        // running along the direction vector between fractions of its length. This runs after
        // growSkin, so samples that land on pixels already painted blue feed blue into the
        // averages.
        float[] p = new float[2];

        int[] t3;
        {
            {
                // With direction (0,-100) px and landmark 212 at pixel (500,300), the segment
                // starts at (500,278) and ends at (500,240).
                p[0] = directionX*0.22f+mFacePoints.getPoint(212)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(212)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.6f+mFacePoints.getPoint(212)[0]*mWidth;
                p[1] = directionY*0.6f+mFacePoints.getPoint(212)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t0 = avgColorHairLine(x_s,y_s,x_e,y_e,10);

                if(t0!=null) listAvgHairColor.add(t0);
            }

            {
                // Midpoint of landmarks 211 and 212 in pixels, offset from 0.22 to 0.65 of the
                // direction.
                p[0] = directionX*0.22f+(mFacePoints.getPoint(211)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.22f+(mFacePoints.getPoint(211)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.65f+(mFacePoints.getPoint(211)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.65f+(mFacePoints.getPoint(211)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t1 = avgColorHairLine(x_s,y_s,x_e,y_e,10);

                if(t1!=null) listAvgHairColor.add(t1);
            }

            {
                p[0] = directionX*0.22f+(mFacePoints.getPoint(213)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.22f+(mFacePoints.getPoint(213)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.65f+(mFacePoints.getPoint(213)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.65f+(mFacePoints.getPoint(213)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                int[] t2 = avgColorHairLine(x_s,y_s,x_e,y_e,10);

                if(t2!=null) listAvgHairColor.add(t2);
            }

            {
                p[0] = directionX*0.22f+mFacePoints.getPoint(211)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(211)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(211)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(211)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                // t3 is declared outside the blocks because its average, from landmark 211, later
                // picks maxChannel; it stays null if that segment had no in-bitmap sample.
                t3 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t3!=null) listAvgHairColor.add(t3);
            }

            {
                p[0] = directionX*0.22f+mFacePoints.getPoint(213)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(213)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(213)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(213)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t4 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t4!=null) listAvgHairColor.add(t4);
            }

            {
                // Landmarks 210 and 214 start farther out, at 0.33 of the direction, and take only
                // 5 samples.
                p[0] = directionX*0.33f+mFacePoints.getPoint(210)[0]*mWidth;
                p[1] = directionY*0.33f+mFacePoints.getPoint(210)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(210)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(210)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t5 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t5!=null) listAvgHairColor.add(t5);
            }

            {
                p[0] = directionX*0.33f+mFacePoints.getPoint(214)[0]*mWidth;
                p[1] = directionY*0.33f+mFacePoints.getPoint(214)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(214)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(214)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t6 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t6!=null) listAvgHairColor.add(t6);
            }

            {
                // Landmarks 209 and 215 sample the narrow band between 0.5 and 0.63 of the
                // direction.
                p[0] = directionX*0.5f+mFacePoints.getPoint(209)[0]*mWidth;
                p[1] = directionY*0.5f+mFacePoints.getPoint(209)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.63f+mFacePoints.getPoint(209)[0]*mWidth;
                p[1] = directionY*0.63f+mFacePoints.getPoint(209)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t7 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t7!=null) listAvgHairColor.add(t7);
            }

            {
                p[0] = directionX*0.5f+mFacePoints.getPoint(215)[0]*mWidth;
                p[1] = directionY*0.5f+mFacePoints.getPoint(215)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.63f+mFacePoints.getPoint(215)[0]*mWidth;
                p[1] = directionY*0.63f+mFacePoints.getPoint(215)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                int[] t8 = avgColorHairLine(x_s,y_s,x_e,y_e,5);

                if(t8!=null) listAvgHairColor.add(t8);
            }

            // Skipped when every segment fell outside the bitmap, which leaves minChannel at its
            // default 2 and maxChannel at 0.
            if(listAvgHairColor!=null&&listAvgHairColor.size()>0)
            {
                int[] mH = listAvgHairColor.get(0);

                // The lowest channel of the first reference decides which channel isHairArea
                // loosens and which two channels isNormalHairColor compares; e.g. {60,45,50} gives
                // 1 (green).
                int id = findMinArray(mH);

                // findMaxArray returns 0 for a null t3.
                int id_max=findMaxArray(t3);

                minChannel = id;
                maxChannel = id_max;

                Log.i("hairdbgchannel","最小通道："+minChannel);
                Log.i("hairdbgchannel","最大通道："+maxChannel);
            }
        }

    }


    /**
     * Set by avgHairColor. isNormalHairColor skips this channel and isHairArea allows it 1.5 times
     * the tolerance; any value outside 0–2 would make both tests reject every pixel.
     */
    private int minChannel = 2;//最小通道值：0,1,2分别为R,G,B
    /**
     * Index of the highest channel of the landmark-211 reference, or 0 when that reference is
     * null.
     */
    private int maxChannel = 0;//最大通道值：0,1,2分别为R,G,B
    private int findMinArray(int[] a)
    {
        // Starting at min 255 with id 2 means a color whose channels are all 255 reports 2; the
        // strict < keeps the first index on ties, e.g. {70,40,40} gives 1.
        int id = 2;
        int min = 255;

        for(int i=0;i<a.length;i++)
        {
            if(a[i]<min)
            {
                min = a[i];
                id=i;
            }
        }

        return id;
    }

    private int findMaxArray(int[] a)
    {
        // Null yields 0. Starting max at 0 with a strict > also yields 0 when all channels are 0,
        // and keeps the first index on ties.
        if(a == null) return 0;

        int id = 0;
        int max = 0;

        for(int i=0;i<a.length;i++)
        {
            if(a[i]>max)
            {
                max = a[i];
                id=i;
            }
        }

        return id;
    }

    /**
     * 核心，真正使用
     */
    private void growHair()
    {
        // Seeds hair fills from points along segments. The first nine use avgHairColor's landmarks
        // with partly different spans (210/214 from 0.43, 209/215 from 0.53, and 10 samples on
        // 211/213). Eight more add side and ear seeds. Each seed runs its own fill in markHair,
        // and red painted by earlier seeds keeps later fills out of those pixels.
        float[] p = new float[2];

        {
            {
                p[0] = directionX*0.22f+mFacePoints.getPoint(212)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(212)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.6f+mFacePoints.getPoint(212)[0]*mWidth;
                p[1] = directionY*0.6f+mFacePoints.getPoint(212)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,10);

            }

            {
                p[0] = directionX*0.22f+(mFacePoints.getPoint(211)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.22f+(mFacePoints.getPoint(211)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.65f+(mFacePoints.getPoint(211)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.65f+(mFacePoints.getPoint(211)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,10);
            }

            {
                p[0] = directionX*0.22f+(mFacePoints.getPoint(213)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.22f+(mFacePoints.getPoint(213)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.65f+(mFacePoints.getPoint(213)[0]+mFacePoints.getPoint(212)[0])/2.0f*mWidth;
                p[1] = directionY*0.65f+(mFacePoints.getPoint(213)[1]+mFacePoints.getPoint(212)[1])/2.0f*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,10);
            }

            {
                p[0] = directionX*0.22f+mFacePoints.getPoint(211)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(211)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(211)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(211)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,10);
            }

            {
                p[0] = directionX*0.22f+mFacePoints.getPoint(213)[0]*mWidth;
                p[1] = directionY*0.22f+mFacePoints.getPoint(213)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(213)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(213)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,10);
            }

            {
                p[0] = directionX*0.43f+mFacePoints.getPoint(210)[0]*mWidth;
                p[1] = directionY*0.43f+mFacePoints.getPoint(210)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(210)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(210)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                p[0] = directionX*0.43f+mFacePoints.getPoint(214)[0]*mWidth;
                p[1] = directionY*0.43f+mFacePoints.getPoint(214)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.53f+mFacePoints.getPoint(214)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(214)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                p[0] = directionX*0.53f+mFacePoints.getPoint(209)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(209)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.63f+mFacePoints.getPoint(209)[0]*mWidth;
                p[1] = directionY*0.63f+mFacePoints.getPoint(209)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                p[0] = directionX*0.53f+mFacePoints.getPoint(215)[0]*mWidth;
                p[1] = directionY*0.53f+mFacePoints.getPoint(215)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                p[0] = directionX*0.63f+mFacePoints.getPoint(215)[0]*mWidth;
                p[1] = directionY*0.63f+mFacePoints.getPoint(215)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }


            {
                // Pushes landmark 0 outward, away from landmark 43, by 4%–8% of the 43→0 vector,
                // then shifts by half the direction; e.g. landmark 0 at (100,300), landmark 43 at
                // (300,300) and direction (0,-100) give start (92,250) and end (84,250).
                float startRatio = 0.04f;
                p[0] = startRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.5f;
                p[1] = startRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.5f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.08f;
                p[0] = endRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.5f;
                p[1] = endRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.5f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                // Same construction for landmark 32, still measured from landmark 43.
                float startRatio = 0.04f;
                p[0] = startRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.5f;
                p[1] = startRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.5f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.08f;
                p[0] = endRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.5f;
                p[1] = endRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.5f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                // Repeats the side seeds at 0.4 of the direction.
                float startRatio = 0.04f;
                p[0] = startRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.4f;
                p[1] = startRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.4f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.08f;
                p[0] = endRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.4f;
                p[1] = endRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.4f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                float startRatio = 0.04f;
                p[0] = startRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.4f;
                p[1] = startRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.4f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.08f;
                p[0] = endRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.4f;
                p[1] = endRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.4f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                // A third row at 0.3 of the direction, with a wider span of 5%–10%.
                float startRatio = 0.05f;
                p[0] = startRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.3f;
                p[1] = startRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.3f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.1f;
                p[0] = endRatio*(mFacePoints.getPoint(0)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(0)[0]*mWidth + directionX*0.3f;
                p[1] = endRatio*(mFacePoints.getPoint(0)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(0)[1]*mHeight + directionY*0.3f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                float startRatio = 0.05f;
                p[0] = startRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.3f;
                p[1] = startRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.3f;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.1f;
                p[0] = endRatio*(mFacePoints.getPoint(32)[0]*mWidth - mFacePoints.getPoint(43)[0]*mWidth) +
                        mFacePoints.getPoint(32)[0]*mWidth + directionX*0.3f;
                p[1] = endRatio*(mFacePoints.getPoint(32)[1]*mHeight - mFacePoints.getPoint(43)[1]*mHeight) +
                        mFacePoints.getPoint(32)[1]*mHeight + directionY*0.3f;
                int x_e = (int)p[0];
                int y_e = (int)p[1];
                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            //耳朵
            {
                // No direction offset here: the points lie 60% to 90% beyond landmark 11 along the
                // line from landmark 93 through 11; e.g. 11 at (200,400) and 93 at (400,400) give
                // start (80,400) and end (20,400).
                float startRatio = 0.6f;
                p[0] = startRatio*(mFacePoints.getPoint(11)[0]*mWidth - mFacePoints.getPoint(93)[0]*mWidth) +
                        mFacePoints.getPoint(11)[0]*mWidth;
                p[1] = startRatio*(mFacePoints.getPoint(11)[1]*mHeight - mFacePoints.getPoint(93)[1]*mHeight) +
                        mFacePoints.getPoint(11)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.9f;
                p[0] = endRatio*(mFacePoints.getPoint(11)[0]*mWidth - mFacePoints.getPoint(93)[0]*mWidth) +
                        mFacePoints.getPoint(11)[0]*mWidth;
                p[1] = endRatio*(mFacePoints.getPoint(11)[1]*mHeight - mFacePoints.getPoint(93)[1]*mHeight) +
                        mFacePoints.getPoint(11)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                growHairLine(x_s,y_s,x_e,y_e,5);
            }

            {
                // Same extension for landmark 21 relative to landmark 93.
                float startRatio = 0.6f;
                p[0] = startRatio*(mFacePoints.getPoint(21)[0]*mWidth - mFacePoints.getPoint(93)[0]*mWidth) +
                        mFacePoints.getPoint(21)[0]*mWidth;
                p[1] = startRatio*(mFacePoints.getPoint(21)[1]*mHeight - mFacePoints.getPoint(93)[1]*mHeight) +
                        mFacePoints.getPoint(21)[1]*mHeight;
                int x_s = (int)p[0];
                int y_s = (int)p[1];

                float endRatio = 0.9f;
                p[0] = endRatio*(mFacePoints.getPoint(21)[0]*mWidth - mFacePoints.getPoint(93)[0]*mWidth) +
                        mFacePoints.getPoint(21)[0]*mWidth;
                p[1] = endRatio*(mFacePoints.getPoint(21)[1]*mHeight - mFacePoints.getPoint(93)[1]*mHeight) +
                        mFacePoints.getPoint(21)[1]*mHeight;
                int x_e = (int)p[0];
                int y_e = (int)p[1];

                growHairLine(x_s,y_s,x_e,y_e,5);
            }

        }//end

    }

    private void growHairLine(int x_z, int y_z, int x_p, int y_p, int num)
    {

        // Same spacing as avgColorHairLine, with the end point excluded, but each point goes to
        // markHair, which skips points outside the bitmap.
        float length = (x_p - x_z) / (1.0f * num);
        float high = (y_p - y_z) / (1.0f * num);

        for (int i = 0; i < num; i++) {
            float[] temp = new float[2];
            temp[0] = x_z + length * i;//x坐标
            temp[1] = y_z + high * i;//y坐标
            markHair((int)temp[0],(int)temp[1]);
        }

    }

    //growSkin
    //取开始锚点方法 TODO
    private void growSkin()
    {

        //取直脸部上的，挨着hairline点 TODO
        float[] point = new float[2];
        // The first seed sits 0.7 of the direction beyond landmark 43, and it only floods if
        // checkIsVaildSkinPickPoint accepts the seed itself.
        point[0] = directionX*0.7f+mFacePoints.getPoint(43)[0]*mWidth;
        point[1] = directionY*0.7f+mFacePoints.getPoint(43)[1]*mHeight;
        int x = (int)point[0];
        int y = (int)point[1];

        // Negative coordinates end the method without trying the backup seed.
        if (x < 0 || y < 0) {
            return ;
        }

        if (checkIsInBmp(x,y)) {
            int color = mSrcBitmap.getPixel(x,y);
            //判断是不是可用点
            if (checkIsVaildSkinPickPoint(x,y,color,false)) {
                    markSkin(x,y,false);

            }

        } else {
            // An off-bitmap first seed also ends the method, while an in-bitmap seed that fails
            // the pick test still falls through to the backup.
            return ;
        }


        //备用点 TODO
        point[0] = directionX*1.0f+mFacePoints.getPoint(43)[0]*mWidth;
        // The backup seed lies a full direction length beyond landmark 43. If the first fill
        // already painted it blue, checkIsVaildSkinPickPoint rejects it.
        point[1] = directionY*1.0f+mFacePoints.getPoint(43)[1]*mHeight;
        x = (int)point[0];
        y = (int)point[1];

        if (x < 0 || y < 0) {
            return ;
        }

        if (checkIsInBmp(x,y)) {
            int color = mSrcBitmap.getPixel(x,y);
            //判断是不是可用点
            if (checkIsVaildSkinPickPoint(x,y,color,false)) {
                markSkin(x,y,false);

            }

        }


    }
    /**
     * Skin reference colors from avgSkinColor; isNormalSkinColor accepts a pixel close to any
     * entry, and with no entries every skin test fails.
     */
    private ArrayList<int[]> listAvgSkinColor = new ArrayList<>();
    /**
     * Half-width of the square sampled by countAvgColor; it is 0 until the worker sets it from
     * landmark distance, with a floor of 1.
     */
    private int skinAvgColorRect = 0;//获取皮肤选点取样点的半径
    private void avgSkinColor()
    {
        // The sample center is the midpoint of landmarks 82 and 3, in pixels.
        int x_s = (int)((mFacePoints.getPoint(82)[0]+mFacePoints.getPoint(3)[0])/2.0f*mWidth);
        int y_s = (int)((mFacePoints.getPoint(82)[1]+mFacePoints.getPoint(3)[1])/2.0f*mHeight);

        //取皮肤参考色，用于以后皮肤区域判定
        int [] temp = countAvgColor(x_s,y_s,skinAvgColorRect,mSrcBitmap);
        if (temp != null) listAvgSkinColor.add(temp);

        // Second center, the midpoint of landmarks 83 and 29, sampled the same way.
        x_s = (int)((mFacePoints.getPoint(83)[0]+mFacePoints.getPoint(29)[0])/2.0f*mWidth);
        y_s = (int)((mFacePoints.getPoint(83)[1]+mFacePoints.getPoint(29)[1])/2.0f*mHeight);

        //TODO 另一个锚点
        temp = countAvgColor(x_s,y_s,skinAvgColorRect,mSrcBitmap);
        if (temp != null) listAvgSkinColor.add(temp);


    }

    /**
     * 皮肤选点取色策略
     */
    private boolean checkIsVaildSkinPickPoint(int x, int y, int color, boolean isFromColorGuess)
    {

        // Accepts a pixel only if it lies within the source bounds, its mask pixel is
        // green-dominant, it is not already blue, and its diagonal neighbours have a similar
        // color.
        if (!checkIsInBmp(x,y)) {
            return false;
        }

        // The forehead test requires r<125, b<125 and g>125 in mFaceRegionBitmap at the same
        // coordinates.
        if (!isForeheadMaskColor(mFaceRegionBitmap.getPixel(x,y))) {
            //取点限制于face区域，算法需要确定 TODO
            return false;
        }


        // The candidate's channels, compared below against each diagonal neighbour.
        int r0 = Color.red(color);
        int g0 = Color.green(color);
        int b0 = Color.blue(color);
        if (isFaceMarkColor(mFaceRegionBitmap.getPixel(x,y))||isFromColorGuess) {
            if (isSkinMarkColor(color)) {
                //已染色不要重复,主要防止选点复用可能 TODO
                return false;
            }
            //判断周围点是否也是皮肤点，假设属于皮肤颜色一致为皮肤区间内 TODO
            for (int i = -1; i <= 1; i+=2) {
                for (int j = -1; j <=1; j+=2) {
                    // Only the four diagonal neighbours are visited, since i and j step by 2 over
                    // -1 and 1; neighbours outside the bitmap are skipped.
                    int xi = x+i;
                    int yi = y+j;

                    if (!checkIsInBmp(xi,yi)) {
                        continue;
                    }

                    int c = mSrcBitmap.getPixel(xi,yi);
                    int r = Color.red(c);
                    int g = Color.green(c);
                    int b = Color.blue(c);

                    // A neighbour already painted blue is ignored; any other neighbour must be
                    // within 4 on every channel, e.g. candidate (180,140,120) with neighbour
                    // (183,143,126) fails on blue, which differs by 6.
                    if (!isSkinMarkColor(c)&& (Math.abs(r-r0)>4||

                            Math.abs(g-g0)>4||
                            Math.abs(b-b0)>4)) {
                        //周围肤色需要统一 TODO 假设4为相相对10%误差
                        return false;
                    }
                }
            }
        }else{
            return false;
        }
        return true;
    }


    private boolean checkIsInBmp(int x, int y)
    {
        // Bounds are half-open: valid x runs from 0 to mWidth-1 and y from 0 to mHeight-1, both
        // taken from the source copy.
        return !(x < 0 || x >=mWidth|| y < 0 || y >= mHeight);
    }

    private int[] countAvgColor(int x_z, int y_z, int rect, Bitmap colorBitmap)
    {
        // Averages a square reaching rect pixels each way from (x_z,y_z), sampling every n-th
        // pixel, where n is rect/4 truncated and at least 1.
        int x_p = x_z;
        int y_p = y_z;
        int r = rect;
        // E.g. rect 54 gives n 13 and offsets -54, -41, …, 50, so 9 per axis and 81 samples; rect
        // 3 gives n 0, raised to 1, so all 49 pixels are sampled.
        int n = (int)(r /4.0f);//4为工程取值 TODO
        if(n == 0) n = 1;

        int count = 0;
        int sum_r = 0;
        int sum_g = 0;
        int sum_b = 0;

        Log.i("hairdbgradius","r:"+r+" step:"+n);
        for (int i = -r; i <= r; i+=n) {
            for (int j = -r; j <= r; j+=n) {
                int x = x_p+i;
                int y = y_p+j;

                // Off-bitmap samples are skipped, so a center near an edge averages fewer pixels;
                // if none remain the result is null.
                if(!checkIsInBmp(x,y)) continue;

                int color = colorBitmap.getPixel(x,y);
                //根据color进行赋值

                int r0 = Color.red(color);
                int g0= Color.green(color);
                int b0 = Color.blue(color);

                sum_r += r0;
                sum_g += g0;
                sum_b += b0;
                count++;

            }
        }

        if (count == 0) {
            return null;
        }

        return new int[]{sum_r/count,sum_g/count,sum_b/count};

    }

    /**
     * 只处理皮肤区域，从起始点向8邻域扩展并染色
     * @param x
     * @param y
     * @param isFromColorGuess
     */
    private void markSkin(int x, int y, boolean isFromColorGuess)
    {

        // Breadth-first fill: addLast with removeFirst makes the list a FIFO queue. Each accepted
        // pixel is painted blue as it is queued, and isSkinArea rejects blue, so no pixel is
        // queued twice.
        LinkedList<Point> unchecked = new LinkedList<Point>();

        if (checkIsInBmp(x,y)) {
            unchecked.addLast(new Point(x,y));
            // The seed is painted without a test of its own; growSkin checks it with
            // checkIsVaildSkinPickPoint before calling.
            mSrcBitmap.setPixel(x,y,Color.BLUE);
        }

        while (unchecked.size()>0){
            //先出栈，再添加进栈
            Point currentPt = unchecked.removeFirst();

            x = currentPt.x;
            y = currentPt.y;

            //判断准则，一定要根据face mask参数来判定 TODO
            // 1.是否是直接区域 2.是否是染色区域无需重复 3.定标区域是否处于均匀分布中，确定参考判定
            int currentColor = 0;
            // The full 3×3 block is scanned, including the center, which is already blue and so is
            // rejected.
            for (int i = -1; i <=1 ; i++) {
                for (int j = -1; j <=1 ; j++) {
                    int x_ = x+i;
                    int y_ = y+j;
                    if(!checkIsInBmp(x_,y_)) continue;
                    currentColor = mSrcBitmap.getPixel(x_,y_);
                    //染色皮肤色不再进行有效判断已行过 TODO
                    if(isSkinArea(x_,y_,currentColor,isFromColorGuess))
                    {
                        unchecked.addLast(new Point(x_,y_));
                        mSrcBitmap.setPixel(x_,y_,Color.BLUE);
                    }

                }
            }


        }

        return;
    }

    //是否属于皮肤的点，3个参数见TODO注释
    private boolean isSkinArea(int x, int y, int color, boolean isFromColorGuess) {

        // Order matters: the blue check comes first so painted pixels stop the fill, then the
        // reference-color range, then the mask and neighbour test.
        if(isSkinMarkColor(color)) return false;//已染过不染

        if(isNormalSkinColor(color)) {
            if (checkIsVaildSkinPickPoint( x,  y,  color,  isFromColorGuess)) {
                return true;
            }
        }

        return  false;

    }

    //判定是否是范围内的皮肤色
    private boolean isNormalSkinColor(int c)
    {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);

        // Only red and green are compared, each within 60 of a reference; e.g. reference
        // (200,150,130) accepts (150,190,0) but not (139,150,130).
        if(listAvgSkinColor!=null&&listAvgSkinColor.size()>0) {

            for (int[] color_param : listAvgSkinColor) {
                //两组参考色，范围允差取值 TODO
                if (Math.abs(color_param[0]-r)<60&&Math.abs(color_param[1]-g)<60) {
                    return true;
                }
            }
        }

        return false;
    }

    //判定是否是染色的皮肤
    private boolean isSkinMarkColor(int c)
    {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);

        // Color.BLUE (0,0,255) passes, but so does any unpainted pixel with r<125, g<125 and
        // b>125, which both fills then treat as already marked.
        if (r<125 && g< 125 && b > 125) return true;//定标为BLUE，可更改

        return false;
    }

    private boolean isFaceMarkColor(int c)
    {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);

        // Only green is tested; red and blue do not affect the result.
        if (g > 125) return true;//GREEN区域 TODO 需要确定,可能为黑脸，需要修改

        return false;
    }

    private boolean isForeheadMaskColor(int c)
    {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);

        // Red or blue at 125 or above rejects before green is checked, so (0,200,0) passes and
        // (200,200,0) does not.
        if (r >= 125 || b >= 125)  return  false;

        if (g > 125)  return true;//分割mask,确定bitmap模板 TODO

        return false;

    }

    //判定white face core， face的锚点算法 TODO
    private boolean isFaceCoreColor(int c)
    {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);

        // All three channels must be above 125; in isHairArea a mask pixel like this blocks hair
        // growth.
        if (r > 125 && g > 125 && b > 125) return true;//白脸区域 TODO 需要确定

        return false;
    }


    /**
     * When true, markHair paints only its seed instead of flooding; it is false by default.
     */
    private boolean isOnlyPoint = false;
    /**
     *  染发点算法，主要使用
     * @param x
     * @param y
     */
    private void markHair(int x, int y)
    {
        // Breadth-first fill from (x,y) over the 8 neighbours, painting accepted pixels red as
        // they are queued. Every neighbour is compared with color0, the seed's color, not with the
        // pixel it was reached from, so the region stays within a fixed color distance of the
        // seed.
        LinkedList<Point> unchecked = new LinkedList<Point>();

        if (checkIsInBmp(x,y)) {
            //原始化选取点，源头确定
            int color0 = mSrcBitmap.getPixel(x,y);//是否是皮肤色，染色不重复，查找皮肤点，需要有效保证 TODO
            // Seeds whose color fails the hair reference test start nothing, so with an empty
            // listAvgHairColor no hair is marked.
            if(!isNormalHairColor(color0)) return;//color0 是否经受限制，是颜色点判定点，不限制的话异常点会影响选点？确定参数 TODO


            if(isOnlyPoint)
            {
                mSrcBitmap.setPixel(x,y,Color.RED);
            }
            else
            {
                mSrcBitmap.setPixel(x,y,Color.RED);
                unchecked.addLast(new Point(x,y));
                while (unchecked.size()>0){
                    //先出栈，再添加进栈
                    Point currentPt = unchecked.removeFirst();

                    x = currentPt.x;
                    y = currentPt.y;

                    //爬点规则，8气泡操作，算法核心，需要判定是否是连续region,假设dist 25?? TODO
                    for (int i = -1; i <=1 ; i++) {
                        for (int j = -1; j <=1 ; j++) {
                            if (i == 0 && j == 0) continue;

                            int x_ = x+i;
                            int y_ = y+j;
                            if(!checkIsInBmp(x_,y_)) continue;
                            // Red is painted before queueing, so isHairArea rejects the pixel on
                            // later visits and no pixel is queued twice.
                            if(isHairArea(color0,x_,y_,1.0f))
                            {
                                unchecked.addLast(new Point(x_,y_));
                                mSrcBitmap.setPixel(x_,y_,Color.RED);
                            }

                        }
                    }


                }


            }
        }

        return;
    }

    /**
     * 是否属于发区，3个判定标识为底色、相似、动态范围，需要确定
     * @param color0 参考点颜色
     * @param x0
     * @param y0
     * @param detectRange
     */
    private boolean isHairArea(int color0, int x0, int y0, float detectRange)
    {
        // True only for an in-bounds pixel that is not already painted, whose mask pixel is not
        // all-bright, that passes isNormalHairColor, and that is close to color0 channel by
        // channel.
        boolean b = false;

        //参考点，底色参考 TODO
        int r = Color.red(color0);
        int g = Color.green(color0);
        int bb = Color.blue(color0);

        //判域
        if(checkIsInBmp(x0,y0)) {
            int color = mSrcBitmap.getPixel(x0, y0);

            int r0 = Color.red(color);
            int g0 = Color.green(color);
            int b0 = Color.blue(color);

            // Mask coordinates are checked against the mask's own size, which can differ from the
            // source size.
            if(x0<=mFaceRegionBitmap.getWidth() && y0<=mFaceRegionBitmap.getHeight()) {
                int c = mFaceRegionBitmap.getPixel(x0, y0);

                // Blue or red pixels fall through with b still false, so painted pixels end both
                // kinds of fill.
                if (isSkinMarkColor(color)||isHairMarkColor(color)) {
                    //已染过的
                } else if (isFaceCoreColor(c)) {//face区域需要借助 mFaceRegionBitmap进行判定， 未完成 TODO
                    //除去face区域的，防止溢出发区

                } else if (isNormalHairColor(color)) {

                    //半径较大，需要调整 TODO
                    int r_d = (int)(35*detectRange);

                    //核心比较点，参数确定
                    switch (minChannel) {//是安装最小通道值，也有可能是最大通道值，重要 TODO
                        // With detectRange 1.0, r_d is 35: the two channels other than minChannel
                        // must differ from color0 by under 35, and minChannel by under 52.5. E.g.
                        // minChannel 2, seed (40,30,20) and pixel (60,50,70) differ by 20, 20 and
                        // 50, so all pass.
                        case 0://R
                            if ((Math.abs(g0 - g) < r_d) && (Math.abs(b0 - bb) < r_d)) {
                                if (Math.abs(r0 - r) < r_d * 1.5f) {
                                    b = true;
                                }
                            }

                            break;
                        case 1://G
                            if ((Math.abs(r0 - r) < r_d) && (Math.abs(b0 - bb) < r_d)) {
                                if (Math.abs(g0 - g) < r_d * 1.5f) {
                                    b = true;
                                }
                            }
                            break;
                        case 2: //B
                            if ((Math.abs(r0 - r) < r_d) && (Math.abs(g0 - g) < r_d)) {
                                if (Math.abs(b0 - bb) < r_d * 1.5f) {
                                    b = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
            }

        }

        return b;
    }

    /**
     *  通过3变量算法来确定是属于头发区域，采样点增加平均值周围值域增强自适应性 TODO
     */
    private boolean isNormalHairColor(int color)
    {
        //排出白头发
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Near-white pixels, with every channel above 245, are rejected outright.
        if(r>245&&g>245&&b>245)
        {
            return false;
        }
        else
        {

            if(listAvgHairColor!=null&&listAvgHairColor.size()>0)
            {
                for (int[] color_param : listAvgHairColor)
                {
                    // For each reference, only the two channels other than minChannel are
                    // compared, each within 25, and the first match returns true; e.g. minChannel
                    // 2 with reference (60,45,50) accepts (80,30,200), since blue is not compared.
                    switch (minChannel) {
                        case 0://R + G2 + B2

                            if((Math.abs(color_param[1]-g)<25)&&(Math.abs(color_param[2]-b)<25))
                            {
                                return true;
                            }
                            break;
                        case 1://G + RB
                            if((Math.abs(color_param[0]-r)<25)&&(Math.abs(color_param[2]-b)<25))
                            {
                                return true;
                            }
                            break;
                        case 2://B + RB
                            if((Math.abs(color_param[0]-r)<25)&&(Math.abs(color_param[1]-g)<25))
                            {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }


                }
            }


        }

        return false;
    }

    /**
     * 判断是否是染色区域
     */
    private boolean isHairMarkColor(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Matches exactly (255,0,0), the Color.RED that markHair paints, at any alpha.
        if (r == 255 && g < 1 && b < 1) {
            return true;
        }

        return false;
    }


    /**
     * Handler bound to the main looper when the object is built, so the result callback runs on
     * the main thread while detection runs on a worker thread.
     */
    private Handler mMainThreadDelivery = new Handler(Looper.getMainLooper());

    /**
     * Set by executeAsyncDetect before the worker thread starts, and read on the main thread when
     * the result is posted.
     */
    private OnDetectionResultListener mListener;

    /**
     * Stores the listener and starts one new thread per call, then returns at once; the result
     * arrives later through mMainThreadDelivery.
     */
    public void executeAsyncDetect(OnDetectionResultListener listener) {
        mListener = listener;
        DetectionWorker worker = new DetectionWorker();
        new Thread(worker).start();
    }

    /**
     * Runs the detection steps in a fixed order, because each later step reads state set by the
     * earlier ones.
     */
    private class DetectionWorker implements Runnable {
        @Override
        public void run() {

            //growSkin----------------------
            long start1 = System.currentTimeMillis();

            // Direction from landmark 49 to 43 in pixels. Every hair segment and skin seed is
            // offset by fractions of it, so it must be set before growSkin, avgHairColor and
            // growHair. E.g. 43 at (0.5,0.3) and 49 at (0.5,0.4) in a 1000×1000 bitmap give
            // (0,-100).
            directionX = (mFacePoints.getPoint(43)[0] - mFacePoints.getPoint(49)[0])*mWidth;
            directionY = (mFacePoints.getPoint(43)[1] - mFacePoints.getPoint(49)[1])*mHeight;

            Log.i("hairdbghairtime","now  growSkin:"+start1);

            PointF p0 = new PointF(mFacePoints.getPoint(1)[0]*mWidth,
                    mFacePoints.getPoint(1)[1]*mHeight);

            PointF p1 = new PointF(mFacePoints.getPoint(31)[0]*mWidth,
                    mFacePoints.getPoint(31)[1]*mHeight);


            // The pixel distance between landmarks 1 and 31 sets the skin sampling radius at 13.6%
            // of it, at least 1; e.g. 400 px gives 54.
            float distance = MathUtil.getDistanceTwoPoints(p0,p1);

            skinAvgColorRect = (int)(distance*0.136);
            if(skinAvgColorRect<1) skinAvgColorRect = 1;

            // Skin references must exist before growSkin, since the skin tests match pixels
            // against them.
            avgSkinColor();

            growSkin();

            long end1 = System.currentTimeMillis();

            Log.i("hairdbghairtime","now  growSkin end  total:"+(end1-start1));

            //growSkin end------------------

            //---------------------
            long start2 = System.currentTimeMillis();

            Log.i("hairdbghairtime","now  avgHairColor:"+start2);

            // Runs after growSkin, so sampled pixels include any blue already painted, and before
            // growHair, which needs listAvgHairColor and minChannel.
            avgHairColor();

            long end2 = System.currentTimeMillis();
            Log.i("hairdbghairtime","now  avgHairColor end  total:"+(end2-start2));
            //avgHairColor end----------------

            //-------------------------
            long start3 = System.currentTimeMillis();

            Log.i("hairdbghairtime","now  growHair:"+start3);
            growHair();

            long end3 = System.currentTimeMillis();
            Log.i("hairdbghairtime","now  growHair end  total:"+(end3-start3));
            //growHair end

            mMainThreadDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // The listener receives mSrcBitmap itself, with its blue and red markers; the
                    // null check covers a null listener passed to executeAsyncDetect.
                    if (mListener != null)  {
                        mListener.onDetectionResult(mSrcBitmap);
                    }
                }
            });
        }
    }

    //------------
    float directionX = 0;
    /**
     * Pixel-space direction, zero until the worker sets it; at zero, every direction offset
     * collapses onto its landmark.
     */
    float directionY= 0;

    /**
     * Callback invoked on the main thread after each run with the painted bitmap.
     */
    public interface OnDetectionResultListener {
        void onDetectionResult(Bitmap resultBitmap);
    }

}
