// Stand-in for the maker's sticker groups: the three built-in groups and the list of each.
package org.aurona.lib.sticker.enumoperations;

import android.content.Context;

import org.aurona.lib.sticker.resource.manager.StickerManager;

public class StickerTypeOperation {
    public enum StickerType { EMOJI, HEART, CUTE }

    private final Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    /** The group's sticker list (its assets are read by init), or null for no group. */
    public StickerManager getStickerManager(StickerType type) {
        if (type == null) return null;
        return new StickerManager(context, type.name().toLowerCase());
    }
}
