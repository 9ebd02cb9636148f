// Stand-in for the maker's async HTTP helper: a GET off the main thread, the body or the error
// handed back on the main thread.
package org.aurona.lib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpRequest {

    public interface RequestListener {
        void onRequestDidFinishLoad(String result);

        void onRequestDidFailedStatus(Exception e);
    }

    /** The same listener under the names that the callers use. */
    public interface AsyncHttpRequestListener extends RequestListener {
    }

    public interface Listener extends RequestListener {
    }

    public interface OnRequestListener extends RequestListener {
    }

    public static void asyncRequest(final String url, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFinishLoad(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFailedStatus(e);
                        }
                    });
                }
            }
        }).start();
    }

    public static void request(String url, RequestListener listener) {
        asyncRequest(url, listener);
    }

    /** The body of a GET as UTF-8 text; an HTTP error status is an IOException. */
    public static String get(String url) throws IOException {
        return new String(fetch(url), "UTF-8");
    }

    /** The body of a GET; an HTTP error status is an IOException. */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
