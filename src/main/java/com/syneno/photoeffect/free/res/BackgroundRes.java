package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * Free-collage background. The four asset paths are set only for bundled backgrounds; index is the
 * 1-based number assigned by Bg_Free_Manager.
 */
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

    public BackgroundRes(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * cacheFileName is the target file path for the download. A null context, a non-ONLINE image
     * or a null or empty url each report onError at once, on the calling thread.
     */
    public void downloadIcon(Context paramContext, String url, String cacheFileName, FileDownloadTask.DownloadListener paramOnContentReadyListener) {
        if (paramContext == null) {
            if (paramOnContentReadyListener != null) {
                paramOnContentReadyListener.onError();
            }
            return;
        }

        if ((this.getImageType() != WBRes.LocationType.ONLINE)) {
            if (paramOnContentReadyListener != null) {
                paramOnContentReadyListener.onError();
            }
            return;
        }

        if (url != null && !url.isEmpty()) {
            FileDownloadTask afsTask = new FileDownloadTask();
            afsTask.setListener(paramOnContentReadyListener);
            // Returns immediately; progress and result arrive later through the listener.
            afsTask.execute(url, cacheFileName);
        }
        else {
            if (paramOnContentReadyListener != null) {
                paramOnContentReadyListener.onError();
            }
        }
    }

    public void setBounds(RectF paramRectF) {
        this.bounds = paramRectF;
    }

    public void setBgType(Bg_Free_Manager.BgType paramBgType) {
        this.bgType = paramBgType;
    }

    public void setThumbPath(String paramString) {
        this.thumbPath = paramString;
    }

    /**
     * The flag is stored either way; true also writes a verbose log line.
     */
    public void setDebug(boolean pDebug) {
        if (pDebug) {
            Log.v("t", "t");
        }
        this.debug = pDebug;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public void setSortOrder(int paramOrder) {
        this.sortOrder = paramOrder;
    }

    public void setDataPath(String paramString) {
        this.dataPath = paramString;
    }

    public void setLocked(boolean pLocked) {
        this.locked = pLocked;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public void setFramePath(String pFramePath) {
        this.framePath = pFramePath;
    }

    public String getFramePath() {
        return this.framePath;
    }

    public void setMaskPath(String pMaskPath) {
        this.maskPath = pMaskPath;
    }

    public String getMaskPath() {
        return this.maskPath;
    }
}
