// Stand-in for the base library's two-input GPU filter: the second picture goes to inputImageTexture2 on the GL thread.
package org.aurona.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.util.OpenGlUtils;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    public int mFilterSecondTextureCoordinateAttribute;
    public int mFilterInputTextureUniform2;
    public int mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        if (mBitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                if (mFilterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
        mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    /**
     * Binds only the second texture and sets its sampler to unit 3. No array for the
     * inputTextureCoordinate2 attribute is enabled or filled here. GPUImage's two-input filter
     * does enable that attribute and feeds it from its own rotation-aware coordinate buffer.
     */
    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
    }
}
