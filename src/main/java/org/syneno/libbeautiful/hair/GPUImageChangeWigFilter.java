/*
 * Sets up a two-input filter whose caller-supplied fragment shader reads a mix coefficient, two
 * float ratios, a target colour as dstH, dstS and dstV, and a caller-chosen number of vec2
 * uniforms named location0 onward. Setters cache each value and then upload it. onInit finds every
 * uniform location and then replays the caches, so values chosen before the program exists still
 * reach it. Point slots that were never set are left out of the replay.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageChangeWigFilter extends GPUImageTwoInputFilter {
    private int[] locations;
    private float mMixCoef;
    private int mMixCoefLocation;
    private int mDstHLoc;
    private int mDstSLoc;
    private int mDstVLoc;
    private float mDstH;
    private float mDstS;
    private float mDstV;
    private float mSrcWHRatio;
    private float mScaleRatio;
    private int mScaleRatioLocation;
    private int mSrcWHRatioLocation;
    private PointF[] mPointsValue;

    public GPUImageChangeWigFilter(String fragment, int points) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragment);
        // points fixes how many location uniforms exist. With 4, the shader is queried for
        // location0 to location3, and setLocation with an index of 4 or more throws
        // ArrayIndexOutOfBoundsException.
        this.locations = new int[points];
        this.mPointsValue = new PointF[points];
    }

    public void onInit() {
        super.onInit();
        this.mMixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCoef");
        this.mScaleRatioLocation = GLES20.glGetUniformLocation(getProgram(), "scaleRatio");
        this.mSrcWHRatioLocation = GLES20.glGetUniformLocation(getProgram(), "srcWHRatio");
        for (int i = 0; i < this.locations.length; i++) {
            this.locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        setMixCoefLocation(this.mMixCoef);
        setScaleRatioLocation(this.mScaleRatio);
        setSrcWHRatioLocation(this.mSrcWHRatio);
        // Unset slots are skipped, so every set point is sent again. For example, if slots 0, 1
        // and 3 are set, all three are re-sent, and only slot 2 keeps the shader default.
        for (int i = 0; i < this.locations.length; i++) {
            PointF[] points = this.mPointsValue;
            if (points[i] == null) {
                continue;
            }
            float[] xy = new float[2];
            PointF point = points[i];
            xy[0] = point.x;
            xy[1] = point.y;
            setLocation(i, xy);
        }
        // These three lookups run after the point loop but before setmDstHSVLocation. The order
        // that matters is that the colour replay needs its locations filled in first.
        this.mDstHLoc = GLES20.glGetUniformLocation(getProgram(), "dstH");
        this.mDstSLoc = GLES20.glGetUniformLocation(getProgram(), "dstS");
        this.mDstVLoc = GLES20.glGetUniformLocation(getProgram(), "dstV");
        setmDstHSVLocation(this.mDstH, this.mDstS, this.mDstV);
    }

    /**
     * The latest value for an index is cached for re-init, and every value reaches the shader.
     */
    public void setLocation(int index, float[] location) {
        if (this.mPointsValue[index] == null) {
            this.mPointsValue[index] = new PointF(location[0], location[1]);
        } else {
            this.mPointsValue[index].set(location[0], location[1]);
        }
        setFloatVec2(this.locations[index], location);
    }

    /**
     * The cached coefficient is the value onInit replays. Before any call it is 0.
     */
    public void setMixCoefLocation(float location) {
        this.mMixCoef = location;
        setFloat(this.mMixCoefLocation, this.mMixCoef);
    }

    public void setScaleRatioLocation(float ratio) {
        this.mScaleRatio = ratio;
        setFloat(this.mScaleRatioLocation, this.mScaleRatio);
    }

    public void setSrcWHRatioLocation(float ratio) {
        this.mSrcWHRatio = ratio;
        setFloat(this.mSrcWHRatioLocation, this.mSrcWHRatio);
    }

    /**
     * Sets the three target components together. Each one is cached and sent as its own float, so
     * changing one still requires passing the other two.
     */
    public void setmDstHSVLocation(float h, float s, float v) {
        this.mDstH = h;
        setFloat(this.mDstHLoc, this.mDstH);
        this.mDstS = s;
        setFloat(this.mDstSLoc, this.mDstS);
        this.mDstV = v;
        setFloat(this.mDstVLoc, this.mDstV);
    }
}
