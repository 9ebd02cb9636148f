/*
 * Shows a base image with a sticker drawing layer stacked on top and merges the two into one
 * bitmap. setImage stores the base bitmap in srcBitmap and gives both layers the same size,
 * matched to the image's aspect ratio. The addSticker methods place bitmaps on the layer.
 * getResultBitmap takes the layer's bitmap and, on a background task, draws it over a white-backed
 * copy of srcBitmap at the base image's own size, then hands the result to the registered listener
 * on the main thread. As the layer's callback, this view tracks the selected sticker and removes
 * the current one when the edit button is clicked.
 */
package org.syneno.libbeautiful.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.aurona.lib.display.DisplayUtil;
import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.core.StickerItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.sticker.util.StickerCallback;
import org.syneno.libbeautiful.R;

public class StickerView extends FrameLayout implements StickerCallback{
	private StickerCanvasView surfaceView;
	public TagImageView imageView;
	private Context mContext;
	private LibStickerBase selectedSticker;
	/**
	 * Applied to the compositing canvas, so anti-aliasing and bitmap filtering also apply to
	 * drawBitmap calls that pass a null paint.
	 */
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Base image read by resetLayoutParams and by the compositing task; destroy sets it to null.
	 */
	private Bitmap srcBitmap;
	/**
	 * Read by the compositing task in onPreExecute, so a listener set after the task starts is not
	 * used for that result.
	 */
	private OnGetResultBitmapListener mListener;

	public interface OnGetResultBitmapListener {
		 void getResultBitmapSuccess(Bitmap resultBitmap);
	}

	public StickerView(Context context) {
		super(context);
		// initView reads getContext(), so it does not need mContext to be set first; only the
		// six-argument addSticker reads mContext.
		initView();
		mContext = context;
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		mContext = context;
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated children become children of this frame, so
		// the findViewById calls below find them.
		layoutInflater.inflate(R.layout.view_sticker, this, true);
		imageView = (TagImageView) findViewById(R.id.img_src);
		surfaceView = (StickerCanvasView) findViewById(R.id.img_facial);
		surfaceView.initCanvas();
		surfaceView.setStickerCallBack(this);
		surfaceView.refreshCanvas();
	}

	/**
	 * Requires srcBitmap to be set. Fits the image into a box as wide as the screen and as tall as
	 * the screen height in dp minus 120, converted to pixels. For example, with a 1080 x 1600 box
	 * and a 2000 x 1000 image, rem is 0.5, which is not above 1.48, so the size becomes 1080 x
	 * 540. A 1000 x 3000 image gives rem 3, which is above 1.48, so the width becomes 1600 / 3 =
	 * 533.
	 */
	private void resetLayoutParams() {
		int width = DisplayUtil.getScreenWidth(getContext());
		int height = DisplayUtil.dip2px(getContext(),
				DisplayUtil.getScreenHeightDp(getContext()) - 120);
		float rem = (float) srcBitmap.getHeight() / srcBitmap.getWidth();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height, Gravity.CENTER);
		if (rem > (float) height / width) {
			params.width = (int) (height / rem);
		} else {
			params.height = (int) (width * rem);
		}
		imageView.setLayoutParams(params);
		// The same params object is given to both views, so the image and the sticker layer share
		// one size and the same centring.
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Call after layout, because this view's width is used for the sticker base and for the target
	 * size. The sticker is scaled to a third of this view's width and moved by a sixth of the
	 * layer's size. For example, a view 900 px wide and a sticker 600 px wide give s = 300 / 600 =
	 * 0.5.
	 */
	public void addSticker(Bitmap bitmap) {

		LibStickerBase stickerBase = new LibStickerBase(this.getWidth());
		stickerBase.setBitmap(bitmap);
		selectedSticker = stickerBase;
		float targetW = this.getWidth()/3.0f;
		float currentW = stickerBase.getWidth();
		float s = targetW /currentW;
		Matrix matrix = new Matrix();
		Matrix matrix2 = new Matrix();
		Matrix matrix3 = new Matrix();
		matrix3.postScale(s, s);
		matrix2.postTranslate( surfaceView.getWidth() / 6.0f,  surfaceView.getHeight() / 6.0f);
		// The first matrix stays identity (no rotation), the second carries the offset and the
		// third the scale, in the same roles the six-argument overload uses.
		surfaceView.addSticker(stickerBase, matrix, matrix2, matrix3);
		if (surfaceView.getVisibility() != View.VISIBLE) {
			surfaceView.setVisibility(View.VISIBLE);
		}
		surfaceView.invalidate();
		surfaceView.refreshCanvas();
	}
	/**
	 * Places a sticker with the given scale factors (rax, ray), rotation in degrees (rot) and
	 * offset (imgx, imgy). It uses the screen width instead of this view's width, so it does not
	 * depend on layout.
	 */
	public void addSticker(Bitmap bitmap,float rax,float ray,float rot,float imgx,float imgy){
		LibStickerBase stickerBase = new LibStickerBase(DisplayUtil
				.getScreenWidth(mContext.getApplicationContext()));
		stickerBase.setBitmap(bitmap);
		selectedSticker = stickerBase;
		Matrix matrix = new Matrix();
		Matrix matrix2 = new Matrix();
		Matrix matrix3 = new Matrix();
		matrix3.postScale(rax, ray);
		matrix.postRotate(rot);
		matrix2.postTranslate(imgx,imgy);
		surfaceView.addSticker(stickerBase, matrix, matrix2, matrix3);
		if (surfaceView.getVisibility() != View.VISIBLE) {
			surfaceView.setVisibility(View.VISIBLE);
		}
		surfaceView.invalidate();
		surfaceView.refreshCanvas();
		// After the sticker is added, these two calls leave the canvas with no selection.
		surfaceView.onWindowFocusChanged(false);
		surfaceView.clearSelection();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fit the sticker layer to the drawn image area once layout has settled
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (surfaceView == null || imageView == null) {
					return;
				}
				// TagImageView recomputes its drawn rectangle inside invalidate(), so this call
				// must come before getDrawImageRect.
				imageView.invalidate();
				RectF baseImageRect = imageView.getDrawImageRect();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView
						.getLayoutParams();
				if (layoutParams != null) {
					// Adding 0.5 before truncating rounds to the nearest pixel, so 539.6 becomes
					// 540.
					layoutParams.height = (int) (baseImageRect.height() + 0.5f);
					layoutParams.width = (int) (baseImageRect.width() + 0.5f);
					surfaceView.setLayoutParams(layoutParams);
				}
			}

		}, 100);

	}

	public void setImage(Bitmap bitmap) {
		// Must be assigned before resetLayoutParams, which reads its size.
		srcBitmap = bitmap;
		imageView.setImageBitmap(srcBitmap);
		resetLayoutParams();
		imageView.invalidate();
	}

	public void clearStickers() {
		if (surfaceView != null) {
			surfaceView.clearStickers();
			surfaceView.invalidate();
		}
	}
	public void getResultBitmap() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this
			// task run alongside other AsyncTasks. The layer bitmap is fetched here, on the
			// calling thread.
			new GetBitmapAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,surfaceView.getResultBitmap());
		} else {
			new GetBitmapAsyncTask().execute(surfaceView.getResultBitmap());
		}
	}

	private class GetBitmapAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {
		Bitmap src;
		OnGetResultBitmapListener listener;
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground and takes a copy of both fields at
			// that moment.
			src = srcBitmap;
			listener = mListener;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap bmp = null;
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			// The output is sized to the base image, not the layer. If the copy taken at start is
			// null or recycled, srcBitmap is read again. If neither can be used, the task returns
			// null, and the listener receives null.
			if (src != null && !src.isRecycled()) {
				bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
						Bitmap.Config.ARGB_8888);
			} else if ((src = srcBitmap) != null && !src.isRecycled()) {
				bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			} else
				return null;

			Canvas canvas = new Canvas(bmp);
			canvas.setDrawFilter(mPaintFlagsDrawFilter);
			// The white fill shows through any transparent pixels of the base image.
			canvas.drawColor(Color.WHITE);
			Rect src1 = new Rect(0, 0, params[0].getWidth(), params[0].getHeight());
			Rect dst = new Rect(0, 0, src.getWidth(), src.getHeight());
			canvas.drawBitmap(src, dst, dst, null);
			// The whole layer is stretched onto the whole base image. For example, a 1080 x 540
			// layer drawn over a 2000 x 1000 base is scaled by about 1.85.
			canvas.drawBitmap(params[0], src1, dst, null);
			if (params[0] != null && !params[0].isRecycled()) {
				// The layer bitmap passed in is used up by this task and recycled here.
				params[0].recycle();
			}
			params[0] = null;
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (listener != null) {
				listener.getResultBitmapSuccess(result);
			}
		}
	}

	public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
		mListener = listener;
	}

	@Override
	public void stickerSelected(LibStickerBase sticker) {
		// A null sticker keeps the previous selection.
		if(sticker!=null){
			selectedSticker = sticker;
		}
	}

	@Override
	public void noStickerSelected() {
		surfaceView.setTouchResult(false);
	}

	@Override
	public void onImageDown(LibStickerBase sticker) {
		
	}

	@Override
	public void onStickerChanged() {
		
	}

	@Override
	public void editButtonClicked() {
		// Removes whatever sticker the canvas currently marks for removal, then clears
		// selectedSticker.
		selectedSticker = surfaceView.getCurRemoveSticker();
		if(selectedSticker!=null){
			surfaceView.removeCurSticker();
			selectedSticker = null;
		}
		System.gc();
	}

	@Override
	public void onDoubleClicked() {
		
	}

	public int getStickerCount() {
		return surfaceView != null ? surfaceView.getStickersCount() : 0;
	}

	public void destroy() {
		// Releases each sticker's resources. srcBitmap is only dereferenced, not recycled.
		for (StickerItem item : surfaceView.getStickers()) {
			item.getSticker().release();
		}
		srcBitmap = null;
	}
}
