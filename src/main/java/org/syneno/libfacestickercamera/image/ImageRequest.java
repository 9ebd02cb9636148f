/*
 * Holds one bitmap load: the id (an asset path or file path), the Context used to open assets,
 * whether the id names an asset, and a listener that BitmapLoader2 may replace when it merges
 * duplicate requests.
 */
package org.syneno.libfacestickercamera.image;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageRequest {
    public interface Listener{
        void onBitmapLoaded(
                Bitmap bitmap,
                String imageId);
    }

    private String imageId = null;
    private Context context;
    private boolean localAsset = false;
    private Listener listener = null;

    public ImageRequest(
            Context context,
            String imageId,
            boolean localAsset,
            Listener listener){
        this.context = context;

        this.listener = listener;
        this.imageId = imageId;
        this.localAsset = localAsset;
    }

    public String getImageId() {
        return this.imageId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLocalAsset(){
        return this.localAsset;
    }

    public Context getContext(){
        return this.context;
    }

    public Listener getListener() {
        return this.listener;
    }

    /**
     * Two requests are equal only when both ids are non-null and equal; context, asset flag and
     * listener are ignored, which lets BitmapLoader2's list lookups treat same-id requests as one.
     * A request with a null id equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other == null) {
                result = false;
            } else if (getClass() != other.getClass()) {
                result = false;
            } else {
                ImageRequest otherRequest = (ImageRequest) other;
                if (this.imageId == null || otherRequest.getImageId() == null
                        || !this.imageId.equals(otherRequest.getImageId())) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "ImageRequest MediaItem.ImgId=" + this.imageId;
    }
}
