// Stand-in for the filter library's one-shot renderer: runs a filter over a picture through the GPU render stand-in (a copy comes back).
package org.aurona.instafilter;

import android.graphics.Bitmap;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class FilterRenderer {
    public static Bitmap applyFilter(Bitmap src, GPUImageFilter filter) {
        return AsyncGpuFliterUtil.filter(src, filter);
    }
}
