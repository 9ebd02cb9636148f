/*
 * Runs a single-input filter with a caller-supplied fragment shader and one float uniform,
 * threshold, which starts at 0.4.
 */
package org.syneno.libbeautiful.hair;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBinaryImageFilter extends GPUImageFilter {
    private float threshold = 0.4f;
    private int thresholdLocations;

    public GPUImageBinaryImageFilter(String fragment) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragment);
    }

    private void setThresholdLocation() {
        setFloat(this.thresholdLocations, this.threshold);
    }

    /**
     * The location is looked up before setThresholdLocation runs, so the cached threshold is
     * replayed into the new program. That value is 0.4 unless setThreshold ran earlier.
     */
    public void onInit() {
        super.onInit();
        this.thresholdLocations = GLES20.glGetUniformLocation(getProgram(), "threshold");
        setThresholdLocation();
    }

    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The value is stored before it is uploaded, so a later onInit sends it again.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
        setThresholdLocation();
    }
}
