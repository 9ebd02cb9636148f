// Stand-in for the maker's base library media item: one picture row of MediaStore (id, file path, folder, date, orientation).
package org.aurona.lib.service;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

public class ImageMediaItem implements Serializable {
    private String id;
    private String bucketId;
    private String bucketDisplayName;
    private String path;
    private long dateAdded;
    private int orientation;
    /** A grid tile that opens the camera instead of standing for a picture. */
    private boolean cameraItem;

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getBucketId() { return bucketId; }
    public void setBucketDisplayName(String name) { this.bucketDisplayName = name; }
    public String getBucketDisplayName() { return bucketDisplayName; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    /** The same file path; callers use both names. */
    public String getImagePath() { return path; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getOrientation() { return orientation; }
    public void setCameraItem(boolean cameraItem) { this.cameraItem = cameraItem; }
    public boolean isCameraItem() { return cameraItem; }

    /** content://media/external/images/media/ID, or null without an id. */
    public Uri getContentUri() {
        if (id == null) return null;
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /** The same content Uri; callers use both names. */
    public Uri getMediaUri() { return getContentUri(); }
}
