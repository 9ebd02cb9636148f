package org.syneno.libbeautiful.filter.smooth;

/**
 * The beauty library's smoothing pass: the base library's bilateral filter, whose
 * distanceNormalizationFactor sets how strongly colour differences stop the blur.
 */
public class GPUImageBilateralNewFilter extends org.aurona.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter {
}
