/*
 * Drives a single-input GPU filter whose caller-supplied fragment shader reads two vec2 uniforms,
 * adjustSrc and adjustDst, two float ratios, and a caller-chosen number of vec2 uniforms named
 * location0, location1 and so on. Each setter caches its value in a field and then uploads it.
 * onInit looks up every uniform location and then replays the cached values, so values set before
 * the program is built still reach it.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageAdjustWigFilter extends GPUImageFilter {
    private float[] mAdjustDst;
    private int mAdjustDstLocation;
    private float[] mAdjustSrc;
    private int mAdjustSrcLocation;
    private int[] locations;
    private float mSrcWHRatio;
    private float mScaleRatio;
    private int mScaleRatioLocation;
    private int mSrcWHRatioLocation;
    private PointF[] mPointsValue;

    public GPUImageAdjustWigFilter(String fragment, int points) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragment);
        // The count fixes both arrays for the filter's lifetime. With points = 3, the shader is
        // queried for location0, location1 and location2, and setLocation accepts only indices 0
        // to 2.
        this.locations = new int[points];
        this.mPointsValue = new PointF[points];
    }

    public void onInit() {
        super.onInit();
        this.mAdjustSrcLocation = GLES20.glGetUniformLocation(getProgram(), "adjustSrc");
        this.mAdjustDstLocation = GLES20.glGetUniformLocation(getProgram(), "adjustDst");
        this.mScaleRatioLocation = GLES20.glGetUniformLocation(getProgram(), "scaleRatio");
        this.mSrcWHRatioLocation = GLES20.glGetUniformLocation(getProgram(), "srcWHRatio");
        for (int i = 0; i < this.locations.length; i++) {
            this.locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        // The locations above must be looked up first, because each setter uploads to its location
        // field. Every point slot must already hold a PointF from setLocation, because the loop
        // below reads x and y of each cached point.
        setAdjustSrcLocation(this.mAdjustSrc);
        setAdjustDstLocation(this.mAdjustDst);
        setScaleRatioLocation(this.mScaleRatio);
        setSrcWHRatioLocation(this.mSrcWHRatio);
        for (int i = 0; i < this.locations.length; i++) {
            float[] xy = new float[2];
            PointF point = this.mPointsValue[i];
            xy[0] = point.x;
            xy[1] = point.y;
            setLocation(i, xy);
        }
    }

    public void setAdjustDstLocation(float[] dst) {
        this.mAdjustDst = dst;
        setFloatVec2(this.mAdjustDstLocation, dst);
    }

    public void setAdjustSrcLocation(float[] dst) {
        this.mAdjustSrc = dst;
        setFloatVec2(this.mAdjustSrcLocation, dst);
    }

    /**
     * The latest value for an index is cached for re-init, and every value is uploaded.
     */
    public void setLocation(int index, float[] location) {
        // The first call for an index creates the cached PointF, and later calls overwrite that
        // same object in place.
        if (this.mPointsValue[index] == null) {
            this.mPointsValue[index] = new PointF(location[0], location[1]);
        } else {
            this.mPointsValue[index].set(location[0], location[1]);
        }
        setFloatVec2(this.locations[index], location);
    }

    public void setScaleRatioLocation(float ratio) {
        this.mScaleRatio = ratio;
        setFloat(this.mScaleRatioLocation, this.mScaleRatio);
    }

    public void setSrcWHRatioLocation(float ratio) {
        this.mSrcWHRatio = ratio;
        setFloat(this.mSrcWHRatioLocation, this.mSrcWHRatio);
    }

}
