/*
 * Draws a base texture as a quad, then, when passCount is positive, composites up to three overlay
 * textures over it with blending. All of them go through one pass-through shader whose single
 * sampler is repointed at each texture unit in turn. Callers set each overlay's vertices and
 * texture coordinates through the setters, along with a pass count and two flags. draw copies
 * those arrays into fresh native buffers on every call, so changes reach the next frame. Overlays
 * use the inherited texture3Handle, texture2Handle and texture4Handle and are drawn in that order,
 * so later ones cover earlier ones where they overlap.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.syneno.libfacestickercamera.beauty.MultiTextureFilter;

public class BlendFilter extends MultiTextureFilter {
    /**
     * Number of slices each overlay's vertex array is split into, each drawn by its own call; zero
     * or less skips every overlay and leaves only the base quad.
     */
    private int passCount;
    /**
     * useTexture3 and useTexture4 gate those two overlays; the texture2 overlay has no flag and is
     * drawn whenever its handle is not -1.
     */
    private boolean useTexture3;
    private boolean useTexture4;
    /**
     * Six 2D vertices (12 floats) read as GL_TRIANGLES, so by default an overlay is two triangles;
     * only x and y are sent, and z defaults to 0 in the shader.
     */
    float[] vertices2 = { -0.5f, -0.5f,  0.5f, -0.5f, -0.5f,   0.0f,  0.5f, 0.0f, -0.5f,  0.5f,  0.5f, 0.5f};
    /**
     * One (u, v) pair per vertex of the matching vertex array; every pass reads them from the
     * start, so each slice uses the first slice's coordinates.
     */
    float[] texCoords2 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };
    float[] texCoords3 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };
    float[] texCoords4 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };
    float[] spareCoords1 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };
    float[] spareCoords2 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };
    float[] spareCoords3 = { 0.0f, 1.0f,  1.0f, 1.0f,  0.0f,   0.5f,  1.0f, 0.5f,  0.0f,  0.0f,  1.0f, 0.0f  };

    private float[] vertices3 = { -0.5f, -0.5f,  0.5f, -0.5f, -0.5f,   0.0f,  0.5f, 0.0f, -0.5f,  0.5f,  0.5f, 0.5f};
    private float[] vertices4 = { -0.5f, -0.5f,  0.5f, -0.5f, -0.5f,   0.0f,  0.5f, 0.0f, -0.5f,  0.5f,  0.5f, 0.5f};
    public BlendFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public void setUseTexture3(boolean users3) {
        this.useTexture3 = users3;
    }

    /**
     * Keeps the caller's array itself, so later writes to it by the caller show up in the next
     * draw.
     */
    public void setVertices2(float[] vertices) {
        vertices2 = vertices;
    }

    // Turns each (x, y) pair into (y, -x), negating the new x unless isFront is set.
    public void setVertices2Rotated(float[] vertices,  boolean isFront) {
        for (int i = 0; i < vertices.length / 2; i++) {
            float y = vertices[2 * i + 1];
            vertices[2 * i + 1] = -1 * vertices[2 * i];
            vertices[2 * i] = isFront ? y : (-1 * y);
        }
        this.vertices2 = vertices;
    }

    public void setUseTexture4(boolean users4) {
        this.useTexture4 = users4;
    }


    public void setTexCoords2(float[] coord2) {
        this.texCoords2 = coord2;
    }

    /**
     * Rotates in place like setVertices2Rotated and keeps that same array, so the caller's array
     * changes too; for example (0.5, 0.25) becomes (0.25, -0.5) with isFront set and (-0.25, -0.5)
     * without. A trailing odd value is left untouched.
     */
    public void setVertices3Rotated(float[] vertices,  boolean isFront) {
        for (int i = 0; i < vertices.length / 2; i++) {
            float y = vertices[2 * i + 1];
            vertices[2 * i + 1] = -1 * vertices[2 * i];
            vertices[2 * i] = isFront ? y : (-1 * y);
        }
        this.vertices3 = vertices;
    }

    public void setVertices3(float[] vertices) {
        this.vertices3 = vertices;
    }

    /**
     * Same in-place transform for the texture4 overlay's vertices.
     */
    public void setVertices4Rotated(float[] vertices,  boolean isFront) {
        for (int i = 0; i < vertices.length / 2; i++) {
            float y = vertices[2 * i + 1];
            vertices[2 * i + 1] = -1 * vertices[2 * i];
            vertices[2 * i] = isFront ? y : (-1 * y);
        }
        this.vertices4 = vertices;
    }

    public void setTexCoords3(float[] tex) {
        this.texCoords3 = tex;
    }

    @Override
    protected void onDrawArraysPre() {

    }

    @Override
    public void draw(int textureId, FloatBuffer vertex, FloatBuffer tex) {
        // The program is made current before the queued tasks run, so any uniforms they set land
        // on it; the numbered error logs show which stage first reported a GL error.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        int err = GLES20.glGetError();
        if (err != 0)
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        // Checked after the queued tasks, so they still run when nothing is drawn.
        if (!isInitialized()) {
            return;
        }

        // A textureId of -1 skips both the bind and the sampler reset, so the sampler keeps
        // whichever unit it was last pointed at, possibly an overlay unit from the previous draw.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        err = GLES20.glGetError();
        if (err != 0)
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
        // Rewinding makes GL read from the first element wherever the caller left the position;
        // the base quad uses the first four vertices as a triangle strip.
        vertex.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        tex.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tex);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        err = GLES20.glGetError();
        if (err != 0)
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Blend result is src + dst × (1 − srcA); for example src (0.5, 0, 0, 0.5) over dst (0, 0,
        // 1, 1) gives (0.5, 0, 0.5, 1).
        if (passCount > 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Pointing the one sampler at unit 3 lets the same shader sample this overlay while
            // the base texture stays bound on unit 0.
            if (useTexture3 && texture3Handle != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Handle);
                GLES20.glUniform1i(mGLUniformTexture, 3);
                Log.i("Test", "filterSourceTexture3:" + texture3Handle);

                // Direct buffers in native byte order are what glVertexAttribPointer reads from;
                // put leaves the position at the end, which each pass then resets.
                FloatBuffer ver3 = ByteBuffer.allocateDirect(vertices3.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                ver3.put(vertices3);
                FloatBuffer tex3 = ByteBuffer.allocateDirect(texCoords3.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                tex3.put(texCoords3);
                // With 12 floats and passCount 2, pass 0 starts at float 0 and pass 1 at float 6,
                // each drawing 12 / 2 / 2 = 3 vertices, one triangle; passCount should divide the
                // vertex count so each slice holds whole triangles.
                for (int i = 0; i < passCount; i++) {
                    ver3.position((vertices3.length / passCount) * i);
                    GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, ver3);
                    GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                    tex3.position(0);
                    GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tex3);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices3.length / 2 / passCount);
                }
            }

            // Drawn after the texture3 overlay and before the texture4 one, so it covers the first
            // where they overlap.
            if (texture2Handle != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Handle);
                Log.i("Test", "filterSourceTexture2:" + texture2Handle);
                GLES20.glUniform1i(mGLUniformTexture, 2);

                FloatBuffer ver2 = ByteBuffer.allocateDirect(vertices2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                ver2.put(vertices2);
                FloatBuffer tex2 = ByteBuffer.allocateDirect(texCoords2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                tex2.put(texCoords2);
                for (int i = 0; i < passCount; i++) {
                    ver2.position((vertices2.length / passCount) * i);
                    GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, ver2);
                    GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                    tex2.position(0);
                    GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tex2);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices2.length / 2 / passCount);
                }
            }

            // Drawn last, so it covers both other overlays where they overlap.
            if (useTexture4 && texture4Handle != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4Handle);
                Log.i("Test", "filterSourceTexture4:" + texture4Handle);
                GLES20.glUniform1i(mGLUniformTexture, 4);
                FloatBuffer ver4 = ByteBuffer.allocateDirect(vertices4.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                ver4.put(vertices4);
                FloatBuffer tex4 = ByteBuffer.allocateDirect(texCoords4.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                tex4.put(texCoords4);
                for (int i = 0; i < passCount; i++) {
                    ver4.position((vertices4.length / passCount) * i);
                    GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, ver4);
                    GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                    tex4.position(0);
                    GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tex4);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices4.length / 2 / passCount);
                }
            }

        }

        // Resets attribute arrays and blending for whatever draws next; the unbind affects only
        // the active unit, which is the last one selected above (4, 2, 3 or 0).
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    public void setVertices4(float[] vertices) {
        this.vertices4 = vertices;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    public void setTexCoords4(float[] tex) {
        this.texCoords4 = tex;
    }
}
