package org.syneno.libsquare.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The square editor's picture view: the picture fitted in the view (or filling it when
 * overlapping) over a blurred copy of itself that fills the rest, with an optional shadow and
 * feathered edges. The result is the view as drawn, children included, at a requested size.
 */
public class SquareView extends FrameLayout {

	public interface ResultListener {
		void onResultBitmap(Bitmap bitmap);
	}

	/** Longer side of the small copy that the background blur works on. */
	private static final int BLUR_SIZE = 64;

	private Bitmap sourceBitmap;
	private Bitmap shownBitmap;
	private Bitmap blurBitmap;
	private float blurAmount;
	private boolean overlapping;
	private boolean feather;
	private boolean shadow;
	private ResultListener resultListener;
	private ValueAnimator blurAnimator;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SquareView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** The picture to edit. The view does not recycle it; its owner does, after dispose. */
	public void setPictureBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
		setShownBitmap(bitmap);
	}

	public Bitmap getPictureBitmap() {
		return sourceBitmap;
	}

	/** Shows a changed copy of the picture (e.g. filtered); the previous copy is recycled. */
	protected void setShownBitmap(Bitmap bitmap) {
		if (shownBitmap != null && shownBitmap != sourceBitmap && shownBitmap != bitmap) {
			shownBitmap.recycle();
		}
		shownBitmap = bitmap;
		makeBlurBitmap(blurAmount);
		invalidate();
	}

	/**
	 * Blurs the background by amount (0 none, 1 most). With animate, the blur runs from the
	 * previous amount to the new one.
	 */
	public void setBlurBackground(float oldAmount, float amount, boolean animate) {
		if (blurAnimator != null) {
			blurAnimator.cancel();
			blurAnimator = null;
		}
		blurAmount = amount;
		if (!animate) {
			makeBlurBitmap(amount);
			invalidate();
			return;
		}
		blurAnimator = ValueAnimator.ofFloat(oldAmount, amount);
		blurAnimator.setDuration(300);
		blurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				makeBlurBitmap((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		blurAnimator.start();
	}

	/** The picture fills the view (cropped) instead of fitting inside it. */
	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	/** The picture's edges fade out. */
	public void setFeatherBitmap(boolean feather) {
		this.feather = feather;
	}

	/** The picture casts a shadow on the background. */
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	/** Redraws with the effect switches set since the last call. */
	public void applyEffects() {
		invalidate();
	}

	public void setOnGetResultBitmapListener(ResultListener listener) {
		resultListener = listener;
	}

	/**
	 * Draws the view as it is shown, scaled so that its longer side is maxSize, and hands the
	 * picture to the result listener.
	 */
	public void requestResultBitmap(int maxSize) {
		int w = getWidth();
		int h = getHeight();
		Bitmap result = null;
		if (w > 0 && h > 0 && shownBitmap != null) {
			float scale = (float) maxSize / Math.max(w, h);
			result = Bitmap.createBitmap(Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.scale(scale, scale);
			onPrepareResult();
			draw(canvas);
		}
		if (resultListener != null) {
			resultListener.onResultBitmap(result);
		}
	}

	/** Called before the result is drawn, to drop what only the screen shows (e.g. selections). */
	protected void onPrepareResult() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (shownBitmap == null || shownBitmap.isRecycled()) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		if (blurBitmap != null) {
			canvas.drawBitmap(blurBitmap, null, placeRect(blurBitmap, w, h, true), paint);
		}
		RectF dst = placeRect(shownBitmap, w, h, overlapping);
		if (shadow) {
			float d = getResources().getDisplayMetrics().density;
			shadowPaint.setColor(Color.BLACK);
			shadowPaint.setShadowLayer(8 * d, 0, 4 * d, Color.argb(136, 0, 0, 0));
			canvas.drawRect(dst, shadowPaint);
		}
		paint.setMaskFilter(feather ? new BlurMaskFilter(8 * getResources().getDisplayMetrics().density,
				BlurMaskFilter.Blur.NORMAL) : null);
		canvas.drawBitmap(shownBitmap, null, dst, paint);
		paint.setMaskFilter(null);
	}

	/** The bitmap centred in w x h, filling it (cropped) or fitting inside it. */
	private static RectF placeRect(Bitmap b, int w, int h, boolean fill) {
		float sx = (float) w / b.getWidth();
		float sy = (float) h / b.getHeight();
		float s = fill ? Math.max(sx, sy) : Math.min(sx, sy);
		float bw = b.getWidth() * s;
		float bh = b.getHeight() * s;
		return new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
	}

	/** A small copy of the shown picture, box-blurred twice with a radius of up to 8 px. */
	private void makeBlurBitmap(float amount) {
		Bitmap old = blurBitmap;
		blurBitmap = null;
		if (old != null) {
			old.recycle();
		}
		if (shownBitmap == null || shownBitmap.isRecycled()) {
			return;
		}
		float s = (float) BLUR_SIZE / Math.max(shownBitmap.getWidth(), shownBitmap.getHeight());
		int bw = Math.max(1, Math.round(shownBitmap.getWidth() * s));
		int bh = Math.max(1, Math.round(shownBitmap.getHeight() * s));
		Bitmap scaled = Bitmap.createScaledBitmap(shownBitmap, bw, bh, true);
		Bitmap small = scaled.copy(Bitmap.Config.ARGB_8888, true);
		if (scaled != shownBitmap) {
			scaled.recycle();
		}
		int radius = Math.round(Math.max(0f, Math.min(1f, amount)) * 8);
		if (radius > 0) {
			int[] px = new int[bw * bh];
			small.getPixels(px, 0, bw, 0, 0, bw, bh);
			for (int pass = 0; pass < 2; pass++) {
				px = boxBlur(px, bw, bh, radius, true);
				px = boxBlur(px, bw, bh, radius, false);
			}
			small.setPixels(px, 0, bw, 0, 0, bw, bh);
		}
		blurBitmap = small;
	}

	/** One pass of a box blur along rows (horizontal) or columns, clamped at the edges. */
	private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0;
				for (int k = -r; k <= r; k++) {
					int j = Math.max(0, Math.min(len - 1, i + k));
					int c = in[horizontal ? line * w + j : j * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int n = 2 * r + 1;
				out[horizontal ? line * w + i : i * w + line] = Color.argb(a / n, red / n, g / n, b / n);
			}
		}
		return out;
	}

	/** Lets go of the view's own copies; the picture given to setPictureBitmap is not recycled. */
	public void dispose() {
		if (blurAnimator != null) {
			blurAnimator.cancel();
			blurAnimator = null;
		}
		if (blurBitmap != null) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (shownBitmap != null && shownBitmap != sourceBitmap) {
			shownBitmap.recycle();
		}
		shownBitmap = null;
		sourceBitmap = null;
	}
}
