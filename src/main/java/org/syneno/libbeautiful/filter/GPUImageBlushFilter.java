/*
 * Drives a three-input blend shader with two point arrays, a mix coefficient and the picture
 * dimensions. setLocation supplies the left and right arrays, which are sent as vec2 arrays by GL
 * calls queued with runOnDraw. mixCOEF, pic_width and pic_height go through setFloat. onInit looks
 * up every location and re-sends all stored values, and onOutputSizeChanged derives
 * singleStepOffset from the output size.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageBlushFilter extends GPUImageThreeInputFilter {

    public GPUImageBlushFilter(String fragmentShaderCode) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShaderCode);
    }

    private int mSingleStepOffsetLocation;

    /**
     * The step is seven pixels in texture space, so an output 700 wide and 1400 high gives 0.01
     * and 0.005.
     */
    private void setTexelSize(final float w, final float h) {
        setFloatVec2(mSingleStepOffsetLocation, new float[]{7.0f / w,
                7.0f / h});
    }


    private int leftBlushLocations;
    /**
     * Flat x,y pairs: glUniform2fv receives length / 2 vectors, so 8 floats fill four vec2 slots
     * and an odd trailing float is dropped.
     */
    private float[] leftBlush_pos;
    private int rightBlushLocations;
    private float[] rightBlush_pos;
    private int mixCOEFLocations;
    private float mixCOEF = 0.0f;
    private int picWidthLocations;
    private float picWidth = 0.0f;
    private int picHeightLocations;
    private float picHeight = 0.0f;

    private void setLeftBlushLoction() {
        // The runnable reads leftBlush_pos when it runs, not when it is queued, so a later
        // setLocation made before the draw replaces what gets uploaded.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform2fv(leftBlushLocations, leftBlush_pos.length / 2, leftBlush_pos, 0);
            }
        });
    }

    private void setRightBlushLoction() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform2fv(rightBlushLocations, rightBlush_pos.length / 2, rightBlush_pos, 0);
            }
        });
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setPicWidthLocation() {
        setFloat(picWidthLocations, picWidth);
    }

    private void setPicHeightLocation() {
        setFloat(picHeightLocations, picHeight);
    }

    /**
     * The point uploads are queued here too, which relies on setLocation having supplied both
     * arrays before the next draw.
     */
    @Override
    public void onInit() {
        super.onInit();
        leftBlushLocations = GLES20.glGetUniformLocation(getProgram()
                , "leftBlush");
        rightBlushLocations = GLES20.glGetUniformLocation(getProgram()
                , "rightBlush");
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram()
                , "mixCOEF");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram()
                , "singleStepOffset");
        picWidthLocations = GLES20.glGetUniformLocation(getProgram()
                , "pic_width");
        picHeightLocations = GLES20.glGetUniformLocation(getProgram()
                , "pic_height");
        setLeftBlushLoction();
        setRightBlushLoction();
        setMixCOEFLocation();
        setPicWidthLocation();
        setPicHeightLocation();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize((float) width, (float) height);
    }

    /**
     * Keeps the caller's arrays by reference and queues fresh uploads of both, so later edits to
     * those arrays change what the uploads send.
     */
    public void setLocation(float[] left, float[] right) {
        leftBlush_pos = left;
        rightBlush_pos = right;
        setLeftBlushLoction();
        setRightBlushLoction();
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
}
