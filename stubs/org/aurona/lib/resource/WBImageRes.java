// Stand-in for the maker's image resource item: a WBRes with a picture in res, assets or a local file.
package org.aurona.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class WBImageRes extends WBRes {
    public enum FitType { TITLE, SCALE }

    public interface ImageLoadCallback {
        void loadFinish(Bitmap bitmap);
        void loadFail();
    }

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);
        void onImageLoadFaile();
    }

    public interface LoadListener {
        void onImageLoaded(Bitmap bitmap);
        void onLoadFailed();
    }

    protected String imageFileName;
    protected int imageID;
    protected LocationType imageType;
    protected FitType fitType;

    public void setImageFileName(String imageFileName) { this.imageFileName = imageFileName; }
    public String getImageFileName() { return imageFileName; }
    public void setImageID(int imageID) { this.imageID = imageID; }
    public int getImageID() { return imageID; }
    public void setImageType(LocationType imageType) { this.imageType = imageType; }
    public LocationType getImageType() { return imageType; }
    public void setScaleType(FitType fitType) { this.fitType = fitType; }
    public FitType getFitType() { return fitType; }
    public void setFitType(FitType fitType) { this.fitType = fitType; }

    /** The image's path on local storage (CACHE and ONLINE items keep their file there). */
    public String getLocalFilePath() { return imageFileName; }

    /** Decodes the full picture from its location; null when it cannot be read. */
    public Bitmap getBitmap() {
        try {
            if (imageType == LocationType.RES && context != null) {
                return BitmapFactory.decodeResource(context.getResources(), imageID);
            }
            if (imageFileName == null) return null;
            if (imageType == LocationType.CACHE || imageType == LocationType.ONLINE) {
                return BitmapFactory.decodeFile(getLocalFilePath());
            }
            if (context == null) return null;
            InputStream in = context.getAssets().open(imageFileName);
            try { return BitmapFactory.decodeStream(in); } finally { in.close(); }
        } catch (Exception e) {
            return null;
        }
    }

    public void loadIcon(Context context, ImageLoadCallback cb) {
        if (context != null) this.context = context;
        Bitmap bmp = getBitmap();
        if (cb == null) return;
        if (bmp == null) cb.loadFail(); else cb.loadFinish(bmp);
    }

    public void getImageBitmap(Context context, OnResImageLoadListener listener) {
        if (context != null) this.context = context;
        Bitmap bmp = getBitmap();
        if (listener == null) return;
        if (bmp == null) listener.onImageLoadFaile(); else listener.onImageLoadFinish(bmp);
    }

    public void loadImageBitmap(Context context, LoadListener listener) {
        if (context != null) this.context = context;
        Bitmap bmp = getBitmap();
        if (listener == null) return;
        if (bmp == null) listener.onLoadFailed(); else listener.onImageLoaded(bmp);
    }

    public interface OnImageLoadListener {
        void onImageLoadFailed();
        void onImageLoaded(Bitmap bitmap);
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
        void onImageLoadFailed();
    }

    /**
     * An ONLINE picture is fetched from its URL (imageFileName) through the online image loader,
     * answering on the main thread; a local one (res, asset or file) answers at once.
     */
    public void loadImageAsync(Context context, final ImageLoadListener listener) {
        if (context != null) this.context = context;
        if (imageType == LocationType.ONLINE && imageFileName != null && this.context != null) {
            Bitmap cached = new org.aurona.lib.onlineImage.OnlineImageLoader().loadImage(this.context, imageFileName,
                    new org.aurona.lib.onlineImage.OnlineImageLoader.ImageLoadListener() {
                        public void onImageLoadFinish(Bitmap bitmap) { if (listener != null) listener.onImageLoaded(bitmap); }
                        public void onImageLoadFailed(Exception e) { if (listener != null) listener.onImageLoadFailed(); }
                    });
            if (cached != null && listener != null) listener.onImageLoaded(cached);
            return;
        }
        Bitmap bmp = getBitmap();
        if (listener == null) return;
        if (bmp == null) listener.onImageLoadFailed(); else listener.onImageLoaded(bmp);
    }

    /** Loads the picture (res, asset or file) and answers through the listener. */
    public void loadImageBitmap(Context context, OnImageLoadListener listener) {
        if (context != null) this.context = context;
        Bitmap bmp = getBitmap();
        if (listener == null) return;
        if (bmp == null) listener.onImageLoadFailed(); else listener.onImageLoaded(bmp);
    }
}
