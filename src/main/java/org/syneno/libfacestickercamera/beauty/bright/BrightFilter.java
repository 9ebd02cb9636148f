/*
 * Takes three textures and one alpha. The shader screens the light texture, weighted by its own
 * alpha, over the frame, then lays the top texture over that by its alpha. alpha scales both
 * steps, and the output keeps the frame's own alpha.
 */
package org.syneno.libfacestickercamera.beauty.bright;

import android.opengl.GLES20;

import org.syneno.libfacestickercamera.beauty.base.BaseThreeInputFilter;

/**
 * Whole-frame sticker of the second kind: the second input is screened over the frame (a light
 * overlay) and the third is laid on top by its alpha, both scaled by alpha.
 */
public class BrightFilter extends BaseThreeInputFilter {
    /**
     * Worked example: with base 0.5 and light 0.5 at full light alpha, screened is 1 - 0.5 * 0.5 =
     * 0.75; at alpha 0.5 the colour becomes 0.625 before the top layer is mixed in.
     */
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform lowp float alpha;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 light = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    lowp vec4 top = texture2D(inputImageTexture3, textureCoordinate);\n"
            + "    lowp vec3 screened = 1.0 - (1.0 - base.rgb) * (1.0 - light.rgb * light.a);\n"
            + "    lowp vec3 color = mix(base.rgb, screened, alpha);\n"
            + "    gl_FragColor = vec4(mix(color, top.rgb, top.a * alpha), base.a);\n"
            + "}";

    private int alphaLocation;
    /**
     * Kept here so that a value set before onInit is sent once the uniform location exists.
     */
    private float alpha = 1.0f;

    public BrightFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The location can only be looked up after super.onInit has built the program; setAlpha
        // then uploads the stored value.
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        setAlpha(alpha);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        setFloat(alphaLocation, alpha);
    }
}
