/*
 * Hands eye landmark arrays and a blend strength to a caller-supplied fragment shader. Uniform
 * locations are looked up in onInit, and onInit then re-sends whatever was stored. setLocation
 * queues its upload with runOnDraw, so the arrays reach the shader on the GL thread at the next
 * draw.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Brightens the eyes: the caller's fragment shader receives the eight points of each eye as vec2
 * arrays leftEye and rightEye, and the strength as mixCOEF.
 */
public class GPUImageLightEyeFilter extends GPUImageFilter {
    private int leftEyeLocations;
    private int rightEyeLocations;
    private int mixCOEFLocations;
    /**
     * These are flat x,y pairs. glUniform2fv receives length / 2 vec2 values, so eight points take
     * sixteen floats. The arrays are kept by reference, not copied.
     */
    private float[] leftEye_pos, rightEye_pos;
    private float mixCOEF = 0.5f;

    public GPUImageLightEyeFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    private void setEyeLocations() {
        // Nothing is queued until both eyes have been set.
        if (leftEye_pos == null || rightEye_pos == null) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(leftEyeLocations, leftEye_pos.length / 2, leftEye_pos, 0);
                GLES20.glUniform2fv(rightEyeLocations, rightEye_pos.length / 2, rightEye_pos, 0);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        leftEyeLocations = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        rightEyeLocations = GLES20.glGetUniformLocation(getProgram(), "rightEye");
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        setEyeLocations();
        // Re-applies the stored strength now that mixCOEFLocations holds the real location.
        setMixCOEF(mixCOEF);
    }

    public void setLocation(float[] leftEye, float[] rightEye) {
        leftEye_pos = leftEye;
        rightEye_pos = rightEye;
        setEyeLocations();
    }

    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setFloat(mixCOEFLocations, mixCOEF);
    }
}
