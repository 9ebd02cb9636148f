// Stand-in for the base library's bilateral smoothing filter: a 9-tap colour-weighted blur whose weight falls with the distance factor.
package org.aurona.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageBilateralNewFilter extends GPUImageFilter {
    public static final String BILATERAL_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "uniform float distanceNormalizationFactor;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 centralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float gaussianWeightTotal = 0.18;\n" +
            "    vec4 sum = centralColor * 0.18;\n" +
            "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    for (int i = 1; i <= 4; i++) {\n" +
            "        float g = 0.05 * float(5 - i) / 2.0;\n" +
            "        vec4 a = texture2D(inputImageTexture, textureCoordinate - float(i) * step);\n" +
            "        vec4 b = texture2D(inputImageTexture, textureCoordinate + float(i) * step);\n" +
            "        float wa = g * (1.0 - min(distance(centralColor, a) * distanceNormalizationFactor, 1.0));\n" +
            "        float wb = g * (1.0 - min(distance(centralColor, b) * distanceNormalizationFactor, 1.0));\n" +
            "        gaussianWeightTotal += wa + wb;\n" +
            "        sum += a * wa + b * wb;\n" +
            "    }\n" +
            "    gl_FragColor = sum / gaussianWeightTotal;\n" +
            "}";

    private float mDistanceNormalizationFactor = 8.0f;
    private int mDisFactorLocation;
    private int mTexelWidthLocation;
    private int mTexelHeightLocation;

    public GPUImageBilateralNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mDisFactorLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        setDistanceNormalizationFactor(mDistanceNormalizationFactor);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(mTexelWidthLocation, 1.0f / width);
        setFloat(mTexelHeightLocation, 1.0f / height);
    }

    public void setDistanceNormalizationFactor(final float newValue) {
        mDistanceNormalizationFactor = newValue;
        setFloat(mDisFactorLocation, newValue);
    }
}
