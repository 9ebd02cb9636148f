// Stand-in for the base library's background GPU filter call: filters on a worker thread (through the copy-returning
// offscreen stand-in) and hands the result to the listener on the main thread.
package org.aurona.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;

public class AsyncGPUFilter {
    public static void executeAsyncFilter(final Bitmap src, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = AsyncGpuFliterUtil.filter(src, filter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postFiltered(result);
                        }
                    }
                });
            }
        }).start();
    }
}
