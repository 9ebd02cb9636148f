package org.syneno.libsticker.sticker2;

import org.aurona.lib.resource.WBRes;

/**
 * One sticker of a sticker set.
 */
public class StickerItem {
    public final WBRes res;

    public StickerItem(WBRes res) {
        this.res = res;
    }
}
