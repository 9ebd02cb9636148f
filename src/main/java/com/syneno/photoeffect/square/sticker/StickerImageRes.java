/*
 * Provides sticker images and icons, adding a file-decoding path to WBImageRes for resources
 * marked CACHE. getBitmap, getIconBitmap and loadIcon each branch on the location type. CACHE
 * entries are decoded at full size from a file path by decodeBitmap. Other types go to the
 * superclass or to the asset loader. StickerResourceProvider2 sets the names and location types
 * before any of these methods are called.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class StickerImageRes extends WBImageRes {

    /**
     * Opens the path directly as a file and decodes it with the given inSampleSize, so 1 keeps the
     * full size and 2 would halve each side. A missing or unreadable file throws
     * FileNotFoundException, an IOException, which is caught, and null is returned. BitmapFactory
     * also yields null for data it cannot decode.
     */
    private Bitmap decodeBitmap(Context context, String filename, int sampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = new FileInputStream(filename);
            if (inputStream != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = sampleSize;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void loadIcon(Context context, WBImageRes.ImageLoadCallback bl) {
        // A null type reports failure but does not return. None of the branches below match null,
        // so no second callback follows.
        if (imageType == null && bl != null) {
            bl.loadFail();
        }
        // RES and ASSERT are served the same way: both read imageFileName through loadAssetBitmap.
        if (imageType == WBRes.LocationType.RES) {
            if (bl != null) {
                bl.loadFinish(org.aurona.lib.bitmap.BitmapLoader.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.ASSERT) {
            if (bl != null) {
                bl.loadFinish(org.aurona.lib.bitmap.BitmapLoader.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.CACHE) {
            // The file is decoded even when no callback is given. A type that matches none of
            // these branches gets neither loadFinish nor loadFail.
            Bitmap bitmap = decodeBitmap(context, getLocalFilePath(), 1);
            if (bl != null) {
                bl.loadFinish(bitmap);
            }
        }
    }

    @Override
    public Bitmap getBitmap() {
        if (imageType == null) {
            return null;
        }
        if (imageType == WBRes.LocationType.CACHE) {
            // context here is the inherited field, not a parameter, and the path comes from
            // getLocalFilePath() rather than the image file name.
            return decodeBitmap(context, getLocalFilePath(), 1);
        } else {
            return super.getBitmap();
        }
    }

    @Override
    public Bitmap getIconBitmap()
    {
        if (getIconFileName() == null) {
            return null;
        }
        // For CACHE the icon file name itself is opened as the file path, while getBitmap uses
        // getLocalFilePath().
        if (getIconType() == WBRes.LocationType.CACHE) {
            return decodeBitmap(context, getIconFileName(), 1);
        } else {
            return super.getIconBitmap();
        }
    }
}
