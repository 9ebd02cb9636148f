/*
 * Gives the sticker UI its page count and page content providers. getPageCount passes the stored
 * groupIndex to StickerResourceProvider.getEffectType. createPage ignores num and builds a
 * StickerResourceProvider2 from its second argument, and getGroupName always returns an empty
 * string.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;

import org.aurona.lib.onlinestore.data.manager.OnlineStoreHelper;

public class StickerProvider {
    private int groupIndex = 0;
    private Context context;

    public StickerProvider(Context context) {
        this.context = context;
    }

    public StickerProvider(Context context, int groupIndex) {
        this.context = context;
        this.groupIndex = groupIndex;
    }


    public int getPageCount() {
        return StickerResourceProvider.getEffectType(groupIndex);
    }

    public StickerResourceProvider2 createPage(int num, int pageIndex) {
        return new StickerResourceProvider2(context, pageIndex, OnlineStoreHelper.getInstance());
    }

    public String getGroupName(int index) {
        return "";
    }
}
