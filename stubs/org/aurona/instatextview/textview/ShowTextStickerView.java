// Stand-in for the maker's text library: the view that shows text stickers on a sticker canvas.
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.core.StickerItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.sticker.util.StickerCallback;
import org.aurona.lib.text.TextDrawer;

public class ShowTextStickerView extends FrameLayout implements StickerCallback {
    protected StickerCanvasView stickerCanvasView;
    protected LibStickerBase selectedSticker;
    protected InstaTextView instaTextView;
    private RectF showRect;
    private RectF textRect;

    /** A sticker drawn from a piece of text. */
    public static class TextSticker extends LibStickerBase {
        private final TextDrawer textDrawer;

        public TextSticker(int viewWidth, TextDrawer textDrawer) {
            super(viewWidth);
            this.textDrawer = textDrawer;
            setBitmap(textDrawer.createBitmap());
        }

        public TextDrawer getTextDrawer() {
            return textDrawer;
        }
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StickerCanvasView own = new StickerCanvasView(context);
        addView(own, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setStickerCanvasView(own);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * Text stickers go onto this canvas from now on, and its events come here. The canvas that it
     * replaces leaves this view, so that an empty one lying on top takes no touches from it.
     */
    public void setStickerCanvasView(StickerCanvasView view) {
        removeView(stickerCanvasView);
        stickerCanvasView = view;
        view.setStickerCallBack(this);
    }

    public void setShowRect(RectF rect) {
        showRect = rect;
    }

    public void setTextRect(RectF rect) {
        textRect = rect;
    }

    public void setSurfaceVisibility(int visibility) {
        stickerCanvasView.setVisibility(visibility);
    }

    /**
     * Adds the text as a new sticker, centred in the text area (or the canvas). The areas are in
     * this view's coordinates, and the canvas may be another view laid elsewhere.
     */
    public void addTextSticker(TextDrawer textDrawer) {
        RectF area = new RectF(0, 0, stickerCanvasView.getWidth(), stickerCanvasView.getHeight());
        if (textRect != null || showRect != null) {
            int[] own = new int[2], canvas = new int[2];
            getLocationInWindow(own);
            stickerCanvasView.getLocationInWindow(canvas);
            area = new RectF(textRect != null ? textRect : showRect);
            area.offset(own[0] - canvas[0], own[1] - canvas[1]);
        }
        TextSticker sticker = new TextSticker(stickerCanvasView.getWidth(), textDrawer);
        Matrix translate = new Matrix();
        translate.postTranslate(area.centerX() - sticker.getWidth() / 2f, area.centerY() - sticker.getHeight() / 2f);
        stickerCanvasView.addSticker(sticker, new Matrix(), translate, new Matrix());
        selectedSticker = sticker;
        refreshStickers();
    }

    /** Draws every text sticker again from its text. */
    public void refreshStickers() {
        for (StickerItem item : stickerCanvasView.getStickers()) {
            if (item.getSticker() instanceof TextSticker) {
                TextSticker t = (TextSticker) item.getSticker();
                t.setBitmap(t.getTextDrawer().createBitmap());
            }
        }
        stickerCanvasView.invalidate();
    }

    public Bitmap getResultBitmap() {
        return stickerCanvasView.getResultBitmap();
    }

    public void release() {
        stickerCanvasView.clearStickers();
    }

    public int getStickerCount() {
        return stickerCanvasView.getStickersCount();
    }

    @Override
    public void stickerSelected(LibStickerBase sticker) {
        selectedSticker = sticker;
    }

    @Override
    public void noStickerSelected() {
        selectedSticker = null;
    }

    @Override
    public void onImageDown(LibStickerBase sticker) {
    }

    @Override
    public void onStickerChanged() {
    }

    @Override
    public void editButtonClicked() {
    }

    /** A double tap on a text sticker opens it in the text editor. */
    @Override
    public void onDoubleClicked() {
        if (selectedSticker instanceof TextSticker && instaTextView != null) {
            instaTextView.editText(((TextSticker) selectedSticker).getTextDrawer());
        }
    }
}
