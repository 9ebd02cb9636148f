/*
 * Draws each frame in two passes with one shader program, switched by the drawSticker uniform. The
 * first pass runs the whole frame through a smoothstep contrast curve, blended by intensity. If
 * corner data, a face count and a second texture are all present, the second pass draws the
 * sticker texture once per face with premultiplied-alpha blending. draw reads whatever positions
 * and face count were last set.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Face sticker pass: lifts the frame's contrast by the intensity, then draws the sticker picture
 * (the second input) once per face on the quad whose corners the camera screen computed. Each face
 * takes 16 floats: four corners of x, y, z and w (lower left, lower right, upper left, upper
 * right).
 */
public class LutFilter extends GPUImageTwoInputFilter {
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "uniform int drawSticker;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = drawSticker == 1 ? position : transformMatrix * vec4(position.xyz, 1.0);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "uniform int drawSticker;\n"
            + "void main()\n"
            + "{\n"
            + "    if (drawSticker == 1) {\n"
            + "        gl_FragColor = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    } else {\n"
            + "        lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "        lowp vec3 curved = smoothstep(0.0, 1.0, color.rgb);\n"
            + "        gl_FragColor = vec4(mix(color.rgb, curved, intensity), color.a);\n"
            + "    }\n"
            + "}";
    /**
     * Texture coordinates in the corner order of a face quad: t is 1 at the two lower corners and
     * 0 at the two upper ones.
     */
    private static final float[] STICKER_TEXTURE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private int intensityLocation;
    private int drawStickerLocation;
    /**
     * At 0 the frame is left as it is, and at 1 the full curve applies; a channel of 0.25 curves
     * to 0.15625, so intensity 0.5 gives 0.203.
     */
    private float intensity = 0.0f;
    /**
     * Held by reference, not copied, so later writes to the caller's array show up in the next
     * draw.
     */
    private float[] positions;
    private int faceCount;

    public LutFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        drawStickerLocation = GLES20.glGetUniformLocation(getProgram(), "drawSticker");
        // Sends the value stored before the program existed, now that its uniform location is
        // known.
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(getProgram());
        // glUniform acts on the bound program, so the program is bound first; 0 selects the
        // contrast branch for the frame pass.
        GLES20.glUniform1i(drawStickerLocation, 0);
        super.draw(textureId, cubeBuffer, textureBuffer);
        float[] quads = positions;
        // If there are no corners, no faces, or no sticker texture (-1), only the frame pass is
        // drawn.
        if (quads == null || faceCount <= 0 || mFilterSourceTexture2 == -1) {
            return;
        }
        GLES20.glUseProgram(getProgram());
        GLES20.glUniform1i(drawStickerLocation, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending lays the sticker over the frame drawn just before.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        FloatBuffer tex = buffer(STICKER_TEXTURE);
        // Stops at the array's end even when faceCount is larger: 40 floats with faceCount 3 draw
        // faces 0 and 1, because 48 > 40.
        for (int face = 0; face < faceCount && (face + 1) * 16 <= quads.length; face++) {
            float[] corners = new float[16];
            System.arraycopy(quads, face * 16, corners, 0, 16);
            FloatBuffer quad = buffer(corners);
            // Four floats per corner, so in the sticker branch each corner's w reaches gl_Position
            // unchanged.
            GLES20.glVertexAttribPointer(getAttribPosition(), 4, GLES20.GL_FLOAT, false, 0, quad);
            GLES20.glEnableVertexAttribArray(getAttribPosition());
            GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, tex);
            GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
            GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Blending and the attribute arrays are turned off so that a later draw does not inherit
        // them.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(getAttribPosition());
        GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
    }

    private static FloatBuffer buffer(float[] values) {
        // Four bytes per float in native order, rewound to 0 so GL reads from the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
