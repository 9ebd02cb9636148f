// Stand-in for the maker's online-store record keeper: lists the sticker materials downloaded to the device.
package org.aurona.lib.onlinestore.model.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.onlinestore.model.OnlineStoreItem;

public class OnlineStoreHelper {
    private static File storeDir;

    /** Materials live in <files>/onlinestore/sticker/<uniqueName>/. */
    public static void init(Context context) {
        storeDir = new File(context.getFilesDir(), "onlinestore/sticker");
    }

    /** One item per downloaded material folder, in name order; empty before init. */
    public static List<OnlineStoreItem> getItems() {
        List<OnlineStoreItem> items = new ArrayList<OnlineStoreItem>();
        File[] dirs = storeDir == null ? null : storeDir.listFiles();
        if (dirs == null) return items;
        Arrays.sort(dirs);
        for (File d : dirs) {
            if (d.isDirectory()) items.add(new OnlineStoreItem(d.getName(), d.getAbsolutePath()));
        }
        return items;
    }
}
