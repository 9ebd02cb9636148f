/*
 * Keeps a text cache as one file in a cache directory and reads it back whole. On the first
 * construction after install, the constructor wipes that directory, using a flag in shared
 * preferences to do so only once, then recreates it. write accepts only text that parses as a JSON
 * object and truncates the file first, while read returns the whole file or null. SERIAL_EXECUTOR
 * is shared by all instances and runs submitted tasks one at a time, in submission order.
 */
package com.syneno.photoeffect.material.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.syneno.photoeffect.beauty.BackgroundExecutor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileCache {

    /**
     * Static, so every cache instance shares one queue, and tasks from different caches never
     * overlap.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.samplemaker/";

    private String cacheName;
    private File cacheDir;
    protected File file;
    protected Writer writer;


    /**
     * The url string is used unchanged as the file name, so it must be a single valid path
     * segment; md5 gives one.
     */
    public FileCache(Context context, File cacheDir, String url) {
        clearLegacyOnce(context, cacheDir);
        cacheName = url;
        this.cacheDir = cacheDir;
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        file = new File(cacheDir, url);
    }

    /**
     * Each byte is masked with 0xff so it reads as 0..255 rather than negative, and single digits
     * get a leading zero: -1 gives "ff", 10 gives "0a".
     */
    private static String toHex(byte[] data) {
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < data.length; ++i) {
            String hex = Integer.toHexString(data[i] & 0xff);
            if (hex.length() == 1) {
                hexBuilder.append('0');
            }
            hexBuilder.append(hex);
        }

        return hexBuilder.toString();
    }

    protected abstract void initialize();

    /**
     * Runs before the directory is created, so on the first run any old contents are removed;
     * commit writes synchronously, so the flag is stored before the constructor continues.
     */
    private void clearLegacyOnce(Context context, File cacheDir) {
        SharedPreferences sp = context.getSharedPreferences("sp_loaded", Context.MODE_PRIVATE);
        if (!sp.getBoolean("key_loaded", false)) {
            deleteRecursive(cacheDir);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("key_loaded", true);
            edit.commit();
        }
    }

    /**
     * Depth first, because a directory is deleted only after its children; a path that does not
     * exist is ignored.
     */
    protected void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile())
                fileOrDirectory.delete();
            else {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Parsing comes before the FileWriter opens, so invalid JSON leaves the old file untouched;
     * errors are logged and not rethrown.
     */
    public void write(String content) {
        try {
            // Only valid JSON is written to the cache file
            new JSONObject(content);
            // false means truncate, so each call replaces the whole file rather than appending.
            writer = new BufferedWriter(new FileWriter(file, false), 8 * 1024 * 1024);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("tag", "c1");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("tag", "c2");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
                // Cleared so the field never keeps a closed writer between calls.
                writer = null;
            }
        }
    }

    /**
     * Loads the whole file into memory and decodes it with the platform default charset; any
     * failure, such as a missing file, returns null.
     */
    public String read() {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file), 8 * 1024 * 1024);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (; ; ) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                }
                bytes.write(buf, 0, len);
            }
            return bytes.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Gives 32 lowercase hex characters; if MD5 is unavailable it falls back to the decimal
     * hashCode, which can be negative and is shorter.
     */
    public static String md5(String string) {
        String digest;
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            digest = toHex(messageDigest.digest());

        } catch (NoSuchAlgorithmException ignore) {
            digest = String.valueOf(string.hashCode());
        }
        return digest;
    }


    /**
     * Deletes only subdirectories; plain files directly inside dir, and dir itself, are kept.
     */
    protected void clearSubDirs(String dir) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                }
            }
        }
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * Removes the directory itself as well, and only the constructor recreates it.
     */
    public void clear() {
        if (cacheDir.exists()) {
            deleteRecursive(cacheDir);
        }
    }

    // Runs queued tasks one after another on the background executor
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        /**
         * The wrapped task handed to the background executor; null means idle, so the next execute
         * must start the chain.
         */
        Runnable active;

        /**
         * When the queue is empty, poll returns null and active becomes null, marking the executor
         * idle.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                BackgroundExecutor.getExecutor().execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable r) {
            // scheduleNext runs in finally, so the queue keeps draining even when a task throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }


}
