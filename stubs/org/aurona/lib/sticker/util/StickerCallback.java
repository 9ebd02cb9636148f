// Stand-in for the maker's sticker library: what a sticker canvas tells its owner.
package org.aurona.lib.sticker.util;

import org.aurona.lib.sticker.core.LibStickerBase;

public interface StickerCallback {
    void stickerSelected(LibStickerBase sticker);

    void noStickerSelected();

    void onImageDown(LibStickerBase sticker);

    void onStickerChanged();

    void editButtonClicked();

    void onDoubleClicked();
}
