// Stand-in for the base library's three-input GPU filter: second and third pictures go to inputImageTexture2/3 on the GL thread.
package org.aurona.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.util.OpenGlUtils;

public class GPUImageThreeInputFilter extends GPUImageTwoInputFilter {
    public int mFilterInputTextureUniform3;
    public int mFilterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    private Bitmap mBitmap3;

    public GPUImageThreeInputFilter(String fragmentShader) {
        this(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public GPUImageThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        if (mBitmap3 != null && !mBitmap3.isRecycled()) {
            setBitmap3(mBitmap3);
        }
    }

    /** The second input; a new picture replaces the texture of the previous one. */
    public void setBitmap2(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                if (mFilterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
                    mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
                }
            }
        });
        setBitmap(bitmap);
    }

    public Bitmap getBitmap2() {
        return getBitmap();
    }

    public void setBitmap3(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap3 = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                if (mFilterSourceTexture3 != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture3}, 0);
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                mFilterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    public Bitmap getBitmap3() {
        return mBitmap3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture3}, 0);
        mFilterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
        GLES20.glUniform1i(mFilterInputTextureUniform3, 4);
    }
}
