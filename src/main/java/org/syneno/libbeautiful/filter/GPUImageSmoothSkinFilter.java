/*
 * Drives a three-input filter whose fragment shader is supplied by the caller, feeding it a
 * one-texel sample step, a single smoothing strength and a second mix ratio. Strength and mix are
 * kept in fields so onInit, which looks up the uniform locations once the program is built, can
 * resend them. Each output size change resets the step.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageSmoothSkinFilter extends GPUImageThreeInputFilter {
    private int mSingleStepOffsetLocation;
    private int mParamsLocation;
    //mixturePercent2 融合比例的位置
    protected int mMixLocation2;

    /**
     * Starts at 0.33, the same strength that level 5 selects.
     */
    private float params = 0.33f;
    public float mMix2 = 0.5f;

    public GPUImageSmoothSkinFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    private void setTexelSize(final float w, final float h) {
        // One texel per unit: a 720-pixel-wide output gives 1/720 ≈ 0.00139.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / (w * 1.0f), 1.0f / (h * 1.0f)});
    }

    @Override
    public void onInit() {
        super.onInit();
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        mParamsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        setBeautyPercent(params);

        mMixLocation2 = GLES20.glGetUniformLocation(getProgram(), "mixturePercent2");
        setMix2(mMix2);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize(width, height);
    }

    public void setBeautyLevel(int level) {
        // Levels 1 to 5 map to strengths 1.0 down to 0.33; any other level has no case, so the
        // strength is left unchanged.
        switch (level) {
            case 1:
                setBeautyPercent(1.0f);
                break;
            case 2:
                setBeautyPercent(0.8f);
                break;
            case 3:
                setBeautyPercent(0.6f);
                break;
            case 4:
                setBeautyPercent(0.4f);
                break;
            case 5:
                setBeautyPercent(0.33f);
                break;
        }
    }

    public void setBeautyPercent(final float percent) {
        // Stored before sending so a later onInit reapplies the latest strength.
        params = percent;
        setFloat(mParamsLocation, percent);
    }

    public void setMix2(float mMix2) {
        Log.i("tag", "set smooth mix:" + mMix2);
        this.mMix2 = mMix2;
        setFloat(mMixLocation2, this.mMix2);
    }
}
