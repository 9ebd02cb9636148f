package org.syneno.libbeautiful.filter;

import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

/**
 * Edge clean-up after Sobel: a pixel stays lit only when it is lit itself and its 3x3
 * neighbourhood sums above 1.5. The line size is the sampling step in pixels; the texel uniforms
 * and line size are the Sobel filter's, only the shader is this one's.
 */
public class GPUImageWeakPixelInclusionFilter extends GPUImageSobelEdgeDetection {
    private static final String WEAK_PIXEL_INCLUSION_FRAGMENT_SHADER = "" +
            "precision lowp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 w = vec2(texelWidth, 0.0);\n" +
            "    vec2 h = vec2(0.0, texelHeight);\n" +
            "    float bottomLeftIntensity = texture2D(inputImageTexture, textureCoordinate - w + h).r;\n" +
            "    float topRightIntensity = texture2D(inputImageTexture, textureCoordinate + w - h).r;\n" +
            "    float topLeftIntensity = texture2D(inputImageTexture, textureCoordinate - w - h).r;\n" +
            "    float bottomRightIntensity = texture2D(inputImageTexture, textureCoordinate + w + h).r;\n" +
            "    float leftIntensity = texture2D(inputImageTexture, textureCoordinate - w).r;\n" +
            "    float rightIntensity = texture2D(inputImageTexture, textureCoordinate + w).r;\n" +
            "    float bottomIntensity = texture2D(inputImageTexture, textureCoordinate + h).r;\n" +
            "    float topIntensity = texture2D(inputImageTexture, textureCoordinate - h).r;\n" +
            "    float centerIntensity = texture2D(inputImageTexture, textureCoordinate).r;\n" +
            "    float pixelIntensitySum = bottomLeftIntensity + topRightIntensity + topLeftIntensity + bottomRightIntensity\n" +
            "        + leftIntensity + rightIntensity + bottomIntensity + topIntensity + centerIntensity;\n" +
            "    float sumTest = step(1.5, pixelIntensitySum);\n" +
            "    float pixelTest = step(0.01, centerIntensity);\n" +
            "    gl_FragColor = vec4(vec3(sumTest * pixelTest), 1.0);\n" +
            "}";

    public GPUImageWeakPixelInclusionFilter() {
        super(WEAK_PIXEL_INCLUSION_FRAGMENT_SHADER);
    }
}
