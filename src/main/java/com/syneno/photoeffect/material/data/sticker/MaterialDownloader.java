/*
 * Downloads a store sticker group's zip over HTTP, unpacks its .png files into a temporary ".part"
 * folder, writes group.json with id, name and icon, then renames that folder to the group's
 * md5-named folder and registers the name with MaterialManager. Listing reads each folder's
 * group.json and orders the groups by MaterialManager's saved order; removal deletes a folder and
 * unregisters its name. Download, listing and removal are all queued on the one daemon EXECUTOR
 * thread, so they never overlap, and every listener or callback call is posted to the main thread.
 */
package com.syneno.photoeffect.material.data.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syneno.photoeffect.material.b.FileCache;
import com.syneno.photoeffect.material.bean.StickerGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Downloads sticker groups of the store: fetches the group's zip, unpacks it into
 * files/material/sticker/<md5 of name>/ (1.png, 2.png, ... and icon.png) with a group.json that
 * names it, and registers the group with MaterialManager. It also lists and removes the groups that
 * are on the device. Store groups are free, so a group is owned once it is downloaded.
 * Making one also refreshes the store's list (StickerRepository).
 */
public class MaterialDownloader {
    /** All file work runs here, one task after another (apart from the list fetches). */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        // A daemon thread does not keep the JVM alive, so a queued or running task does not hold
        // up process exit.
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "material-downloader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Marker file: a group folder counts as downloaded only when it holds this file, which is
     * written into the .part folder just before the rename.
     */
    private static final String META = "group.json";

    public interface DownloadListener {
        void onSuccess();

        void onProgress(int rate, int count);

        void onFailed();
    }

    public interface Callback {
        void onEmpty();

        void onLoaded(List<MaterialSettingItem> items);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MaterialDownloader(Context context) {
        this.context = context.getApplicationContext();
        // Runs on every construction, so each new instance asks StickerRepository to refresh
        // again.
        StickerRepository.getInstance().refresh(this.context);
    }

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "material/sticker");
    }

    private File groupDir(String name) {
        // Named by the md5 of the group name, so groups with the same name share one folder and
        // the id plays no part.
        return new File(getRootDir(context), FileCache.md5(name));
    }

    public boolean isDownloaded(StickerGroup group) {
        return group != null && new File(groupDir(group.getName()), META).isFile();
    }

    public boolean isPurchased(StickerGroup group) {
        return isDownloaded(group);
    }

    public String getLogName() {
        return "sticker_material";
    }

    public void download(StickerGroup group) {
        // Uses the instance's application context and no listener; the outcome shows only through
        // isDownloaded or the list.
        download(context, group, null);
    }

    public void download(final Context context, final StickerGroup group, final DownloadListener listener) {
        // Queued on the single EXECUTOR, so a second download waits for the first to finish.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    fetchAndUnpack(group, listener);
                    // Registered only after fetchAndUnpack returned, so a failed download is never
                    // added to MaterialManager.
                    MaterialManager.getInstance().addDownloaded(MaterialDownloader.this.context, group.getName());
                    ok = true;
                } catch (Exception e) {
                    // Any exception, including a null group or an HTTP error, ends as onFailed; it
                    // is only printed.
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // Progress posts were queued earlier on the same handler, so exactly one
                        // of onSuccess or onFailed comes after all of them.
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }

    private void fetchAndUnpack(StickerGroup group, final DownloadListener listener) throws Exception {
        File root = getRootDir(context);
        root.mkdirs();
        // The zip and the .part folder sit beside the group folders in the root, named by the same
        // md5.
        File zip = new File(root, FileCache.md5(group.getName()) + ".zip");
        File tmp = new File(root, FileCache.md5(group.getName()) + ".part");
        // Clears a .part folder left by an earlier run so its files cannot mix into this one.
        deleteRecursive(tmp);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(group.getZip()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                // Only 2xx statuses go on: 404 / 100 is 4, so it throws.
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + group.getZip());
                }
                // -1 when the server sends no length; total > 0 then fails and no progress is
                // reported.
                final int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(zip);
                try {
                    byte[] buf = new byte[8192];
                    int read = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        read += n;
                        final int done = read;
                        // Posts only when the whole percent changes: with total 200000, 8192 bytes
                        // give 4% and 16384 give 8%. The 100L keeps done * 100 from overflowing an
                        // int for files over about 21 MB.
                        if (listener != null && total > 0 && done * 100L / total != lastPercent) {
                            lastPercent = (int) (done * 100L / total);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // onProgress receives bytes read so far and total bytes, not a
                                    // percent.
                                    listener.onProgress(done, total);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // Unpacks only after the connection is closed; the zip file on disk is the sole input.
            int stickers = unzip(zip, tmp);
            // A zip without any numbered .png, e.g. only icon.png, fails the whole download.
            if (stickers == 0) {
                throw new IOException("no stickers in " + group.getZip());
            }
            JSONObject meta = new JSONObject();
            meta.put("id", group.getId());
            meta.put("name", group.getName());
            meta.put("icon", group.getImage());
            writeText(new File(tmp, META), meta.toString());
            File dir = groupDir(group.getName());
            // Deletes the old copy first because renameTo onto an existing folder that holds files
            // fails.
            deleteRecursive(dir);
            if (!tmp.renameTo(dir)) {
                throw new IOException("can't keep " + dir);
            }
        } finally {
            // Runs on success and failure alike: the zip is always removed, and after a successful
            // rename tmp no longer exists, so that delete does nothing.
            zip.delete();
            deleteRecursive(tmp);
        }
    }

    /** Unpacks the zip's files (by their base names only) into dir; returns how many stickers. */
    private static int unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        int stickers = 0;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Keeps only the last path part, e.g. "a/b/1.png" becomes "1.png", so every file
                // lands directly in dir and equal base names overwrite each other.
                String name = new File(entry.getName()).getName();
                if (!name.endsWith(".png")) {
                    continue;
                }
                OutputStream out = new FileOutputStream(new File(dir, name));
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
                // Only digit names count, e.g. "12.png" counts while "icon.png" is written but not
                // counted.
                if (name.matches("\\d+\\.png")) {
                    stickers++;
                }
            }
        } finally {
            in.close();
        }
        return stickers;
    }

    private static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from the file's length; off can end short if the stream ends early, and only
            // the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles is null for a plain file or a missing path, so those go straight to delete;
        // folders are emptied first because File.delete fails on a folder that still holds files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** The downloaded groups, in the saved order; groups not in it come last, by name. */
    public List<MaterialSettingItem> getDownloadedItems() {
        List<MaterialSettingItem> items = new ArrayList<>();
        // null when the root folder does not exist yet, which yields an empty list.
        File[] dirs = getRootDir(context).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                File meta = new File(dir, META);
                // Skips entries without group.json, such as the .zip files.
                if (!meta.isFile()) {
                    continue;
                }
                try {
                    JSONObject obj = new JSONObject(readText(meta));
                    items.add(new MaterialSettingItem(obj.getString("name"), obj.optString("icon"), dir));
                } catch (Exception e) {
                    // A group.json that can't be read or lacks "name" is skipped; the other groups
                    // are still listed.
                    e.printStackTrace();
                }
            }
        }
        final List<String> order = MaterialManager.getInstance().getOrder(context);
        Collections.sort(items, new Comparator<MaterialSettingItem>() {
            @Override
            public int compare(MaterialSettingItem a, MaterialSettingItem b) {
                int ia = order.indexOf(a.getName());
                int ib = order.indexOf(b.getName());
                // Names missing from the order get MAX_VALUE, so they sort after every ordered one
                // and among themselves by name: order [B, A] with C also downloaded gives B, A, C.
                ia = ia < 0 ? Integer.MAX_VALUE : ia;
                ib = ib < 0 ? Integer.MAX_VALUE : ib;
                // Compares instead of subtracting, so MAX_VALUE entries cannot overflow.
                return ia != ib ? (ia < ib ? -1 : 1) : a.getName().compareTo(b.getName());
            }
        });
        return items;
    }

    /** Lists the downloaded groups off the main thread and hands them to callback on it. */
    public void setCallback(final Callback callback) {
        // Queued behind any running download, so the list only shows downloads that have finished.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<MaterialSettingItem> items = getDownloadedItems();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is called with no null check, so it must be non-null; exactly
                        // one of its two methods runs.
                        if (items.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(items);
                        }
                    }
                });
            }
        });
    }

    /** Deletes the downloaded group of that name and takes it out of the order. */
    public void removeMaterial(final String name) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on EXECUTOR too, so a queued download of the same name runs wholly before
                // or after it, never during.
                deleteRecursive(groupDir(name));
                MaterialManager.getInstance().removeDownloaded(context, name);
            }
        });
    }
}
