/*
 * Feeds a three-input shader a mix coefficient, the picture width and height, two vec2 skin-sample
 * positions and a texel step derived from the output size. Each value is kept in a field so onInit
 * can resolve the uniform locations and re-send what is known. The skin positions are re-sent only
 * when both have been given. The four public value setters upload at once, and onOutputSizeChanged
 * recomputes singleStepOffset.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageDeGlossFilter extends GPUImageThreeInputFilter {

    public GPUImageDeGlossFilter(String fragmentShaderCode) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShaderCode);
    }

    private int mSingleStepOffsetLocation;

    /**
     * Seven pixels as a texture-space step, so a 1080 by 1920 output gives about 0.00648 and
     * 0.00365.
     */
    private void setTexelSize(final float w, final float h) {
        setFloatVec2(mSingleStepOffsetLocation, new float[]{7.0f / w,
                7.0f / h});
    }


    private int leftSkinPosLocations;
    private float[] leftBlush_pos;
    private int rightSkinPosLocations;
    private float[] rightBlush_pos;
    private int mixCOEFLocations;
    private float mixCOEF = 0.0f;
    private int picWidthLocations;
    private float picWidth = 0.0f;
    private int picHeightLocations;
    private float picHeight = 0.0f;
    /**
     * Each array is sent with setFloatVec2, so it is expected to carry at least an x and a y.
     */
    private float[] leftSkinPos;
    private float[] rightSkinPos;

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setPicWidthLocation() {
        setFloat(picWidthLocations, picWidth);
    }

    private void setPicHeightLocation() {
        setFloat(picHeightLocations, picHeight);
    }

    @Override
    public void onInit() {
        super.onInit();
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram()
                , "mixCOEF");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram()
                , "singleStepOffset");
        picWidthLocations = GLES20.glGetUniformLocation(getProgram()
                , "pic_width");
        picHeightLocations = GLES20.glGetUniformLocation(getProgram()
                , "pic_height");
        leftSkinPosLocations = GLES20.glGetUniformLocation(getProgram()
                , "leftSkinPos");
        rightSkinPosLocations = GLES20.glGetUniformLocation(getProgram()
                , "rightSkinPos");
        setMixCOEFLocation();
        setPicWidthLocation();
        setPicHeightLocation();
        // Both arrays are needed because setSkinPickPosLocation sends left and right together, so
        // with either missing nothing is re-sent.
        if (leftSkinPos != null && rightSkinPos != null) {
            setSkinPickPosLocation();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize((float) width, (float) height);
    }

    public void setLocation(float[] left, float[] right) {
        leftBlush_pos = left;
        rightBlush_pos = right;
    }

    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }

    public void setPicWidth(float picWidth) {
        this.picWidth = picWidth;
        setPicWidthLocation();
    }

    public void setPicHeight(float picHeight) {
        this.picHeight = picHeight;
        setPicHeightLocation();
    }

    /**
     * Both arrays must be non-null, as they are sent straight away. The references are kept, not
     * copied, for the next onInit.
     */
    public void setSkinPickPos(float[] _leftSkinPos, float[] _rightSkinPos) {
        leftSkinPos = _leftSkinPos;
        rightSkinPos = _rightSkinPos;
        setSkinPickPosLocation();
    }

    private void setSkinPickPosLocation() {
        setFloatVec2(leftSkinPosLocations, leftSkinPos);
        setFloatVec2(rightSkinPosLocations, rightSkinPos);
    }
}
