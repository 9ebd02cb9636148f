/*
 * Draws an input texture as a full-screen quad, then turns on alpha blending and draws up to five
 * overlay textures as extra quads on top of it. Overlay bitmaps are handed in through
 * setFirstBitmap and setSecondBitmap, which queue the GL upload with runOnDraw. draw runs those
 * queued tasks before anything is drawn, so each upload happens on the drawing thread. The caller
 * supplies per-layer vertex data with setCoordinateSets, plus the counts from setLayerCount and
 * setRepeatCount, and draw splits each layer's array into repeatCount quads.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.util.OpenGlUtils;

public class MultiTextureBlendFilter extends GPUImageFilter {
    /**
     * GL texture names for overlay layers 0–4, with -1 meaning not uploaded. Only the first two
     * have setters here; the other three are public and stay -1 unless assigned from outside.
     */
    public int firstTexture = -1;
    public int secondTexture = -1;
    public int thirdTexture = -1;
    public int fourthTexture = -1;
    public int fifthTexture = -1;
    /**
     * Number of quads drawn per layer. A value of 0 or less skips the overlay pass entirely, which
     * also keeps the slice-size division in draw from dividing by zero.
     */
    private int repeatCount;
    /**
     * One float array per layer, holding repeatCount quads of 4 vertices with 4 floats (x, y, z,
     * w) each. draw indexes it up to layerCount - 1, so it needs at least layerCount entries.
     */
    float[][] coordinateSets;
    private int layerCount;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    /**
     * Texture coordinates shared by every overlay quad, in triangle-strip order. The first two
     * vertices take v = 1 and the last two take v = 0.
     */
    float[] textureCoords = new float[]{
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    public MultiTextureBlendFilter() {
        super(NORMAL_VERTEX_SHADER,WHITEN_FRAGMENT_SHADER);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Keeps the bitmap and queues its upload for the next draw. On the first upload, unit 2 is
     * made active; on later calls, the old texture is deleted before the new one is loaded. A null
     * or recycled bitmap leaves the current texture in place.
     */
    public void setFirstBitmap(Bitmap bitmap) {
        this.firstBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if(firstTexture == -1){
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    if(bitmap != null && !bitmap.isRecycled()){
                        firstTexture = OpenGlUtils.loadTexture(bitmap,-1,false);
                    }
                }else{
                    if(bitmap != null && !bitmap.isRecycled()){
                        GLES20.glDeleteTextures(1,new int[]{firstTexture},0);
                        firstTexture = OpenGlUtils.loadTexture(bitmap,-1,false);
                    }
                }
            }
        });
    }

    public void setCoordinateSets(float[][] coordinateSets) {
        this.coordinateSets = coordinateSets;
    }

    @Override
    protected void onDrawArraysPre() {

    }

    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Works like setFirstBitmap, but for overlay layer 1, using texture unit 3 on the first
     * upload.
     */
    public void setSecondBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if(secondTexture == -1){
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    if(bitmap != null && !bitmap.isRecycled()){
                        secondTexture = OpenGlUtils.loadTexture(bitmap,-1,false);
                    }
                }else{
                    if(bitmap != null && !bitmap.isRecycled()){
                        GLES20.glDeleteTextures(1,new int[]{secondTexture},0);
                        secondTexture = OpenGlUtils.loadTexture(bitmap,-1,false);
                    }
                }
            }
        });
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        //①先传入图片
        GLES20.glUseProgram(mGLProgId);
        // Queued uploads run here, after the program is made current and before the initialized
        // check, so they run even when the draw is then skipped.
        runPendingOnDrawTasks();
        // Each error check logs its stage number (1, 2 or 3) with the hex GL error code, so a
        // failing step can be located in the log.
        int errorPre = GLES20.glGetError();
        if (errorPre != GLES20.GL_NO_ERROR){
            String message  = "1" + " glGetError: 0x" + Integer.toHexString(errorPre);
            Log.e("GLES", message);
        }
        if (!isInitialized()) {
            return;
        }
        // A textureId of -1 skips the bind, so the base quad is drawn with whatever unit 0 already
        // holds.
        if(textureId != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String message  = "2" + " glGetError: 0x" + Integer.toHexString(error);
            Log.e("GLES", message);
        }
        Buffer vertexBuffer = cubeBuffer;
        // Attribute pointers read from the buffer's current position, so the buffer is rewound to
        // 0 first. The base quad uses 2 floats per vertex.
        vertexBuffer.position(0);

        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        //texture
        Buffer fragmentBuffer = textureBuffer;
        fragmentBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String message  = "3" + " glGetError: 0x" + Integer.toHexString(error);
            Log.e("GLES", message);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // blend each overlay layer over the frame
        if (repeatCount > 0) {
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites each overlay as premultiplied-alpha
            // colour over what is already drawn.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < layerCount; i++) {
                // Layers 0–4 use units 2–6. For i ≥ 5, no case matches, so the previous layer's
                // texture stays bound and is drawn again.
                switch(i){
                    case 0:
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
                        GLES20.glUniform1i(mGLUniformTexture, 2);
                        break;
                    case 1:
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
                        GLES20.glUniform1i(mGLUniformTexture, 3);
                        break;
                    case 2:
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, thirdTexture);
                        GLES20.glUniform1i(mGLUniformTexture, 4);
                        break;
                    case 3:
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fourthTexture);
                        GLES20.glUniform1i(mGLUniformTexture, 5);
                        break;
                    case 4:
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fifthTexture);
                        GLES20.glUniform1i(mGLUniformTexture, 6);
                        break;
                }
                // New native-order direct buffers are built for each layer on every draw, because
                // glVertexAttribPointer with a Java buffer needs direct memory.
                FloatBuffer buffer = ByteBuffer.allocateDirect(coordinateSets[i].length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                buffer.put(coordinateSets[i]);

                FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(textureCoords.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                textureBuffer2.put(textureCoords);

                for (int j = 0; j < this.repeatCount; j++) {
                    // Slice j starts at length / repeatCount * j. For example, 48 floats with
                    // repeatCount 3 give offsets 0, 16 and 32, each 16-float slice being 4
                    // vertices of 4 components. Integer division truncates, so when the length is
                    // not divisible by repeatCount, the trailing floats are never drawn.
                    buffer.position(coordinateSets[i].length / this.repeatCount * j + 0);
                    GLES20.glVertexAttribPointer(this.mGLAttribPosition,
                            4,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            buffer);
                    GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                    textureBuffer2.position(0);
                    GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate,
                            2,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            textureBuffer2);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,
                            0,
                            4);
                }
            }
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // Unbinds the 2D texture on whichever unit was active last: unit 0, or the unit of the
        // last overlay drawn.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    /**
     * Positions pass through as clip coordinates with no transform, so coordinateSets must already
     * be in clip space.
     */
    private static final String NORMAL_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    
    /**
     * Outputs the sampled texel unchanged; all compositing comes from the GL blend state set in
     * draw.
     */
    private static final String WHITEN_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
}
