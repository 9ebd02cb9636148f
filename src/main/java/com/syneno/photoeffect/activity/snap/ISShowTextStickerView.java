/*
 * Extends the library's text sticker view so bitmap stickers can be placed on the inherited
 * sticker canvas. Each one is scaled to a fifth of the canvas width and offset by a random
 * fraction of the canvas size. When the edit button is clicked, the selected sticker is removed
 * and its bitmap recycled. The canvas field is inherited and may be null, so the count and list
 * accessors check it first and fall back to 0 or null.
 */
package com.syneno.photoeffect.activity.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.core.StickerItem;

public class ISShowTextStickerView extends ShowTextStickerView {

	public ISShowTextStickerView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Math.random()*10 truncates to 0..9, so the sum is 1..10. Values 9 and 10 become 9, and 1
	 * becomes 3, so the divisor always falls in 2..9.
	 */
	private int getRandomNum() {

		int randomNum = (int) (Math.random() * 10) + 1;
		if (randomNum >= 9) {
			randomNum = 9;
		}

		if (randomNum <= 1) {
			randomNum = 3;
		}

		return randomNum;
	}

	public void addBitmapSticker(Bitmap b) {

		LibStickerBase sticker = new LibStickerBase(getWidth());
		sticker.setBitmap(b);

		// scale the sticker to a fifth of the canvas width
		float ratio = stickerCanvasView.getWidth() / 5.0f / sticker.getWidth();
		Matrix sDstMatrix = new Matrix();
		Matrix sSrcMatrix = new Matrix();
		Matrix sMoveMatrix = new Matrix();
		sMoveMatrix.postScale(ratio, ratio);

		// Each axis draws its own divisor with integer division, so a 1000x800 canvas with
		// divisors 4 and 2 places the sticker at (250, 400).
		sSrcMatrix.postTranslate(stickerCanvasView.getWidth() / getRandomNum(),
				stickerCanvasView.getHeight() / getRandomNum());
		stickerCanvasView.addSticker(sticker, sDstMatrix, sSrcMatrix, sMoveMatrix);

		if (stickerCanvasView.getVisibility() != View.VISIBLE) {
			stickerCanvasView.setVisibility(View.VISIBLE);
		}

		stickerCanvasView.refreshStickers();
		stickerCanvasView.invalidate();

	}

	@Override
	public void editButtonClicked() {
		super.editButtonClicked();
		// After the superclass handler runs, the selected sticker's bitmap is recycled, the
		// sticker is dropped from the canvas, and the field is cleared so nothing refers to the
		// recycled bitmap.
		if (selectedSticker != null) {
			Bitmap bitmap = selectedSticker.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			stickerCanvasView.removeCurrentSticker();
			selectedSticker = null;
		}
		System.gc();
	}

	@Override
	public int getStickerCount() {
		if (stickerCanvasView != null) {
			return stickerCanvasView.getStickersCount();
		}
		return 0;
	}

	public List<StickerItem> getStickers() {
		if (stickerCanvasView != null) {
			return stickerCanvasView.getStickers();
		}
		return null;
	}
}
