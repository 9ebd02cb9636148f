package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aurona.lib.onlineImage.OnlineImageLoader;

/**
 * Lazily created singleton with a fixed pool of five threads.
 */
public class AsyncImageLoader {

    static String tag = "AsyncImageLoader";
    static String cachePrefix = "cache_";
    private ExecutorService executor;

    private AsyncImageLoader() {
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Created on the thread that first calls getInstance, which therefore needs a Looper.
     */
    private final Handler mainHandler = new Handler();

    private static AsyncImageLoader instance = null;

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public Bitmap loadImage(Context context, String imgUrl, OnlineImageLoader.ImageCallback callback,
                             int tempWidth) {
        return null;
    }
}
