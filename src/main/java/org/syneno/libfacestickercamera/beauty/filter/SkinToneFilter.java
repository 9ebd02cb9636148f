/*
 * Tints a pixel warmer (red times 1.05, blue times 0.97) only when blue ≤ green ≤ red and red
 * exceeds blue by at least 0.2; other pixels pass through unchanged.
 */
package org.syneno.libfacestickercamera.beauty.filter;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/** Warms skin-coloured pixels a little (pixels whose hue lies in the skin range). */
public class SkinToneFilter extends GPUImageFilter {
    /**
     * Example: (0.8, 0.6, 0.5) qualifies and becomes (0.84, 0.6, 0.485).
     */
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float skin = step(color.b, color.g) * step(color.g, color.r) * step(0.2, color.r - color.b);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, color.rgb * vec3(1.05, 1.0, 0.97), skin), color.a);\n"
            + "}";

    public SkinToneFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
