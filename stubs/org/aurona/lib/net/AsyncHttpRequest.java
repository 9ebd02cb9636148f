// Stand-in for the base library's async HTTP GET: reads the URL on a worker thread (Java's http.proxyHost/Port apply) and answers on the main thread.
package org.aurona.lib.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpRequest {
    public interface AsyncHttpRequestListener {
        void onRequestDidFinishLoad(String result);

        void onRequestDidFailedStatus(Exception exception);
    }

    public static void asyncRequest(final String url, final AsyncHttpRequestListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + code + " for " + url);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    final String result = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFinishLoad(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFailedStatus(e);
                        }
                    });
                }
            }
        }).start();
    }
}
