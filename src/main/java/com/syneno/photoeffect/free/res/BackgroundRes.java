/*
 * Describes one collage background: asset paths for its data, mask, thumbnail and frame images,
 * plus layout and listing settings that its manager sets when building it. Its one behavior,
 * downloadIcon, checks the request and hands an online background's file fetch to a
 * FileDownloadTask, reporting each rejected request through the listener's onError.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class BackgroundRes extends WBImageRes {

    private Context context;
    private String maskPath;
    private String thumbPath;
    private String dataPath;
    private String framePath;
    private RectF bounds;
    private Bg_Free_Manager.BgType bgType;
    private int sortOrder;
    private boolean debug = false;
    private boolean locked = false;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the context passed in; downloadIcon checks the context given to that call, not this
     * stored one.
     */
    public BackgroundRes(Context context) {
        this.context = context;
    }

    /**
     * Calls onError, in this order, for a null context, for a background whose image type is not
     * ONLINE, and for a null or empty URL. Otherwise the download runs on a new thread and the
     * listener receives its progress and result. A null listener makes each rejection silent.
     * Asset backgrounds, such as the first two built by Bg_Free_Manager, always take the second
     * rejection.
     */
    public void downloadIcon(Context context, String url, String cacheFileName, FileDownloadTask.DownloadListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        if ((this.getImageType() != WBRes.LocationType.ONLINE)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        if (url != null && !url.isEmpty()) {
            FileDownloadTask downloadTask = new FileDownloadTask();
            downloadTask.setListener(listener);
            downloadTask.execute(url, cacheFileName);
        }
        else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setBgType(Bg_Free_Manager.BgType bgType) {
        this.bgType = bgType;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Setting true also writes one verbose log entry.
     */
    public void setDebug(boolean debug) {
        if (debug) {
            Log.v("t", "t");
        }
        this.debug = debug;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public String getFramePath() {
        return this.framePath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getMaskPath() {
        return this.maskPath;
    }
}
