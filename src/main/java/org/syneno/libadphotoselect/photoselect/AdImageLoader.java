/*
 * Keeps promotion images as files under the app's files directory, one per ad id and URL.
 * loadImage starts a background download unless the file already exists; getImage decodes that
 * file on the caller's thread and returns null until the download is done. The two meet through
 * imageFile, which derives the same path from the same URL and id.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.aurona.lib.preference.SnapPrefUtil;

/**
 * Downloads the picker promotion's images into the app's files and hands them back by URL. The
 * promotion exists only when its JSON is stored under "photo_ad_content_json" in "photo_ad_pref".
 */
public class AdImageLoader {
    /**
     * Created on first getInstance; the loader holds no other state, so every call works from the
     * files on disk.
     */
    private static AdImageLoader instance;

    public static synchronized AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    public boolean hasAdContent(Context context) {
        String content = SnapPrefUtil.get(context, "photo_ad_pref", "photo_ad_content_json");
        // A missing or an empty stored string both mean there is no promotion.
        return content != null && content.length() > 0;
    }

    /**
     * The name is adId, an underscore, then the URL's String.hashCode in unsigned hex: for adId
     * "x" and URL "a" (hash 97) the file is photo_ad/x_61; a negative hash gives eight hex digits.
     */
    File imageFile(Context context, String url, String adId) {
        File dir = new File(context.getFilesDir(), "photo_ad");
        return new File(dir, adId + "_" + Integer.toHexString(url.hashCode()));
    }

    /** Fetches url once on a worker thread; a file already downloaded is kept. */
    public void loadImage(Context context, final String url, String adId) {
        // A completed file is never fetched again for the same URL and id.
        final File out = imageFile(context, url, adId);
        if (out.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is written to a .part file and renamed at the end, so out, which both
                // methods test with exists(), appears only once the whole body is in place.
                File tmp = new File(out.getPath() + ".part");
                try {
                    out.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200 ends the attempt with nothing written, so a later
                    // call tries again.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        return;
                    }
                    InputStream in = null;
                    OutputStream os = null;
                    try {
                        in = conn.getInputStream();
                        os = new FileOutputStream(tmp);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                        os.close();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignored) {
                            }
                        }
                        conn.disconnect();
                    }
                    tmp.renameTo(out);
                } catch (Exception e) {
                    // On any failure the partial file is deleted and no image file exists, so a
                    // later loadImage call starts over.
                    tmp.delete();
                }
            }
        }).start();
    }

    /** The downloaded image of url, or null when it is not downloaded yet. */
    public Bitmap getImage(Context context, String url, String adId) {
        if (url == null || adId == null) {
            return null;
        }
        // Backslashes are removed from url before the path is derived, so the file is found when
        // loadImage was given the URL in that same form.
        File f = imageFile(context, url.replace("\\", ""), adId);
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }
}
