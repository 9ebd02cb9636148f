// Stand-in for the maker's filter helper: runs a GPU filter over a picture through the offscreen render stand-in.
package org.aurona.instafilter;

import android.graphics.Bitmap;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class FilterUtil {
    /** A new picture: the source run through the filter (here a copy, see AsyncGpuFliterUtil). */
    public static Bitmap applyFilter(Bitmap src, GPUImageFilter filter) {
        return AsyncGpuFliterUtil.filter(src, filter);
    }
}
