package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Runs its filters one after another: each draws into a framebuffer whose texture the next one
 * reads, and the last draws to the current target. The list given is kept, not copied.
 */
public class GPUImageFilterGroupNew extends GPUImageFilter {
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] FLIPPED_TEXTURE = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    protected List<GPUImageFilter> mFilters;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private final FloatBuffer mCubeBuffer = buffer(CUBE);
    private final FloatBuffer mFlippedTextureBuffer = buffer(FLIPPED_TEXTURE);

    public GPUImageFilterGroupNew(List<GPUImageFilter> filters) {
        mFilters = filters != null ? filters : new ArrayList<GPUImageFilter>();
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public void removeAllFilters() {
        mFilters.clear();
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (mFrameBuffers != null) {
            destroyFramebuffers();
        }
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
        int count = Math.max(mFilters.size() - 1, 0);
        mFrameBuffers = new int[count];
        mFrameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, mFrameBuffers, i);
            GLES20.glGenTextures(1, mFrameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null) {
            return;
        }
        int previousTexture = textureId;
        for (int i = 0; i < mFilters.size(); i++) {
            GPUImageFilter filter = mFilters.get(i);
            boolean isLast = i == mFilters.size() - 1;
            if (!isLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                filter.draw(previousTexture, cubeBuffer, textureBuffer);
            } else if (isLast) {
                filter.draw(previousTexture, cubeBuffer, mFilters.size() % 2 == 0 ? mFlippedTextureBuffer : textureBuffer);
            } else {
                filter.draw(previousTexture, mCubeBuffer, textureBuffer);
            }
            if (!isLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
