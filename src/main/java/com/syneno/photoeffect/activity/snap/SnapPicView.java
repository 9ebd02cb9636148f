package com.syneno.photoeffect.activity.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.AsyncGPUFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.syneno.libsquare.view.SquareView;

/**
 * The snap editor's picture: a square view with a sticker canvas over the picture. Views that the
 * layout puts inside it (the snap text layer) lie above the stickers, and all of them are in the
 * result picture.
 */
public class SnapPicView extends SquareView {

	private final StickerCanvasView stickerCanvasView;

	public SnapPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		stickerCanvasView = new StickerCanvasView(context);
		addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public StickerCanvasView getStickerCanvasView() {
		return stickerCanvasView;
	}

	/** Shows the picture through the filter; the listener is told once it is on screen. */
	public void setFilter(FilterRes res, final OnFilterFinishedListener listener) {
		final Bitmap src = getPictureBitmap();
		if (src == null || src.isRecycled()) {
			if (listener != null) {
				listener.postFinished();
			}
			return;
		}
		GPUImageFilter filter = res.getFilter() != null ? res.getFilter()
				: GPUFilterFactory.createFilterForType(getContext(), res.getFilterType());
		AsyncGPUFilter.executeAsyncFilter(src, filter, new OnPostFilteredListener() {
			@Override
			public void postFiltered(Bitmap bitmap) {
				// A picture changed meanwhile keeps its own look.
				if (bitmap != null && src == getPictureBitmap()) {
					setShownBitmap(bitmap);
				}
				if (listener != null) {
					listener.postFinished();
				}
			}
		});
	}

	/** The selection frame is not part of the result. */
	@Override
	protected void onPrepareResult() {
		stickerCanvasView.clearSelection();
	}

	@Override
	public void dispose() {
		stickerCanvasView.clearStickers();
		super.dispose();
	}
}
