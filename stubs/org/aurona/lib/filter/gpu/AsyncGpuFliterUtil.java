// Stand-in for the base library's offscreen GPU render: no shader can run on this host, so the filter is set up and its
// uniform uploads run (init, output size, one draw call, destroy) and the result is a plain copy of the input picture.
package org.aurona.lib.filter.gpu;

import android.graphics.Bitmap;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AsyncGpuFliterUtil {
    static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    static final float[] TEXTURE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /** Runs the filter over the picture; here (stand-in) the answer is an unfiltered ARGB_8888 copy. */
    public static Bitmap filter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (filter != null) {
            synchronized (filter) {
                filter.init();
                filter.onOutputSizeChanged(src.getWidth(), src.getHeight());
                filter.draw(-1, buffer(CUBE), buffer(TEXTURE));
                filter.destroy();
            }
        }
        Log.d("AsyncGpuFliterUtil", "GPU render stand-in: no shader runs here, returning a copy of the input");
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /** As filter(src, filter); the flag (keep the GL output for reuse) has nothing to keep here, so the answer is always a new copy. */
    public static Bitmap filter(Bitmap src, GPUImageFilter filter, boolean keepOutput) {
        return filter(src, filter);
    }
}
