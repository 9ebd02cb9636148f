// Stand-in for the base library's RGB filter: scales the red, green and blue channels in its shader.
package org.aurona.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageRGBFilter extends GPUImageFilter {
    public static final String RGB_FRAGMENT_SHADER = "" +
            "  varying highp vec2 textureCoordinate;\n" +
            "  \n" +
            "  uniform sampler2D inputImageTexture;\n" +
            "  uniform highp float red;\n" +
            "  uniform highp float green;\n" +
            "  uniform highp float blue;\n" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "      highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "      \n" +
            "      gl_FragColor = vec4(textureColor.r * red, textureColor.g * green, textureColor.b * blue, 1.0);\n" +
            "  }\n";

    private int mRedLocation;
    private float mRed;
    private int mGreenLocation;
    private float mGreen;
    private int mBlueLocation;
    private float mBlue;

    public GPUImageRGBFilter() {
        this(1.0f, 1.0f, 1.0f);
    }

    public GPUImageRGBFilter(final float red, final float green, final float blue) {
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    public void onInit() {
        super.onInit();
        mRedLocation = GLES20.glGetUniformLocation(getProgram(), "red");
        mGreenLocation = GLES20.glGetUniformLocation(getProgram(), "green");
        mBlueLocation = GLES20.glGetUniformLocation(getProgram(), "blue");
        setRed(mRed);
        setGreen(mGreen);
        setBlue(mBlue);
    }

    public void setRed(final float red) {
        mRed = red;
        setFloat(mRedLocation, mRed);
    }

    public void setGreen(final float green) {
        mGreen = green;
        setFloat(mGreenLocation, mGreen);
    }

    public void setBlue(final float blue) {
        mBlue = blue;
        setFloat(mBlueLocation, mBlue);
    }
}
