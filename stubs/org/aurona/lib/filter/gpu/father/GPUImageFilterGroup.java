// Stand-in for the base library's filter group: runs its filters one after another through framebuffers on the GL thread.
package org.aurona.lib.filter.gpu.father;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    protected List<GPUImageFilter> mFilters;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    protected final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    protected final FloatBuffer mGLTextureFlipBuffer;
    /** Whether the framebuffer textures between the filters clamp at their edges; false keeps GL's default wrap. */
    protected boolean mClampFramebufferTextures = true;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
        mGLCubeBuffer = floatBuffer(CUBE);
        mGLTextureBuffer = floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        float[] flip = TextureRotationUtil.TEXTURE_NO_ROTATION.clone();
        for (int i = 1; i < flip.length; i += 2) flip[i] = 1.0f - flip[i];
        mGLTextureFlipBuffer = floatBuffer(flip);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) return;
        mFilters.add(filter);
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

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        if (mFrameBuffers != null) destroyFramebuffers();
        int size = mFilters.size();
        for (int i = 0; i < size; i++) {
            mFilters.get(i).onOutputSizeChanged(width, height);
        }
        if (size > 0) {
            mFrameBuffers = new int[size - 1];
            mFrameBufferTextures = new int[size - 1];
            for (int i = 0; i < size - 1; i++) {
                GLES20.glGenFramebuffers(1, mFrameBuffers, i);
                GLES20.glGenTextures(1, mFrameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                if (mClampFramebufferTextures) {
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    /** Draws each filter into the next one's framebuffer; the last one draws to the current target. */
    @Override
    public void draw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null) {
            return;
        }
        // Walks mFilters exactly as given, so a nested group runs as a single step with its own
        // framebuffers. GPUImage's filter group instead flattens nested groups into a merged list
        // and chains every inner filter through one set of framebuffers. That merged list also
        // sets the framebuffer count, and this stub keeps no such list.
        int size = mFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mFilters.get(i);
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            drawFilter(filter, i, size, previousTexture, cubeBuffer, textureBuffer);
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    /** Filter i of size draws texture: the first with the caller's buffers, the others with the group's own. */
    protected void drawFilter(GPUImageFilter filter, int i, int size, int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (i == 0) {
            filter.draw(texture, cubeBuffer, textureBuffer);
        } else if (i == size - 1) {
            filter.draw(texture, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
        } else {
            filter.draw(texture, mGLCubeBuffer, mGLTextureBuffer);
        }
    }
}
