/*
 * Adds three extra textures to the base GPU image filter, bound to texture units 2, 3 and 4, each
 * with its own coordinate attribute and sampler uniform. setBitmap2/3/4 remember the bitmap and
 * queue its upload with runOnDraw. onInit looks up the shader locations and queues any remembered
 * bitmap again. onDrawArraysPre binds the textures before each draw and points the attributes at
 * the buffers that setRotation fills. onDestroy frees the textures and resets the handles to -1,
 * which the setters read as nothing uploaded.
 */
package org.syneno.libfacestickercamera.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.util.OpenGlUtils;
import org.aurona.lib.filter.gpu.util.Rotation;
import org.aurona.lib.filter.gpu.util.TextureRotationUtil;

public class MultiTextureFilter extends GPUImageFilter {

    public int texture2Location;
    /**
     * -1 marks that unit 2 has no uploaded texture; setBitmap2 uses it to choose between first
     * upload and replace, and onDestroy sets it back.
     */
    public int texture2Handle = -1;
    /**
     * Kept only so onInit can queue the upload again; drawing never reads it.
     */
    private Bitmap bitmap2;

    public int texture3Location;
    public int texture3Handle = -1;
    private Bitmap bitmap3;

    public int texture4Location;
    public int texture4Handle = -1;
    private Bitmap bitmap4;

    public int texCoord2Location;
    private ByteBuffer texCoordBuffer2;

    public int texCoord3Location;
    private ByteBuffer texCoordBuffer3;

    public int texCoord4Location;
    private ByteBuffer texCoordBuffer4;

    public MultiTextureFilter(String vShader, String fShader) {
        super(vShader, fShader);
        // Fills the three coordinate buffers with unrotated, unflipped coordinates, so
        // onDrawArraysPre never finds them null.
        setRotation(Rotation.NORMAL, false, false);
    }

    public void setBitmap2(final Bitmap bitmap) {
        bitmap2 = bitmap;
        runOnDraw(new Runnable() {
                public void run() {
                    // First upload makes unit 2 active before loading; a null or recycled bitmap
                    // leaves the handle at -1, so a later call tries again.
                    if (texture2Handle == -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            texture2Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    } else {
                        // On the replace path only a usable bitmap deletes the old texture, so
                        // passing null or a recycled bitmap keeps the previous image on unit 2.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] textures = new int[1];
                            textures[0] = texture2Handle;
                            GLES20.glDeleteTextures(1, textures, 0);
                            texture2Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            });

    }

    /**
     * Builds the same coordinate array three times from the same arguments, so all extra textures
     * share one orientation, each in its own direct buffer.
     */
    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {

        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);


        // 4 * 8 = 32 bytes holds eight 4-byte floats, which is four vertices of two coordinates
        // each, matching size 2 in glVertexAttribPointer.
        ByteBuffer buff = ByteBuffer.allocateDirect(4 * 8);
        buff.order(ByteOrder.nativeOrder());
        FloatBuffer b = buff.asFloatBuffer();
        b.put(textureCords);
        // Flipping the float view does not move the byte buffer's own position; onDrawArraysPre
        // rewinds that position before use.
        b.flip();
        texCoordBuffer2 = buff;

        float[] textureCords2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);


        ByteBuffer buff2 = ByteBuffer.allocateDirect(4 * 8);
        buff2.order(ByteOrder.nativeOrder());
        FloatBuffer b2 = buff2.asFloatBuffer();
        b2.put(textureCords2);
        b2.flip();
        texCoordBuffer3 = buff2;

        float[] textureCord3s = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);


        ByteBuffer buff3 = ByteBuffer.allocateDirect(4 * 8);
        buff3.order(ByteOrder.nativeOrder());
        FloatBuffer b3 = buff3.asFloatBuffer();
        b3.put(textureCord3s);
        b3.flip();
        texCoordBuffer4 = buff3;
    }

    /**
     * Same first-upload and replace logic as setBitmap2, applied to unit 3 and texture3Handle, and
     * likewise for unit 4 below.
     */
    public void setBitmap3(final Bitmap bitmap) {
        bitmap3 = bitmap;
        runOnDraw(new Runnable() {
                public void run() {
                    if (texture3Handle == -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            texture3Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    } else {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] textures = new int[1];
                            textures[0] = texture3Handle;
                            GLES20.glDeleteTextures(1, textures, 0);
                            texture3Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            });
    }

    public void setBitmap4(final Bitmap bitmap) {
        bitmap4 = bitmap;
        runOnDraw(new Runnable() {
                public void run() {
                    if (texture4Handle == -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            texture4Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    } else {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] textures = new int[1];
                            textures[0] = texture4Handle;
                            GLES20.glDeleteTextures(1, textures, 0);
                            texture4Handle = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three names are deleted in one call, then the handles are reset so a later setter
        // takes the first-upload path rather than deleting a freed name.
        int[] textures = new int[3];
        textures[0] = texture2Handle;
        textures[1] = texture3Handle;
        textures[2] = texture4Handle;
        GLES20.glDeleteTextures(3, textures, 0);
        texture2Handle = -1;
        texture3Handle = -1;
        texture4Handle = -1;
    }

    /**
     * Each extra texture is bound to its unit, and its sampler uniform gets that same unit number
     * (2, 3, 4), which is how the shader finds it.
     */
    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(texCoord2Location);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Handle);
        GLES20.glUniform1i(texture2Location, 2);

        GLES20.glEnableVertexAttribArray(texCoord3Location);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Handle);
        GLES20.glUniform1i(texture3Location, 3);

        GLES20.glEnableVertexAttribArray(texCoord4Location);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4Handle);
        GLES20.glUniform1i(texture4Location, 4);

        // glVertexAttribPointer reads a Java buffer from its current position, so each buffer is
        // rewound to start at the first coordinate.
        texCoordBuffer2.position(0);
        texCoordBuffer3.position(0);
        texCoordBuffer4.position(0);
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer2);
        GLES20.glVertexAttribPointer(texCoord3Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer3);
        GLES20.glVertexAttribPointer(texCoord4Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer4);
    }

    /**
     * Locations exist only after super.onInit has built the program, so they are looked up here
     * and not in the constructor.
     */
    @Override
    public void onInit() {
        super.onInit();

        texCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texCoord2Location);
        // Queues a bitmap given earlier again so its upload runs against this program; setBitmap2
        // stores the same reference again.
        if (bitmap2 != null) {
            setBitmap2(bitmap2);
        }

        texCoord3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        texture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(texCoord3Location);
        if (bitmap3 != null) {
            setBitmap3(bitmap3);
        }

        texCoord4Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        texture4Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(texCoord4Location);
        if (bitmap4 != null) {
            setBitmap4(bitmap4);
        }
    }
}
