/*
 * An ImageView that records where its image is drawn, in view coordinates, recomputing that
 * rectangle on every invalidate(). It also skips drawing when its bitmap is null or recycled.
 */
package org.syneno.libbeautiful.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TagImageView extends ImageView {
	private RectF drawImageRect = new RectF();

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps the drawable's bounds through the image matrix, then shifts them by the padding. For
	 * example, with a 0.5 scale, bounds 0,0,999,499 map to 0,0,500,250, and a 16 px left padding
	 * moves them to 16..516. With no drawable, the rectangle stays empty.
	 */
	private void computeDrawImageRect() {
		RectF drawRect = new RectF();
		Matrix matrix = getImageMatrix();
		float[] mValues = new float[9];
		matrix.getValues(mValues);
		if (getDrawable() != null) {
			Rect rect = getDrawable().getBounds();
			float[] values = new float[] { rect.left, rect.top,
					rect.right + 1, rect.bottom + 1 };
			matrix.mapPoints(values);
			drawRect.set(values[0], values[1], values[2], values[3]);
			drawRect.left += getPaddingLeft();
			drawRect.right += getPaddingLeft();
			drawRect.top += getPaddingTop();
			drawRect.bottom += getPaddingTop();
		}
		// A new RectF replaces the old one, so a reference obtained earlier keeps its old values.
		this.drawImageRect = drawRect;
	}

	public RectF getDrawImageRect() {
		return drawImageRect;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Every invalidate() call refreshes the rectangle.
		computeDrawImageRect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d != null) {
			// The drawable is assumed to be a BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bitmap = bd.getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			super.onDraw(canvas);
		}
	}
}
