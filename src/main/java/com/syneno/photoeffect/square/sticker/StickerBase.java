/*
 * Gives stickers a base type that passes 0 to the library sticker constructor.
 */
package com.syneno.photoeffect.square.sticker;

import org.aurona.lib.sticker.base.LibStickerBase;

public class StickerBase extends LibStickerBase{

	protected StickerBase() {
		super(0);
	}
}
