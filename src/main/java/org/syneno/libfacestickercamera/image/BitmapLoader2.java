/*
 * Loads bitmaps by id from app assets or file paths on a four-thread pool, keeps them in a shared
 * LRU cache sized in kilobytes, and reports each result to the request's listener. load checks the
 * cache first. On a miss the request goes into pendingRequests, and dispatch hands requests to
 * loadBitmap while pool threads are free. Each worker adds its request to loadingRequests,
 * decodes, caches and posts the bitmap to a ResultHandler. That handler removes the request from
 * both lists, which runs dispatch again, and then calls the listener; the loading flag marks
 * whether this chain is running.
 */
package org.syneno.libfacestickercamera.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapLoader2 {

    /**
     * Keyed by image id; sizes are in kilobytes so they match the quarter-of-heap limit set in the
     * constructor. It stays null if building the cache throws, and the cache methods then act as
     * if the cache were empty.
     */
    private LruCache<String, Bitmap> bitmapCache = null;
    private boolean released = false;
    private ThreadPoolExecutor threadPool = null;
    /**
     * Requests waiting for or undergoing a load, in arrival order; an entry leaves only through
     * removeRequest or release, so the head may already be decoding. Also used as the lock for
     * queue changes.
     */
    private ArrayList<ImageRequest> pendingRequests = null;
    /**
     * Requests a worker has started on; loadBitmap checks it so the same id is not submitted again
     * while it decodes.
     */
    private ArrayList<ImageRequest> loadingRequests = null;
    /**
     * True from the first dispatch until removeRequest finds the pending queue empty; enqueue
     * starts dispatch only while it is false.
     */
    private boolean loading = false;

    private int queueLimit = 50;


    /**
     * Delivers one request's result on the Looper of the thread that created it, since it uses the
     * no-argument Handler constructor. The weak reference lets a released or discarded loader be
     * collected while messages are still queued.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<BitmapLoader2> loaderRef;
        private ImageRequest request;

        public ResultHandler(BitmapLoader2 imageLoader, ImageRequest request) {
            loaderRef = new WeakReference<BitmapLoader2>(imageLoader);
            this.request = request;
        }

        @Override
        public void handleMessage(Message msg) {
            if (request != null) {
                BitmapLoader2 loader = loaderRef.get();
                if (loader != null) {
                    // Removing first lets the next pending request be dispatched before the
                    // listener runs; the listener still gets the bitmap even if the loader is
                    // gone.
                    loader.removeRequest(request);
                }
                if (request.getListener() != null) {
                    // msg.obj is null when decoding failed or the id was empty.
                    Bitmap result = (Bitmap) msg.obj;
                    request.getListener().onBitmapLoaded(result, request.getImageId());
                }
            }
        }
    }



    /**
     * maxMemory is converted to kilobytes and a quarter of it becomes the cache limit, measured in
     * the same unit by sizeOf. Example: a 256 MB heap gives 262144 KB, so the cache holds up to
     * 65536 KB of bitmaps.
     */
    public BitmapLoader2() {
        // 获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        try {
            int cacheSize = maxMemory / 4;
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                    return bitmapSize(key, bitmap);
                }

                protected int bitmapSize(String key, Bitmap bitmap) {
                    // Approximate pixel memory in KB: a 1000-pixel-high bitmap with 4000 row bytes
                    // counts as 4000*1000/1024 = 3906. Integer division makes a bitmap under 1 KB
                    // count as 0.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Four threads; the cast exposes getActiveCount and getCorePoolSize, which dispatch uses
        // to count free workers.
        threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
        pendingRequests = new ArrayList<ImageRequest>();
        loadingRequests = new ArrayList<ImageRequest>();
        loading = false;
    }


    /**
     * Requests with a null or empty id are dropped with no callback. Since equals compares ids
     * only, the queue holds at most one request per id, and a repeat request moves that id to the
     * tail. Its listener joins the queued request's, so both are called.
     */
    private void enqueue(ImageRequest req) {
        if (req != null && pendingRequests != null) {
            String imgKey = req.getImageId();
            if (imgKey == null || TextUtils.isEmpty(imgKey)) {
                return;
            }
            ImageRequest queuedReq = null;
            synchronized (pendingRequests) {
                int index = pendingRequests.indexOf(req);
                if (index >= 0) {
                    queuedReq = pendingRequests.get(index);
                    if (queuedReq != null && queuedReq.getListener() == null) {
                        if (req.getListener() != null) {
                            queuedReq.setListener(req.getListener());
                        }
                    } else if (queuedReq != null && req.getListener() != null
                            && req.getListener() != queuedReq.getListener()) {
                        final ImageRequest.Listener first = queuedReq.getListener();
                        final ImageRequest.Listener second = req.getListener();
                        queuedReq.setListener(new ImageRequest.Listener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, String imageId) {
                                first.onBitmapLoaded(bitmap, imageId);
                                second.onBitmapLoaded(bitmap, imageId);
                            }
                        });
                    }
                }
                pendingRequests.remove(req);

                // 1. Put the request to the bottom of the queue. A queued request, which may be
                // loading already, stays the one delivered, now with both listeners.
                pendingRequests.add(queuedReq != null ? queuedReq : req);
            }

            // 2. If the loader is idle, kick off loading.
            if (!loading) {
                // When loading is already true the request just waits; removeRequest dispatches
                // again as earlier results arrive.
                dispatch();
            }
        }
    }

    /**
     * Returns null for a null or empty key or when there is no cache. A hit is removed and put
     * back so it becomes the most recently used entry.
     */
    private Bitmap getCachedBitmap(String imgKey) {
        Bitmap bitmap = null;
        if (imgKey != null && !imgKey.equalsIgnoreCase("")) {
            if (bitmapCache == null) {
                return null;
            }

            // cacheBitmap runs on pool threads, so both reads and writes lock the cache.
            synchronized (bitmapCache) {
                bitmap = bitmapCache.get(imgKey);
                if (bitmap != null) {
                    // 重新排列Bitmap的使用顺序
                    bitmapCache.remove(imgKey);
                    bitmapCache.put(imgKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    private void cacheBitmap(String imgKey, Bitmap bitmap) {
        // This lookup also marks the key as recently used before the put.
        Bitmap old_bitmap = getCachedBitmap(imgKey);
        // Stores when the key is new, the old bitmap is recycled, or a different bitmap object is
        // given; putting the same live object again does nothing.
        if (imgKey != null && (old_bitmap == null || old_bitmap.isRecycled() || old_bitmap != bitmap)
                && bitmap != null && bitmapCache != null) {
            synchronized (bitmapCache) {
                bitmapCache.put(imgKey, bitmap);
            }

            // A replaced bitmap is recycled, so anyone still holding the old bitmap for this key
            // must stop drawing it.
            if (old_bitmap != null && old_bitmap != bitmap) {
                old_bitmap.recycle();
            }
        }

    }

    /**
     * Called from ResultHandler when a result arrives; drops the request, matched by id, from both
     * lists, then either dispatches the next pending one or marks the loader idle.
     */
    private void removeRequest(ImageRequest request) {
        if (request != null && pendingRequests != null) {
            synchronized (pendingRequests) {
                if (request != null) {
                    pendingRequests.remove(request);
                    if (loadingRequests != null) {
                        synchronized (loadingRequests) {
                            loadingRequests.remove(request);
                        }
                    }
                }

                if (pendingRequests.size() > 0) {
                    dispatch();
                } else {
                    loading = false;
                }
            }
        }

    }

    /**
     * Created eagerly; getInstance builds a new one only after release has set this to null.
     */
    private static BitmapLoader2 instance = new BitmapLoader2();

    /**
     * 单例模式
     */
    public static BitmapLoader2 getInstance() {
        if (instance == null) {
            instance = new BitmapLoader2();
        }

        return instance;
    }

    /**
     * The handler is created here, on the calling thread, which must therefore have a Looper; the
     * result is delivered on that thread.
     */
    private void loadBitmap(final ImageRequest request) {
        // Skips an id that is already decoding or awaiting delivery; contains compares by image id.
        boolean inProgress;
        synchronized (loadingRequests) {
            inProgress = loadingRequests.contains(request);
        }
        if (request != null && !inProgress) {
            try {
                final ResultHandler handler = new ResultHandler(this, request);
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            String imgKey = request.getImageId();
                            if (imgKey != null && !TextUtils.isEmpty(imgKey)) {
                                // The request is registered when the worker starts running, not
                                // when the task is submitted.
                                if (loadingRequests != null) {
                                    synchronized (loadingRequests) {
                                        loadingRequests.add(request);
                                    }
                                }
                                try {
                                    // Asset ids are paths inside the app's assets; other ids are
                                    // filesystem paths for BitmapFactory.decodeFile.
                                    if (request.isLocalAsset()) {
                                        InputStream assetStream = request.getContext().getAssets().open(imgKey);
                                        try {
                                            bitmap = BitmapFactory.decodeStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                    } else {
                                        bitmap = BitmapFactory.decodeFile(imgKey);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A decode error is reported the same way as a failed decode,
                                    // as a null bitmap.
                                    bitmap = null;
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    Log.i("Test", "add Bitmap cache:" + imgKey);
                                    cacheBitmap(imgKey, bitmap);
                                }
                            }

                            // A result message is posted even for an empty id or failed decode, so
                            // removeRequest runs and the queue keeps moving.
                            Message msg = handler.obtainMessage();
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Message msg = handler.obtainMessage();
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                // Reached when the Handler cannot be created or the pool rejects the task; the
                // listener then gets null for both bitmap and id.
                if (request.getListener() != null) {
                    request.getListener().onBitmapLoaded(null, null);
                }
            }
        }
    }

    /**
     * Example with four core threads and 1 active: freeCount is 3, so 2 pending requests are both
     * passed to loadBitmap, while 5 pending requests start only pendingRequests.get(0). Requests
     * already decoding are skipped inside loadBitmap, and nothing starts when all four threads are
     * busy.
     */
    private void dispatch() {
        loading = true;
        if (threadPool.getActiveCount() < threadPool.getCorePoolSize()) {
            int freeCount = threadPool.getCorePoolSize() - threadPool.getActiveCount();
            synchronized (pendingRequests) {
                // With no active workers, loadingRequests entries whose requests are no longer
                // pending are cleared.
                if (threadPool.getActiveCount() == 0) {
                    synchronized (loadingRequests) {
                        // retainAll matches entries by image id through ImageRequest.equals.
                        loadingRequests.retainAll(pendingRequests);
                    }
                }

                if (pendingRequests.size() < freeCount) {
                    for (ImageRequest req : pendingRequests) {
                        loadBitmap(req);
                    }
                } else if (pendingRequests.size() > 0) {
                    ImageRequest request = pendingRequests.get(0);
                    if (request != null) {
                        loadBitmap(request);
                    }
                }
            }
        }
    }

    /**
     * Returns a live cached bitmap at once and also calls the listener synchronously; on a miss it
     * returns null and the listener is called later through ResultHandler. A null id returns null
     * with no callback, and an empty id is dropped by enqueue, also with no callback.
     */
    public Bitmap load(
            Context context,
            String imgKey,
            boolean localAsset,
            ImageRequest.Listener listener) {

        if (imgKey == null) {
            return null;
        }

        ImageRequest request = new ImageRequest(context, imgKey, localAsset, listener);
        Bitmap bitmap = getCachedBitmap(imgKey);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (listener != null) {
                listener.onBitmapLoaded(bitmap, imgKey);
            }
        } else {
            enqueue(request);
        }

        return bitmap;
    }

    /**
     * Cache-only lookup: never starts a load, and returns null for a recycled entry.
     */
    public Bitmap getBitmap(String imgKey) {
        Bitmap bitmap = getCachedBitmap(imgKey);
        if (bitmap != null && bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    /**
     * Runs once: shutdownNow interrupts running decodes, the cache and both queues are emptied and
     * dropped, and clearing instance makes the next getInstance create a new loader. evictAll only
     * removes entries; with no entryRemoved override the bitmaps are not recycled here.
     */
    public void release() {
        if (!released) {
            released = true;
            if (threadPool != null) {
                try {
                    threadPool.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    threadPool = null;
                }
            }

            if (bitmapCache != null) {
                bitmapCache.evictAll();
                bitmapCache = null;
            }

            if (pendingRequests != null) {
                pendingRequests.clear();
                pendingRequests = null;
            }
            if (loadingRequests != null) {
                loadingRequests.clear();
                loadingRequests = null;
            }

            instance = null;
        }

    }

    //将bitmap数据加入缓存
    public void put(String storeKey, Bitmap bitmap) {
        // Recycled bitmaps are rejected; if a different bitmap is already cached under storeKey,
        // cacheBitmap recycles it.
        if (storeKey != null && bitmap != null && !bitmap.isRecycled()) {
            cacheBitmap(storeKey, bitmap);
        }
    }

    public boolean isReleased() {
        return released;
    }
}
