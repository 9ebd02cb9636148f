/*
 * Wraps a two-input GPU image filter around a caller-supplied fragment shader and one float
 * uniform named ratio. setRatio stores and uploads the value. onInit looks up the location and
 * resends the value, so a ratio set before initialisation still applies.
 */
package com.syneno.photoeffect.beauty.outline;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class TwoInputRatioFilter extends GPUImageTwoInputFilter {
    private String sourceName;
    private Bitmap bitmap;
    private int ratioLocation;
    private float ratioValue;

    public TwoInputRatioFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        this.sourceName = fragmentShader;
    }

    public void setRatio(float value) {
        this.ratioValue = value;
        this.setFloat(this.ratioLocation, this.ratioValue);
    }

    public void onInit() {
        super.onInit();
        this.ratioLocation = GLES20.glGetUniformLocation(this.getProgram(), "ratio");
        this.setRatio(this.ratioValue);
    }

    /**
     * Keeps its own reference to the bitmap before passing it on to the superclass.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setBitmap(bitmap);
    }
}
