// Stand-in for the base library's filter maker: builds a tone curve filter from a Photoshop .acv curve in assets.
package org.aurona.lib.filter.gpu;

import android.content.Context;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageToneCurveFilter;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageFilterCreator {
    /** A curve filter from the asset; an unreadable asset gives a filter with straight curves. */
    public static GPUImageFilter createACVCurveFilter(Context context, String assetPath) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        if (assetPath == null) {
            return filter;
        }
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                filter.setFromCurveFileInputStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("GPUImageFilterCreator", "curve " + assetPath, e);
        }
        return filter;
    }
}
