/*
 * Wraps a caller-supplied fragment shader in a fixed pass-through vertex shader and feeds it four
 * uniforms: mixCOEF, threshold, threshold_black and the vec2 singleStepOffset. Each uniform value
 * lives in a Java field, so onInit can look up the locations in the linked program and then push
 * every stored value. The three float setters push their value at once. setFaceTexelSize only
 * stores its pair, which reaches the shader the next time onInit runs.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageACNEBinaryImageFilter extends GPUImageFilter {

    /**
     * Stored texel step pair, read only by setFaceTexelSizeLocation, which runs from onInit.
     */
    private float texelSizeW;
    private float texelSizeH;
    private float threshold = 0.28f;
    private int thresholdLocations;
    private float threshold_black = 0.5f;
    private int threshold_blackLocations;
    private float mixCOEF = 0.07f;
    private int mixCOEFLocations;

    public GPUImageACNEBinaryImageFilter(String fragmentShaderCode) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShaderCode);
    }

    private int mSingleStepOffsetLocation;

    private void setFaceTexelSizeLocation() {
        setFloatVec2(mSingleStepOffsetLocation, new float[]{texelSizeW,
                texelSizeH});
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setThresholdLocation() {
        setFloat(thresholdLocations, threshold);
    }

    private void setThreshold_blackLocation() {
        setFloat(threshold_blackLocations, threshold_black);
    }

    /**
     * The locations must be looked up before the set calls below, because those calls pass the
     * location fields, and until then the fields still hold their default 0.
     */
    @Override
    public void onInit() {
        super.onInit();

        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram()
                , "mixCOEF");
        thresholdLocations = GLES20.glGetUniformLocation(getProgram()
                , "threshold");
        threshold_blackLocations = GLES20.glGetUniformLocation(getProgram()
                , "threshold_black");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "singleStepOffset");
        setMixCOEFLocation();
        setThresholdLocation();
        setThreshold_blackLocation();
        setFaceTexelSizeLocation();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Uploads nothing, so after onInit the shader keeps the earlier singleStepOffset until onInit
     * runs again.
     */
    public void setFaceTexelSize(float w, float h) {
        Log.i("luca", "GPUImageACNEBinaryImageFilter setTexelSize w:" + w + "   h:" + h);
        texelSizeW = w;
        texelSizeH = h;
    }

    /**
     * A call made before onInit still keeps the value in the field, and onInit re-sends it once
     * the real location is known.
     */
    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        setThresholdLocation();
    }

    public void setThreshold_black(float threshold_black) {
        this.threshold_black = threshold_black;
        setThreshold_blackLocation();
    }

}
