/*
 * Feeds a caller-supplied fragment shader with two point arrays (tooth positions and colour-pick
 * positions), a mix coefficient and a step pair given by the caller. Every value is kept in a
 * field, and onInit sends them all once the uniform locations are known. The point arrays go
 * through runOnDraw tasks that read the field when the task runs. Both arrays must therefore be
 * set before that draw, and the shader receives whichever array the field holds at that moment.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageWhiteToothFilter extends GPUImageFilter {
    private int toothLocations;
    private int mixCOEFLocations;
    private int pickColorsLocations;

    private int mSingleStepOffsetLocation;

    private float texelSizeW, texelSizeH;

    private float[] tooth_pos;
    /**
     * Default blend weight, sent by onInit unless setMixCOEF replaced it.
     */
    private float mixCOEF = 0.25f;
    private float[] pickColorsPos;

    public GPUImageWhiteToothFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    private void setFaceTexelSizeLocation() {
        setFloatVec2(mSingleStepOffsetLocation, new float[]{texelSizeW, texelSizeH});
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    private void setPickColorsPosLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                // The array holds x,y pairs, so the number of vec2 values uploaded is length/2: 8
                // floats give 4 points.
                GLES20.glUniform2fv(pickColorsLocations, pickColorsPos.length / 2, pickColorsPos, 0);
            }
        });
    }

    private void setToothPosLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(toothLocations, tooth_pos.length / 2, tooth_pos, 0);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        toothLocations = GLES20.glGetUniformLocation(getProgram(), "toothPos");
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        pickColorsLocations = GLES20.glGetUniformLocation(getProgram(), "pickColorsPos");

        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        setToothPosLocation();
        setPickColorsPosLocation();
        setMixCOEFLocation();
        setFaceTexelSizeLocation();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Unlike the smoothing filters, a resize does not touch the step; it stays whatever
        // setFaceTexelSize stored.
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Only stores the step; it reaches the shader the next time onInit runs.
     */
    public void setFaceTexelSize(final float w, final float h) {
        Log.i("devlog", "GPUImageACNEBinaryImageFilter setTexelSize w:" + w + "   h:" + h);
        this.texelSizeW = w;
        this.texelSizeH = h;
    }

    public void setLocation(float[] loc) {
        this.tooth_pos = loc;
        setToothPosLocation();
    }

    public void setMixCOEF(final float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }

    public void setPickColorsPos(final float[] pickColorsPos) {
        this.pickColorsPos = pickColorsPos;
        setPickColorsPosLocation();
    }
}
