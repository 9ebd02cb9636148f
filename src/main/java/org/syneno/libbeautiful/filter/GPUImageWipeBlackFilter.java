/*
 * Feeds a caller-supplied fragment shader with point arrays for the left and right eyes, one
 * skin-sampling position per side, a mix coefficient and a sample step of seven texels. onInit
 * looks up all the uniform locations and resends the stored values. Each output size change
 * recomputes the step. The eye arrays are uploaded by runOnDraw tasks that read the fields when
 * they run, so the shader always receives the latest arrays set before that draw.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageWipeBlackFilter extends GPUImageFilter {
    private int leftEyeLocations;
    private int rightEyeLocations;

    private int leftSkinPosLocations;
    private int rightSkinPosLocations;

    private int mixCOEFLocations;

    private int mSingleStepOffsetLocation;

    private float[] leftEye_pos, rightEye_pos;
    /**
     * Default mix weight, resent by onInit unless setMixCOEF replaced it.
     */
    private float mixCOEF = 0.07f;

    private float[] leftSkinPos, rightSkinPos;

    public GPUImageWipeBlackFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    private void setLeftEyeLoction() {
        runOnDraw(new Runnable() {
            public void run() {
                // The count of vec2 values is length/2; the field is read at draw time, so a
                // setLocation before the draw replaces what is uploaded.
                GLES20.glUniform2fv(leftEyeLocations, leftEye_pos.length / 2, leftEye_pos, 0);
            }
        });
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setRightEyeLoction() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(rightEyeLocations, rightEye_pos.length / 2, rightEye_pos, 0);
            }
        });
    }

    private void setSkinPickPosLocation() {
        // Each skin position is a single vec2, unlike the eye arrays, which may hold several
        // points.
        setFloatVec2(leftSkinPosLocations, leftSkinPos);
        setFloatVec2(rightSkinPosLocations, rightSkinPos);
    }

    private void setTexelSize(final float w, final float h) {
        // Seven texels per unit: a 700-pixel-wide output gives an x step of 7/700 = 0.01.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{7.0f / (w), 7.0f / (h)});
    }

    @Override
    public void onInit() {
        super.onInit();
        leftEyeLocations = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        rightEyeLocations = GLES20.glGetUniformLocation(getProgram(), "rightEye");

        leftSkinPosLocations = GLES20.glGetUniformLocation(getProgram(), "leftSkinPos");
        rightSkinPosLocations = GLES20.glGetUniformLocation(getProgram(), "rightSkinPos");

        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");

        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        setLeftEyeLoction();
        setRightEyeLoction();

        setMixCOEFLocation();

        // Resends the stored skin positions; setSkinPickPos also sends them directly when called
        // later.
        setSkinPickPosLocation();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        setTexelSize(width, height);
    }

    /**
     * Both arrays are replaced together, and each upload is queued for the next draw.
     */
    public void setLocation(float[] leftEye, float[] rightEye) {
        leftEye_pos = leftEye;
        rightEye_pos = rightEye;
        this.setLeftEyeLoction();
        this.setRightEyeLoction();
    }

    public void setMixCOEF(final float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }

    public void setSkinPickPos(float[] leftSkinPos, float[] rightSkinPos) {
        this.leftSkinPos = leftSkinPos;
        this.rightSkinPos = rightSkinPos;
        setSkinPickPosLocation();
    }
}
