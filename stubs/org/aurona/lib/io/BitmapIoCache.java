// Stand-in for the maker's base library bitmap cache: hands pictures between screens by name, in memory.
package org.aurona.lib.io;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BitmapIoCache {
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /** Keeps bitmap under name, replacing what was there; a null bitmap removes the name. */
    public static synchronized void put(String name, Bitmap bitmap) {
        if (bitmap == null) cache.remove(name);
        else cache.put(name, bitmap);
    }

    public static void saveBitmap(String name, Bitmap bitmap) {
        put(name, bitmap);
    }

    /** The bitmap kept under name, or null. */
    public static synchronized Bitmap loadBitmap(String name) {
        return cache.get(name);
    }
}
