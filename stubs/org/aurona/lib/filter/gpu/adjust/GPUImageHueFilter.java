// Stand-in for the base library's hue filter: rotates the hue in YIQ space by the given degrees in its shader.
package org.aurona.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageHueFilter extends GPUImageFilter {
    public static final String HUE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump float hueAdjust;\n" +
            "const highp  vec4  kRGBToYPrime = vec4 (0.299, 0.587, 0.114, 0.0);\n" +
            "const highp  vec4  kRGBToI      = vec4 (0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const highp  vec4  kRGBToQ      = vec4 (0.211456, -0.522591, 0.31135, 0.0);\n" +
            "\n" +
            "const highp  vec4  kYIQToR   = vec4 (1.0, 0.9563, 0.6210, 0.0);\n" +
            "const highp  vec4  kYIQToG   = vec4 (1.0, -0.2721, -0.6474, 0.0);\n" +
            "const highp  vec4  kYIQToB   = vec4 (1.0, -1.1070, 1.7046, 0.0);\n" +
            "\n" +
            "void main ()\n" +
            "{\n" +
            "    highp vec4 color   = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float YPrime  = dot (color, kRGBToYPrime);\n" +
            "    highp float I      = dot (color, kRGBToI);\n" +
            "    highp float Q      = dot (color, kRGBToQ);\n" +
            "    highp float hue     = atan (Q, I);\n" +
            "    highp float chroma  = sqrt (I * I + Q * Q);\n" +
            "    hue += (-hueAdjust);\n" +
            "    Q = chroma * sin (hue);\n" +
            "    I = chroma * cos (hue);\n" +
            "    highp vec4    yIQ   = vec4 (YPrime, I, Q, 0.0);\n" +
            "    color.r = dot (yIQ, kYIQToR);\n" +
            "    color.g = dot (yIQ, kYIQToG);\n" +
            "    color.b = dot (yIQ, kYIQToB);\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    private float mHue;
    private int mHueLocation;

    public GPUImageHueFilter() {
        this(90f);
    }

    public GPUImageHueFilter(final float hue) {
        super(NO_FILTER_VERTEX_SHADER, HUE_FRAGMENT_SHADER);
        mHue = hue;
    }

    @Override
    public void onInit() {
        super.onInit();
        mHueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        setHue(mHue);
    }

    public void setHue(final float hue) {
        mHue = hue;
        float hueAdjust = (mHue % 360.0f) * (float) Math.PI / 180.0f;
        setFloat(mHueLocation, hueAdjust);
    }
}
