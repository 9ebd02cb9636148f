// Stand-in for the maker's sticker list: the sticker pictures of one group, from assets under sticker/<group>/ (1.png, 2.png, ...).
package org.aurona.lib.sticker.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class StickerManager {
    private final String group;
    private Context context;
    private final List<WBImageRes> stickers = new ArrayList<WBImageRes>();

    public StickerManager(Context context, String group) {
        this.context = context;
        this.group = group;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Reads the group's list from the assets; the items are named group_file (e.g. emoji_1). */
    public void init() {
        stickers.clear();
        String dir = "sticker/" + group;
        try {
            String[] files = context.getAssets().list(dir);
            if (files == null) return;
            Arrays.sort(files);
            for (String file : files) {
                if (!file.endsWith(".png")) continue;
                WBImageRes res = new WBImageRes();
                res.setContext(context);
                res.setName(group + "_" + file.substring(0, file.length() - 4));
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName(dir + "/" + file);
                res.setImageType(WBRes.LocationType.ASSERT);
                res.setImageFileName(dir + "/" + file);
                stickers.add(res);
            }
        } catch (java.io.IOException e) {
            stickers.clear();
        }
    }

    public int getCount() {
        return stickers.size();
    }

    public WBImageRes getRes(int index) {
        return stickers.get(index);
    }

    /** The sticker of that name, or null. */
    public WBImageRes getRes(String name) {
        for (WBImageRes res : stickers) {
            if (res.getName().equals(name)) return res;
        }
        return null;
    }
}
