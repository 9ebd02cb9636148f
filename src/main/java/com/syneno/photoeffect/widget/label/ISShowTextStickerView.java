/*
 * Text sticker surface that frees the selected sticker's bitmap when the edit button is pressed,
 * if that sticker is a StickerBase. It counts stickers through its surface, giving 0 when there is
 * no surface.
 */
package com.syneno.photoeffect.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.syneno.photoeffect.square.sticker.StickerBase;

import org.aurona.instatextview.online.OnlineShowTextStickerView;

public class ISShowTextStickerView extends OnlineShowTextStickerView {

	public ISShowTextStickerView(Context context, AttributeSet set) {
		super(context, set);
	}

	
	private int getRandomNum() {
		// Math.random() * 10 truncates to 0-9, so ret starts at 1-10; the clamps map 10 to 9 and 1
		// to 3, giving a result from 2 to 9.
		int ret = (int)(Math.random() * 10) + 1;
		if (ret >= 9) ret = 9;
		if (ret <= 1) ret = 3;
		return ret;
	}

    @Override
    public void editButtonClicked() {
        super.editButtonClicked();
        // Runs after the parent's handling; currentSticker is cleared after the refresh, so later
        // calls cannot reach the recycled bitmap through it.
        if(currentSticker != null && currentSticker instanceof StickerBase){
            Bitmap bitmap = currentSticker.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            stickerSurface.refresh();
            currentSticker = null;
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public int getStickerCount() {
        int ret = 0;
        if(stickerSurface != null){
            ret = stickerSurface.getStickersCount();
        }
        return ret;
    }
}
