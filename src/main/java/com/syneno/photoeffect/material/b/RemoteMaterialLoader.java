package com.syneno.photoeffect.material.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aurona.lib.http.AsyncHttpRequest;
import org.json.JSONObject;

/**
 * Fetches a material list (JSON) from its server and keeps the last good copy in a file cache, one
 * file per URL. A refresh is due when there is no copy yet or the interval given with the last
 * fetch has passed. Fetches run one after another on FileCache.SERIAL_EXECUTOR, and the listener
 * hears the result on the main thread.
 */
public class RemoteMaterialLoader {

    public interface MaterialLoadListener {
        void onSuccess(String data);

        void onFailure();
    }

    /** Load state per URL: 0 = no cached copy to fall back on, 1 = a cached copy exists. */
    private static final Map<String, Integer> LOAD_STATES = new ConcurrentHashMap<>();

    private final Context context;
    private MaterialLoadListener listener;

    public RemoteMaterialLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(MaterialLoadListener listener) {
        this.listener = listener;
    }

    private UrlCache cache(String url) {
        return new UrlCache(context, url);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("material_refresh", Context.MODE_PRIVATE);
    }

    public boolean hasCache(Context context, String url) {
        return cache(url).file.isFile();
    }

    /** The cached copy for url, or null when there is none. */
    public String readCache(String url) {
        UrlCache c = cache(url);
        return c.file.isFile() ? c.read() : null;
    }

    public boolean needsRefresh(Context context, String url) {
        return !hasCache(context, url)
                || System.currentTimeMillis() >= prefs(context).getLong(FileCache.md5(url), 0L);
    }

    public void setLoadState(String url, int state) {
        LOAD_STATES.put(url, state);
    }

    /**
     * Fetches url now; a good answer (a JSON object) replaces the cached copy and makes the next
     * refresh due after interval ms. When the fetch fails and the load state is 1, the cached copy
     * is handed over instead; otherwise the listener hears onFailure.
     */
    public void scheduleRefresh(Context context, final String url, final long interval) {
        final SharedPreferences prefs = prefs(context);
        final Handler main = new Handler(Looper.getMainLooper());
        FileCache.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UrlCache c = cache(url);
                String data;
                try {
                    data = AsyncHttpRequest.get(url);
                    new JSONObject(data);
                    c.write(data);
                    prefs.edit().putLong(FileCache.md5(url), System.currentTimeMillis() + interval).commit();
                } catch (Exception e) {
                    Integer state = LOAD_STATES.get(url);
                    data = state != null && state == 1 ? readCache(url) : null;
                }
                final String result = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** The cache file of one URL, named by the URL's md5, in files/material_cache. */
    private static class UrlCache extends FileCache {
        UrlCache(Context context, String url) {
            super(context, new File(context.getFilesDir(), "material_cache"), md5(url));
            initialize();
        }

        @Override
        protected void initialize() {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
