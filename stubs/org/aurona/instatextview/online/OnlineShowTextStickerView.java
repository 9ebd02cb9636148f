// Stand-in for the maker's text library: the text sticker view of the online text module, which names
// the canvas and the selected sticker differently.
package org.aurona.instatextview.online;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;

public class OnlineShowTextStickerView extends ShowTextStickerView {
    protected LibStickerBase currentSticker;
    protected StickerCanvasView stickerSurface;

    public OnlineShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStickerCanvasView(StickerCanvasView view) {
        super.setStickerCanvasView(view);
        stickerSurface = view;
    }

    @Override
    public void stickerSelected(LibStickerBase sticker) {
        super.stickerSelected(sticker);
        currentSticker = sticker;
    }

    @Override
    public void noStickerSelected() {
        super.noStickerSelected();
        currentSticker = null;
    }
}
