/*
 * Downloads one URL to a local file on a new thread and reports back through a DownloadListener.
 * execute stores the URL and path and starts run, which calls download on the worker thread and
 * then posts the final result to the handler. Progress percentages are posted to that handler
 * while bytes arrive. On failure, onError is called directly on the worker thread before the
 * posted result.
 */
package com.syneno.photoeffect.free.res;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask implements Runnable {

    public interface DownloadListener {
        public void onSuccess(Object result);
        public void onError();
        public void onProgress(Integer... progress);
    }

    /**
     * Created with the object, so it binds to the Looper of the thread that builds the task;
     * building it on a thread without a Looper fails, and posted callbacks run on the building
     * thread.
     */
    private Handler handler = new Handler();
    private DownloadListener listener;
    private String[] params;

    private int bytesRead = 0;
    private long bytesDownloaded = 0;
    private int totalBytes = 0;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The boolean is boxed and delivered through onSuccess, so listeners receive true or false
     * there even after a failure.
     */
    protected void notifyResult(boolean result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    protected void notifyProgress(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Starts the download on a new thread; params[0] is the URL, params[1] the target file.
     */
    public void execute(String... params) {
        this.params = params;
        new Thread(this).start();
    }

    /**
     * Success needs a known content length equal to the bytes written. A response without a length
     * (getContentLength gives -1) or a 200 with zero bytes returns false even if the file was
     * written.
     */
    protected boolean download() {
        try {
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == 200) {
                totalBytes = conn.getContentLength();
                InputStream is = conn.getInputStream();
                try {
                    FileOutputStream fos = new FileOutputStream(params[1]);
                    try {
                        Log.i("jdoe", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + params[0]   + "  file params[1]:" + params[1]);
                        byte[] buffer = new byte[1024 * 4];
                        while ((bytesRead = is.read(buffer)) != -1) {
                            bytesDownloaded += bytesRead;
                            // Progress is posted only when the length is known; for example, 2048
                            // of 8192 bytes posts 25.
                            if (totalBytes > 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyProgress((int) (bytesDownloaded * 100 / totalBytes));
                                    }
                                });
                            }
                            fos.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    try {
                        is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            } else {
                // Codes other than 200 become an exception so they take the catch path and its
                // onError call.
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
        return params[1] != null && (totalBytes != 0 && totalBytes == bytesDownloaded);
    }

    @Override
    public void run() {
        final boolean result = download();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(result);
            }
        });
    }
}
