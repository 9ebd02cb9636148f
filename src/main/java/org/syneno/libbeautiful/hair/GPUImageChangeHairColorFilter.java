/*
 * Configures a three-input filter whose caller-supplied fragment shader reads seven float
 * uniforms: two step sizes, ratio, brightnessRatio, and a target colour split into dstH, dstS and
 * dstV. Each setter stores its value in a field and then uploads it. onInit looks up all seven
 * locations and then replays the stored values, so settings made before the program is built are
 * not lost. Until a setter runs, each value is the float default 0.
 */
package org.syneno.libbeautiful.hair;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageChangeHairColorFilter extends GPUImageThreeInputFilter {
    private float mBrightnesssRatio;
    private int mBrightnessRatioLocation;
    private int mDstHLoc;
    private int mDstSLoc;
    private int mDstVLoc;
    private float mDstH;
    private float mDstS;
    private float mDstV;
    private float mRatio;
    private int mRatioLocation;
    private float mSingleStepH;
    private float mSingleStepV;
    private int mSingleStepHLocation;
    private int mSingleStepVLocation;

    public GPUImageChangeHairColorFilter(String fragement) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragement);
    }

    public void onInit() {
        super.onInit();
        // All seven locations are fetched before any replay starts, because each setter uploads to
        // the location field it reads. A setter running before the lookup would target a stale or
        // default location.
        this.mSingleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        this.mSingleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        this.mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        this.mBrightnessRatioLocation = GLES20.glGetUniformLocation(getProgram(), "brightnessRatio");
        this.mDstHLoc = GLES20.glGetUniformLocation(getProgram(), "dstH");
        this.mDstSLoc = GLES20.glGetUniformLocation(getProgram(), "dstS");
        this.mDstVLoc = GLES20.glGetUniformLocation(getProgram(), "dstV");
        setSingleStepHLocation(this.mSingleStepH);
        setSingleStepVLocation(this.mSingleStepV);
        setRatioLocation(this.mRatio);
        setBrightnessRatioLocation(this.mBrightnesssRatio);
        setmDstHSVLocation(this.mDstH, this.mDstS, this.mDstV);
    }

    public void setBrightnessRatioLocation(float ratio) {
        this.mBrightnesssRatio = ratio;
        setFloat(this.mBrightnessRatioLocation, this.mBrightnesssRatio);
    }

    public void setRatioLocation(float h) {
        this.mRatio = h;
        setFloat(this.mRatioLocation, this.mRatio);
    }

    public void setSingleStepHLocation(float h) {
        this.mSingleStepH = h;
        setFloat(this.mSingleStepHLocation, this.mSingleStepH);
    }

    public void setSingleStepVLocation(float h) {
        this.mSingleStepV = h;
        setFloat(this.mSingleStepVLocation, this.mSingleStepV);
    }

    /**
     * Sets the three target components together. Each one is cached and sent as its own float
     * uniform, so changing one component still means passing the current values of the other two.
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
