// Stand-in for the base library's Sobel edge filter: one pass of 3x3 luminance sampling; the line size sets the texel step.
package org.aurona.lib.filter.gpu.normal;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {
    /**
     * Computes luminance from the input inside this same shader and samples the neighbours from
     * fragment-side offsets. GPUImage's Sobel edge detection is instead a filter group: a
     * grayscale filter runs first, then a 3x3 sampling pass whose vertex shader supplies the
     * neighbour coordinates.
     */
    public static final String SOBEL_EDGE_DETECTION = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "float lum(vec2 offset) {\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + offset).rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 w = vec2(texelWidth, 0.0);\n" +
            "    vec2 h = vec2(0.0, texelHeight);\n" +
            "    float bottomLeftIntensity = lum(-w + h);\n" +
            "    float topRightIntensity = lum(w - h);\n" +
            "    float topLeftIntensity = lum(-w - h);\n" +
            "    float bottomRightIntensity = lum(w + h);\n" +
            "    float leftIntensity = lum(-w);\n" +
            "    float rightIntensity = lum(w);\n" +
            "    float bottomIntensity = lum(h);\n" +
            "    float topIntensity = lum(-h);\n" +
            "    float hz = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "    float vt = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +
            "    float mag = length(vec2(hz, vt));\n" +
            "    gl_FragColor = vec4(vec3(mag), 1.0);\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private float mLineSize = 1.0f;

    public GPUImageSobelEdgeDetection() {
        this(SOBEL_EDGE_DETECTION);
    }

    /** Another 3x3 pass on the same texel uniforms (texelWidth, texelHeight) and line size. */
    protected GPUImageSobelEdgeDetection(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setLineSize(mLineSize);
    }

    /** Sampling distance in pixels. */
    public void setLineSize(final float size) {
        mLineSize = size;
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            setFloat(mTexelWidthLocation, size / getOutputWidth());
            setFloat(mTexelHeightLocation, size / getOutputHeight());
        }
    }
}
