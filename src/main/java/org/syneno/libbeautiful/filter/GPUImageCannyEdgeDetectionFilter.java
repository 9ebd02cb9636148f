/*
 * Builds a filter group from the given filters and appends a Sobel edge detector followed by a
 * weak-pixel inclusion filter, in that order. draw only delegates to the group.
 */
package org.syneno.libbeautiful.filter;

import java.nio.FloatBuffer;
import java.util.List;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroupNew {

    public GPUImageCannyEdgeDetectionFilter(List<GPUImageFilter> mergedFilters) {
        super(mergedFilters);
        addFilter(new GPUImageSobelEdgeDetection());
        addFilter(new GPUImageWeakPixelInclusionFilter());
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer,
                     FloatBuffer textureBuffer) {
        super.draw(textureId, vertexBuffer, textureBuffer);
    }


}
