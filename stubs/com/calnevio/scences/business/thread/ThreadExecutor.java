// Stand-in for the scences ad kit's worker: runs tasks in order on one background thread.
package com.calnevio.scences.business.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "scences-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
