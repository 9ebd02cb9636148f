package org.syneno.libbeautiful.filter;

import java.nio.FloatBuffer;
import java.util.List;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * Runs its filters one after another: each draws into a framebuffer whose texture the next one
 * reads, and the last draws to the current target. The list given is kept, not copied.
 * Unlike the base group, every filter reads the caller's texture coordinates (the last one flipped
 * when the count is even), the last one draws on the caller's cube, and the framebuffer textures
 * keep GL's default wrap.
 */
public class GPUImageFilterGroupNew extends GPUImageFilterGroup {

    public GPUImageFilterGroupNew(List<GPUImageFilter> filters) {
        super(filters);
        mClampFramebufferTextures = false;
    }

    public void removeAllFilters() {
        mFilters.clear();
    }

    @Override
    protected void drawFilter(GPUImageFilter filter, int i, int size, int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (i == 0) {
            filter.draw(texture, cubeBuffer, textureBuffer);
        } else if (i == size - 1) {
            filter.draw(texture, cubeBuffer, size % 2 == 0 ? mGLTextureFlipBuffer : textureBuffer);
        } else {
            filter.draw(texture, mGLCubeBuffer, textureBuffer);
        }
    }
}
