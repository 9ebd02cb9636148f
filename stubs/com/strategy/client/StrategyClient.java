// Stand-in for the remote strategy (config) SDK: GETs the app's configs (by key, services, environment, version) from the strategy server off the main thread.
package com.strategy.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StrategyClient {
    /** The server answers {"service_<id>": {...}} for each asked service that has a config for this app version. */
    static final String SERVER = "http://update.example/strategy";

    private static StrategyClient instance;
    private Context context;

    private StrategyClient() {
    }

    public static synchronized StrategyClient getInstance(Context context) {
        if (instance == null) {
            instance = new StrategyClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void execute(final StrategyRequest request) {
        final String url;
        try {
            url = SERVER + "?app_key=" + URLEncoder.encode(request.appKey, "UTF-8")
                    + "&service_ids=" + URLEncoder.encode(TextUtils.join(",", request.serviceIds), "UTF-8")
                    + "&env=" + request.environment
                    + "&version_code=" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            deliver(request, new StrategyError(StrategyError.CODE_PARSE, "bad request: " + e), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        deliver(request, new StrategyError(code, "HTTP " + code), null);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    deliver(request, new StrategyError(StrategyError.CODE_CONNECTION, String.valueOf(e)), null);
                    return;
                }
                try {
                    deliver(request, null, new JSONObject(body));
                } catch (Exception e) {
                    deliver(request, new StrategyError(StrategyError.CODE_PARSE, "bad answer: " + e), null);
                }
            }
        }, "strategy-client").start();
    }

    private void deliver(final StrategyRequest request, final StrategyError error, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.callback == null) {
                    return;
                }
                if (error != null) {
                    request.callback.onError(error);
                } else {
                    request.callback.onSuccess(json);
                }
            }
        });
    }
}
