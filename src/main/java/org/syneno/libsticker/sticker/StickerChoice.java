/*
 * Plain holder for a sticker item with its index, text and StickerMode.
 */
package org.syneno.libsticker.sticker;

import org.syneno.libsticker.sticker2.StickerItem;
import org.syneno.libsticker.sticker2.StickerModeManager;

public class StickerChoice {
    public int index;
    public String text;
    public StickerItem item;
    public StickerModeManager.StickerMode mode;
}
