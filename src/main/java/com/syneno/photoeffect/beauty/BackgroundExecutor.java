package com.syneno.photoeffect.beauty;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executors: one pool for work off the main thread, and one that hands results back to
 * the main thread.
 */
public class BackgroundExecutor {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    /** Runs tasks on the main thread. */
    public static class CallbackExecutor {
        private static final Executor EXECUTOR = new Executor() {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        };

        public static Executor getExecutor() {
            return EXECUTOR;
        }
    }

    /** The main-thread executor under the name that the screens use. */
    public static class Holder extends CallbackExecutor {
    }

    public static final CallbackExecutor uiExecutor = new CallbackExecutor();

    public static Executor getExecutor() {
        return BACKGROUND;
    }

    public static Executor getBackgroundExecutor() {
        return BACKGROUND;
    }
}
