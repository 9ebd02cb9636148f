// Stand-in for the maker's base library media source: reads the pictures of MediaStore through the ContentResolver.
package org.aurona.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageMediaSource {
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};

    /** The pictures lying directly in folderPath, as one folder (none if it holds none); null if MediaStore can't be read. */
    public ImageMediaResult queryFolder(Context context, String folderPath) {
        String dir = new File(folderPath).getAbsolutePath();
        return query(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{dir + "/%"}, dir);
    }

    /** Every picture, grouped by folder; null if MediaStore can't be read or holds no picture. */
    public ImageMediaResult queryAll(Context context) {
        ImageMediaResult result = query(context, null, null, null);
        return result == null || result.getFolderItems().isEmpty() ? null : result;
    }

    private ImageMediaResult query(Context context, String where, String[] args, String onlyDir) {
        Cursor c;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                    where, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            return null;
        }
        if (c == null) return null;
        Map<String, List<ImageMediaItem>> byFolder = new LinkedHashMap<String, List<ImageMediaItem>>();
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                if (path == null) continue;
                File parent = new File(path).getParentFile();
                String dir = parent == null ? "" : parent.getAbsolutePath();
                if (onlyDir != null && !onlyDir.equals(dir)) continue;
                ImageMediaItem item = new ImageMediaItem();
                item.setId(c.getString(0));
                item.setPath(path);
                item.setBucketId(c.isNull(2) ? dir : c.getString(2));
                item.setBucketDisplayName(c.isNull(3) ? (parent == null ? "" : parent.getName()) : c.getString(3));
                item.setDateAdded(c.getLong(4));
                item.setOrientation(c.getInt(5));
                List<ImageMediaItem> folder = byFolder.get(dir);
                if (folder == null) byFolder.put(dir, folder = new ArrayList<ImageMediaItem>());
                folder.add(item);
            }
        } finally {
            c.close();
        }
        ImageMediaResult result = new ImageMediaResult();
        result.getFolderItems().addAll(byFolder.values());
        return result;
    }
}
