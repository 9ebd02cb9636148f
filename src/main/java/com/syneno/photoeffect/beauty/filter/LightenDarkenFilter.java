/*
 * Runs a caller-supplied fragment shader that takes two float uniforms, lighten and darken, which
 * default to 0.77 and 1.06. Setters store and upload a value. onInit looks up both locations and
 * resends the stored values, so changes made before the program exists still apply.
 */
package com.syneno.photoeffect.beauty.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class LightenDarkenFilter extends GPUImageFilter {
    private int lightenLocation;
    private int darkenLocation;

    /**
     * These defaults are what the shader receives if neither setter is called before onInit.
     */
    private float lightenValue = 0.77f;
    private float darkenValue = 1.06f;

    public LightenDarkenFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
    }

    public void setDarken(float value) {
        this.darkenValue = value;
        setFloat(this.darkenLocation, this.darkenValue);
    }

    public void setLighten(float value) {
        this.lightenValue = value;
        setFloat(this.lightenLocation, this.lightenValue);
    }

    public void onInit() {
        super.onInit();
        this.lightenLocation = GLES20.glGetUniformLocation(this.getProgram(), "lighten");
        this.darkenLocation = GLES20.glGetUniformLocation(this.getProgram(), "darken");
        this.setDarken(this.darkenValue);
        this.setLighten(this.lightenValue);
    }

    /**
     * Only forwards to the superclass; the size is not kept here.
     */
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }
}
