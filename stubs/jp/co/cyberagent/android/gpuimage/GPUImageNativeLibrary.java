// Stand-in for GPUImage's native helper library: its native code (YUV conversion) can't load on the JVM
// here, and the served GPUImage package has no such init call, so this only remembers the context.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    private static Context context;

    public static void initGpuNativeLibrary(Context appContext) {
        context = appContext;
    }
}
