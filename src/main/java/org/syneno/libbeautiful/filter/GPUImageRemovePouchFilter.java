/*
 * Passes eye landmarks, eye-centre and skin-sample points, picture size and a mix coefficient to a
 * caller-supplied fragment shader on a three-input filter. Values live in fields; onInit looks up
 * every uniform location and then pushes the current values, and each public setter stores its
 * value and pushes it at once. The sampling step is set from onOutputSizeChanged rather than
 * onInit, so it follows the output size.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageRemovePouchFilter extends GPUImageThreeInputFilter {

    /**
     * These zero defaults are what onInit sends unless a setter runs first.
     */
    private float mixCOEF = 0.0f;
    private int leftEyeLocations;
    private float[] leftEye_pos;
    private float[] rightEye_pos;
    private int rightEyeLocations;
    private float picWidth = 0.0f;
    private int picWidthLocations;
    private float picHeight = 0.0f;
    private int picHeightLocations;
    private int leftCenterLocations;
    private float[] leftCenterPos;
    private int rightCenterLocations;
    private float[] rightCenterPos;
    private int leftSkinPosLocations;
    private float[] leftSkinPos;
    private int rightSkinPosLocations;
    private float[] rightSkinPos;

    private int mSingleStepOffsetLocation;
    private int mixCOEFLocations;

    public GPUImageRemovePouchFilter(String fragmentShader) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
    }

    private void setCenterPosLocation() {
        // Each position array goes through setFloatVec2 as one vec2 uniform, whereas the eye
        // arrays are sent as vec2 arrays sized by length / 2.
        setFloatVec2(leftCenterLocations, leftCenterPos);
        setFloatVec2(rightCenterLocations, rightCenterPos);
    }

    private void setLeftEyeLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The Runnable reads leftEye_pos when it runs, so the array must be non-null by
                // then; a 16-float array is sent as 8 vec2 values.
                GLES20.glUniform2fv(leftEyeLocations, leftEye_pos.length / 2, leftEye_pos, 0);
            }
        });
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setPicHeightLocation() {
        setFloat(picHeightLocations, picHeight);
    }

    private void setPicWidthLocation() {
        setFloat(picWidthLocations, picWidth);
    }

    private void setRightEyeLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(rightEyeLocations, rightEye_pos.length / 2, rightEye_pos, 0);
            }
        });
    }

    private void setSkinPickPosLocation() {
        setFloatVec2(leftSkinPosLocations, leftSkinPos);
        setFloatVec2(rightSkinPosLocations, rightSkinPos);
    }

    // Sampling step is seven texels in each direction
    private void setTexelSize(float w, float h) {
        // For a 700 by 1400 output this yields 0.01 and 0.005 in texture-coordinate units.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{7.0f / w, 7.0f / h});
    }

    @Override
    public void onInit() {
        super.onInit();
        // Lookups come before the set calls because setFloat and setFloatVec2 take the location as
        // an int at call time; singleStepOffset is only looked up here and is first filled by
        // onOutputSizeChanged.
        leftEyeLocations = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        rightEyeLocations = GLES20.glGetUniformLocation(getProgram(), "rightEye");
        leftCenterLocations = GLES20.glGetUniformLocation(getProgram(), "leftCenter");
        rightCenterLocations = GLES20.glGetUniformLocation(getProgram(), "rightCenter");
        leftSkinPosLocations = GLES20.glGetUniformLocation(getProgram(), "leftSkinPos");
        rightSkinPosLocations = GLES20.glGetUniformLocation(getProgram(), "rightSkinPos");
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        picWidthLocations = GLES20.glGetUniformLocation(getProgram(), "pic_width");
        picHeightLocations = GLES20.glGetUniformLocation(getProgram(), "pic_height");

        setLeftEyeLoction();
        setRightEyeLoction();
        setMixCOEFLocation();
        setSkinPickPosLocation();
        setCenterPosLocation();
        setPicWidthLocation();
        setPicHeightLocation();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Runs after the base class has handled the new size, recomputing the step from the int
        // width and height.
        setTexelSize(width, height);
    }

    public void setCenterPos(float[] left, float[] right) {
        this.leftCenterPos = left;
        this.rightCenterPos = right;
        setCenterPosLocation();
    }

    public void setLocation(float[] left, float[] right) {
        this.leftEye_pos = left;
        this.rightEye_pos = right;
        setLeftEyeLoction();
        setRightEyeLoction();
    }

    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }

    public void setPicHeight(float picHeight) {
        this.picHeight = picHeight;
        setPicHeightLocation();
    }

    public void setPicWidth(float picWidth) {
        this.picWidth = picWidth;
        setPicWidthLocation();
    }

    /**
     * Replaces both skin sample points and pushes them together.
     */
    public void setSkinPickPos(float[] leftSkin, float[] rightSkin) {
        this.leftSkinPos = leftSkin;
        this.rightSkinPos = rightSkin;
        setSkinPickPosLocation();
    }
}
