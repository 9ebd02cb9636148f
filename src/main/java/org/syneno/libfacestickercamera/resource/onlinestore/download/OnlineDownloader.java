/*
 * Fetches one URL into a local file on an AsyncTask. The body is streamed into a sibling ".part"
 * file, and that file is renamed onto the target only after the stream has ended, so this code
 * never writes a partial file at the target path. Progress percents and the final Boolean reach
 * the listener on the main thread. The listener field is read when each event is delivered, so a
 * listener set after download() has started still gets the events.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one online store file (icon or archive) to a local path in the background and reports
 * progress and the result to its listener on the main thread.
 */
public class OnlineDownloader {

    public interface DownloadListener {
        /** Called with Boolean.TRUE when the whole file was saved, Boolean.FALSE otherwise. */
        void onPostExecute(Object result);

        /** Percent of the file received so far, when the server gives its length. */
        void onProgressUpdate(Integer... values);

        void onImageDownLoadFaile();
    }

    private DownloadListener listener;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new task. params[0] is the URL and params[1] the target path, which is
     * how doInBackground reads them.
     */
    public void download(String url, String filePath) {
        new DownloadTask().execute(url, filePath);
    }

    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            File target = new File(params[1]);
            File part = new File(params[1] + ".part");
            HttpURLConnection conn = null;
            try {
                // getParentFile is null for a bare file name. The mkdirs result is not checked, so
                // a folder that cannot be made surfaces as the FileOutputStream exception and a
                // false result.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200 ends with false before a .part file is created.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // The length is -1 when the server sends none, and that turns progress reports off
                // below.
                int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    long done = 0;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow on large files. For
                            // example, 8192 bytes of 200000 gives 819200 / 200000 = 4 percent. A
                            // value is published after every buffer, even when the percent has not
                            // changed.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    // The stream is closed before the rename, so the .part file is complete on
                    // disk when it is moved.
                    out.close();
                    in.close();
                }
                // The finished file takes the target name only here. If the rename fails, the
                // result is false.
                return part.renameTo(target);
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partial file after any exception, including a failed write or a
                // timeout.
                part.delete();
                return false;
            } finally {
                // This runs on every path, including the early return for a non-200 status.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread. With no listener set, the event is dropped.
            if (listener != null) {
                listener.onProgressUpdate(values);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (listener != null) {
                listener.onPostExecute(result);
            }
        }
    }
}
