/*
 * Samples each pixel from a point pushed away from the vertical centre line, by up to 4% at height
 * 0.55, fading to nothing half a frame away, so the middle band looks narrower.
 */
package org.syneno.libfacestickercamera.beauty.filter;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/** Narrows the frame's middle band slightly toward the centre line, a whole-frame face-slim warp. */
public class FaceShapeFilter extends GPUImageFilter {
    /**
     * Example at y 0.55: x 0.9 samples 0.916.
     */
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 coord = textureCoordinate;\n"
            + "    highp float band = 1.0 - abs(coord.y - 0.55) * 2.0;\n"
            + "    coord.x = 0.5 + (coord.x - 0.5) * (1.0 + 0.04 * clamp(band, 0.0, 1.0));\n"
            + "    gl_FragColor = texture2D(inputImageTexture, coord);\n"
            + "}";

    public FaceShapeFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
