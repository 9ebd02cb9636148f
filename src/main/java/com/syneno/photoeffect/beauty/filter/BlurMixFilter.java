/*
 * A GPU filter whose fragment shader averages 25 neighbouring samples; the Java side only looks up
 * and feeds three uniforms. Uniform locations are found in onInit, the radius is pushed in
 * onInitialized, and the texel sizes are refreshed each time the output size changes.
 */
package com.syneno.photoeffect.beauty.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * The blurred layer of skin smoothing: each pixel is the weighted mean of a 5x5 grid of samples
 * spread over the blur radius (in pixels), heavier near the centre.
 */
public class BlurMixFilter extends GPUImageFilter {
    /**
     * Each weight is 3 - 0.5*(|i|+|j|), which is 3.0 at the centre and 1.0 at the corners. The 25
     * weights sum to 45, and the result is divided by that total so overall brightness is kept.
     * Samples sit blurRadius*0.5 texels apart, so a radius of 2 spaces them one texel apart and
     * reaches two texels out.
     */
    private static final String BLUR_MIX_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "uniform highp float blurRadius;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int i = -2; i <= 2; i++) {\n" +
            "        for (int j = -2; j <= 2; j++) {\n" +
            "            vec2 offset = vec2(float(i) * texelWidth, float(j) * texelHeight) * blurRadius * 0.5;\n" +
            "            float weight = 3.0 - 0.5 * (abs(float(i)) + abs(float(j)));\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + offset) * weight;\n" +
            "            total += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private int mBlurRadiusLocation;
    private float mBlurRadius = 2.0f;

    public BlurMixFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLUR_MIX_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        mBlurRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "blurRadius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Gives the freshly set-up program the stored radius, which defaults to 2.0.
        setBlurRadius(mBlurRadius);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Zero sizes are skipped because they would produce infinite texel sizes. 1/width converts
        // one pixel into texture coordinates, for example 0.001 for a width of 1000.
        if (width > 0 && height > 0) {
            setFloat(mTexelWidthLocation, 1.0f / width);
            setFloat(mTexelHeightLocation, 1.0f / height);
        }
    }

    public void setBlurRadius(float blurRadius) {
        mBlurRadius = blurRadius;
        setFloat(mBlurRadiusLocation, blurRadius);
    }

    public float getBlurRadius() {
        return mBlurRadius;
    }
}
