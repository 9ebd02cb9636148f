// Stand-in for the base library's tone curve filter: reads Photoshop .acv curves and maps each channel through a 256-entry lookup texture.
package org.aurona.lib.filter.gpu.normal;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    public static final String TONE_CURVE_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D toneCurveTexture;\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n" +
            "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n" +
            "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n" +
            "     gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n" +
            " }";

    private final int[] toneCurveTexture = {-1};
    private int toneCurveTextureUniformLocation;
    /** Per channel 0..255 output for 0..255 input: red, green, blue (composite curve applied). */
    private final int[][] curves = new int[3][256];

    public GPUImageToneCurveFilter() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
        for (int c = 0; c < 3; c++) for (int i = 0; i < 256; i++) curves[c][i] = i;
    }

    @Override
    public void onInit() {
        super.onInit();
        toneCurveTextureUniformLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, toneCurveTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        uploadCurves();
    }

    private void uploadCurves() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                byte[] rgba = new byte[256 * 4];
                for (int i = 0; i < 256; i++) {
                    rgba[i * 4] = (byte) curves[0][i];
                    rgba[i * 4 + 1] = (byte) curves[1][i];
                    rgba[i * 4 + 2] = (byte) curves[2][i];
                    rgba[i * 4 + 3] = (byte) 255;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        if (toneCurveTexture[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture[0]);
            GLES20.glUniform1i(toneCurveTextureUniformLocation, 3);
        }
    }

    /**
     * Reads an .acv file: version, curve count, then per curve a point count and (output, input)
     * pairs of 0..255. Curve 0 is the composite curve; 1..3 are red, green and blue.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int count = in.readShort();
        int[][] tables = new int[4][];
        for (int c = 0; c < count; c++) {
            int points = in.readShort();
            int[] xs = new int[points];
            int[] ys = new int[points];
            for (int p = 0; p < points; p++) {
                ys[p] = in.readShort();
                xs[p] = in.readShort();
            }
            if (c < 4) tables[c] = table(xs, ys);
        }
        for (int c = 0; c < 3; c++) {
            int[] channel = tables[c + 1];
            for (int i = 0; i < 256; i++) {
                int v = channel == null ? i : channel[i];
                curves[c][i] = tables[0] == null ? v : tables[0][v];
            }
        }
        uploadCurves();
    }

    /** The curve's output at a channel value, for channel 0 red, 1 green, 2 blue. */
    public int map(int channel, int value) {
        return curves[channel][value];
    }

    /**
     * Joins the curve points with straight lines and holds the first or last output beyond the end
     * points. For example, points (0,0), (128,200) and (255,255) give an output of 100 at input
     * 64, since t is 0.5 between 0 and 200. GPUImage's tone curve filter fits a cubic spline
     * through the points instead, so curves with three or more points come out differently from
     * the library.
     */
    private static int[] table(int[] xs, int[] ys) {
        int[] out = new int[256];
        for (int i = 0; i < 256; i++) {
            if (xs.length == 0) { out[i] = i; continue; }
            if (i <= xs[0]) { out[i] = ys[0]; continue; }
            if (i >= xs[xs.length - 1]) { out[i] = ys[ys.length - 1]; continue; }
            int k = 1;
            while (xs[k] < i) k++;
            float t = (i - xs[k - 1]) / (float) Math.max(1, xs[k] - xs[k - 1]);
            out[i] = Math.max(0, Math.min(255, Math.round(ys[k - 1] + t * (ys[k] - ys[k - 1]))));
        }
        return out;
    }
}
