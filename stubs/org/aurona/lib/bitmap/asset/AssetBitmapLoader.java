// Stand-in for the maker's asset picture loader: decodes a file from the app's assets.
package org.aurona.lib.bitmap.asset;

import android.content.Context;
import android.graphics.Bitmap;

import org.aurona.lib.bitmap.BitmapLoader;

public class AssetBitmapLoader {
    /** The decoded asset, or null when it is missing or unreadable. */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapLoader.loadAssetBitmap(context.getResources(), path);
    }
}
