// Stand-in for the maker's sticker library: the sticker base under its older package name.
package org.aurona.lib.sticker.base;

public class LibStickerBase extends org.aurona.lib.sticker.core.LibStickerBase {
    public LibStickerBase(int viewWidth) {
        super(viewWidth);
    }
}
