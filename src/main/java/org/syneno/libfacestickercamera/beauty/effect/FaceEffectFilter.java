/*
 * Moves each channel toward white by 15% of its headroom times the pixel's luma. Mid grey 0.5
 * becomes 0.5 + 0.5 * 0.15 * 0.5 = 0.5375, black stays black, and alpha is kept.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/** Face effect pass: a soft brightening of the frame's lighter tones. */
public class FaceEffectFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(color.rgb + (1.0 - color.rgb) * 0.15 * luma, color.a);\n"
            + "}";

    public FaceEffectFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
