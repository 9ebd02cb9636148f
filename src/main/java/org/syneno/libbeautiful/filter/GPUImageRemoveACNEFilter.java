/*
 * Passes face-landmark data and tuning values to a caller-supplied fragment shader on a two-input
 * filter: eye and face point arrays go up as vec2 arrays, three tuning values as single floats,
 * and a texel step as one vec2. Every value is kept in a field so onInit can look up all uniform
 * locations and then push the current values in one pass, while the public setters update a field
 * and push it again right away. The texel size is the exception: its setter only stores, so it
 * reaches the shader at the next onInit.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageRemoveACNEFilter extends GPUImageTwoInputFilter {

    /**
     * These defaults are what onInit sends unless a setter replaces them first.
     */
    private float threshold = 0.3f;
    private float threshold_black = 0.3f;
    private float mixCOEF = 0.07f;
    private int thresholdLocations;
    private int threshold_blackLocations;
    private int mixCOEFLocations;

    private int leftEyeLocations;
    private float[] leftEye_pos;
    private float[] rightEye_pos;

    private int rightEyeLocations;
    private int facePosLocations;
    private float[] face_pos;

    private int mSingleStepOffsetLocation;
    private float texelSizeW;
    private float texelSizeH;


    public GPUImageRemoveACNEFilter(String fragmentShader) {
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


    private void setFaceLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Both the array and its location are read when the Runnable runs; the count is
                // float pairs, so a 20-float array becomes 10 vec2 values.
                GLES20.glUniform2fv(facePosLocations, face_pos.length / 2, face_pos, 0);
            }
        });
    }

    private void setFaceTexelSizeLocation() {
        // A new two-element array is built from the stored step values on every call.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{texelSizeW, texelSizeH});
    }

    private void setLeftEyeLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(leftEyeLocations, leftEye_pos.length / 2, leftEye_pos, 0);
            }
        });
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setRightEyeLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(rightEyeLocations, rightEye_pos.length / 2, rightEye_pos, 0);
            }
        });
    }

    private void setThresholdLocation() {
        setFloat(thresholdLocations, threshold);
    }

    private void setThreshold_blackLocation() {
        setFloat(threshold_blackLocations, threshold_black);
    }

    @Override
    public void onInit() {
        super.onInit();
        // All lookups have to come before the set calls below, because setFloat and setFloatVec2
        // receive the location as an int value at call time and would otherwise get the old one.
        leftEyeLocations = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        rightEyeLocations = GLES20.glGetUniformLocation(getProgram(), "rightEye");
        facePosLocations = GLES20.glGetUniformLocation(getProgram(), "face_pos");
        leftEyeLocations = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        rightEyeLocations = GLES20.glGetUniformLocation(getProgram(), "rightEye");
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        thresholdLocations = GLES20.glGetUniformLocation(getProgram(), "threshold");
        threshold_blackLocations = GLES20.glGetUniformLocation(getProgram(), "threshold_black");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        // Eye and face arrays must already be set by the time these queued uploads run, since each
        // reads its array's length.
        setLeftEyeLoction();
        setRightEyeLoction();
        setFaceLoction();
        setMixCOEFLocation();
        setThresholdLocation();
        setThreshold_blackLocation();
        setFaceTexelSizeLocation();
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    public void setFaceLocation(float[] face) {
        this.face_pos = face;
        setFaceLoction();
    }

    /**
     * Stores only; with no upload here, the values reach singleStepOffset only when onInit next
     * runs, so call this before initialisation.
     */
    public void setFaceTexelSize(float w, float h) {
        Log.i("devlog", "GPUImageRemoveACNEFilter setTexelSize w:" + w + "   h:" + h);
        this.texelSizeW = w;
        this.texelSizeH = h;
    }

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

    /**
     * Replaces both eye arrays and queues one upload for each.
     */
    public void setTwoEyeLocation(float[] left, float[] right) {
        this.leftEye_pos = left;
        this.rightEye_pos = right;
        setLeftEyeLoction();
        setRightEyeLoction();
    }
}
