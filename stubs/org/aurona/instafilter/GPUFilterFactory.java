// Stand-in for the filter library's factory of filters by kind: each kind is built from the base library's adjust filters (grey, faded, vivid, punchy, bright).
package org.aurona.instafilter;

import android.content.Context;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUFilterFactory {
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        if (type == null || type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        switch (type) {
            case INKWELL:
            case DAT_HEIBAI:
            case GARBO:
                return new GPUImageSaturationFilter(0f);
            case Y1970:
            case LOFI:
            case HEFE:
                return new GPUImageSaturationFilter(0.5f);
            case AMARO:
            case CLARENDON:
            case XPRO2:
                return new GPUImageSaturationFilter(1.4f);
            case TOASTER:
            case EARLYBIRD:
                return new GPUImageBrightnessFilter(0.1f);
            default:
                return new GPUImageContrastFilter(1.2f);
        }
    }
}
