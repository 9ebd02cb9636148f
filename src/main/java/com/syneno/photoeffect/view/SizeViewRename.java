/*
 * A layout that shows one picture in a touch-zoomable view above two stacked background views, and
 * renders that picture with effects and exports it. setPictureImageBitmap stores srcBitmap.
 * applyEffects passes srcBitmap and the stored filter, vignette and border through
 * EffectProcessor, then through an optional shadow and adjust filter, and shows the outcome as
 * resultBitmap. setSquareBackground puts a new background drawable on the top view and fades it
 * in; when the fade ends the bottom view takes the same drawable and the previous bottom bitmap is
 * recycled. captureBitmap, getSquareBitmap and getSizeBitmap redraw resultBitmap, or srcBitmap if
 * it is missing, with the touch view's current matrix. Throughout, resultBitmap is recycled only
 * when it is a different object from srcBitmap, because the two fields can point at one bitmap.
 */
package com.syneno.photoeffect.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syneno.photoeffect.widget.blend.BlendImageView;

import org.syneno.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;
import org.syneno.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;

import org.aurona.instafilter.FilterUtil;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.onlineImage.ImageDownloader;
import org.aurona.lib.preference.SnapPrefUtil;
import org.aurona.lib.resource.ColorRes;
import org.aurona.lib.resource.WBImageRes.FitType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.WBRes.LocationType;
import org.aurona.lib.widget.pointer.TouchPointView;
import org.aurona.lib.widget.straw.ColorStraw;
import org.aurona.lib.widget.touch.LockTouchListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.syneno.bcollage.R;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;
import org.syneno.bcollage.resource.background.ImageBackgroundRes;
import org.syneno.bcollage.view.BgResourceConfig;
import org.syneno.libadphotoselect.photoselect.NetworkUtil;

/**
 * Also acts as the colour-straw and touch-lock listener, so a ColorStraw created in setStrawable
 * reports picked colours to setColorBackground and lock changes to onLockTouch.
 */
public class SizeViewRename extends RelativeLayout implements ColorStraw.ColorBackgroundListener, LockTouchListener {
	/**
	 * bottomImageView keeps the previous background on screen while topImageView fades a new one
	 * in over it; at the end of the fade both hold the same drawable.
	 */
	private MyImageView bottomImageView;
	private MyImageView topImageView;
	private ImageViewTouch imageViewTouch;
	/**
	 * srcBitmap is the unprocessed picture. resultBitmap is the processed picture and may be the
	 * same object as srcBitmap when no effect made a new bitmap, which is why each recycle of
	 * resultBitmap first checks that it differs from srcBitmap.
	 */
	private Bitmap srcBitmap;
	public Bitmap resultBitmap;
	private GPUImageFilter adjustFilter;
	private Context context;
	private TouchPointView touchPointView;
	AlphaAnimation fadeAnimation;
	private BlendImageView blendImageView = null;

	/**
	 * Set by the background and shadow setters; of these, only hasShadow is read, by applyEffects.
	 */
	private boolean isMosaic = false;
	private boolean isTransparent = false;
	private boolean isBlur = false;
	private boolean hasShadow = false;
	private int mosaicSize;
	private float blurRadius;

	// bg control
	public static enum BGType {
		COLOR, GRADIENT, PICTURE, BLUR, MOSAIC;
	}

	/**
	 * Records the type passed to the last setSquareBackground call.
	 */
	private BGType bgType = BGType.COLOR;
	private WBRes squareBgRes;

	private WBRes vignetteRes;
	private WBRes borderRes;
	private float rotation;
	private boolean isFlipH;
	private boolean isFlipV;

	public interface SizeChangedListener {
		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

	/**
	 * The image background last chosen through setSquareBackGround. A finished download is used
	 * only while this still carries the requested name, and it is cleared whenever a colour or any
	 * non-picture background is set, so late downloads are dropped.
	 */
	private ImageBackgroundRes imageBgRes;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Size changes are passed on to the one listener registered through setSizeChanged, if
		// there is one.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
		}	
		
	}

	// color select
	public int bgColor = Color.WHITE;
	/**
	 * The drawable currently shown as the background; it is recycled when replaced or cleared if
	 * it wraps a bitmap.
	 */
	public Drawable backgroundDrawable;
	private Boolean strawable = false;
	private ColorStraw strawView = null;
	private boolean touchLocked = false;

	private SizeChangedListener sizeChangedListener;

	/**
	 * Passed unchanged to EffectProcessor with filterRes; setFilter replaces it.
	 */
	private float filterValue = -1;

	public SizeViewRename(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SizeViewRename(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public SizeViewRename(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Every constructor calls this, so the child views and the fade animation exist before any
	 * public method runs.
	 */
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_collage, this,
				true);

		// The child ids come from the R classes of other modules, so the inflated layout has to
		// contain all of these ids or the casts below will fail.
		bottomImageView = (MyImageView) findViewById(com.syneno.beauty.photoeffect.R.id.img_bgTemp);
		bottomImageView.setName("sizeviewrename_bg_bottom");
		topImageView = (MyImageView) findViewById(org.syneno.libbeautiful.R.id.img_bg);
		topImageView.setName("sizeviewrename_bg_top");

		imageViewTouch = (ImageViewTouch) findViewById(com.syneno.beauty.photoeffect.R.id.img_pic);
		imageViewTouch.setDisplayType(DisplayType.FIT_TO_SCREEN);
		imageViewTouch.setName("sizeviewrename_bg_top_img_pic");

		touchPointView = (TouchPointView) findViewById(org.syneno.libbeautiful.R.id.img_pointer);

		// Starts as white so that fillWhiteBackground and getSquareBitmap have a drawable to draw
		// before any background is chosen.
		backgroundDrawable = new ColorDrawable(Color.WHITE);

		// An 800 ms fade from transparent to opaque; fill-after keeps the top view opaque once it
		// ends instead of snapping back to transparent.
		fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeAnimation.setDuration(800);
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the new background is fully visible on top: the bottom view is
				// switched to the same drawable, and the bitmap it showed before is released.
				Drawable temp = bottomImageView.getBackground();
				// The bottom view lets go of its drawable before that bitmap is recycled, so it
				// never draws a recycled bitmap.
				setBackgroudBottom(null);
				if (temp instanceof BitmapDrawable) {
					Bitmap temBitmap = ((BitmapDrawable) temp).getBitmap();
					if (backgroundDrawable instanceof BitmapDrawable) {
						// The old bottom bitmap can be the very bitmap that backgroundDrawable now
						// wraps (for instance when the same drawable is set twice), and recycling
						// it would break the background on screen, so it is kept in that case.
						if (temBitmap != ((BitmapDrawable) backgroundDrawable)
								.getBitmap()) {
							recycleDrawable(temp);
						}
					} else {
						recycleDrawable(temp);
					}
				}
				setBackgroudBottom(backgroundDrawable);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setBackgroudBottom(Drawable drawable) {
		// setBackground only exists from API 16 (Jelly Bean) on, so older devices use the
		// deprecated setBackgroundDrawable, which does the same thing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			bottomImageView.setBackgroundDrawable(drawable);
		} else {
			setViewBackground(bottomImageView, drawable);
		}
	}

	@SuppressWarnings("deprecation")
	private void setBackgroudTop(Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			topImageView.setBackgroundDrawable(drawable);
		} else {
			setViewBackground(topImageView, drawable);
		}
	}

	/**
	 * Called only from the API 16 branches above, which is why the TargetApi annotation is enough
	 * here.
	 */
	@TargetApi(16)
	private void setViewBackground(ImageView imageView, Drawable drawable) {
		imageView.setBackground(drawable);
	}

	/**
	 * Releases the pictures and the background held by this view.
	 */
	public void reset() {
		// The touch view and both background views let go of their bitmaps before those bitmaps
		// are recycled.
		imageViewTouch.setImageBitmapWithStatKeep(null);
		setBackgroudBottom(null);
		setBackgroudTop(null);
		recycleDrawable(backgroundDrawable);
		backgroundDrawable = null;
		// srcBitmap is only dropped here, never recycled; resultBitmap is recycled only when it is
		// its own bitmap.
		if (srcBitmap != resultBitmap) {
			recycleBitmap(resultBitmap);
		}
		srcBitmap = null;
		resultBitmap = null;
	}

	public void resetAll() {
		clearBitmaps();
		clearBackground();
	}

	/**
	 * The effect resources are cleared so the next applyEffects call starts from the plain
	 * picture. Both bitmaps are recycled but the fields still point at them, so
	 * setPictureImageBitmap nulls any field that points at the incoming bitmap before it calls
	 * this.
	 */
	public void clearBitmaps() {
		filterRes = null;
		borderRes = null;
		vignetteRes = null;
		imageViewTouch.setImageBitmap(null);
		recycleBitmap(srcBitmap);
		recycleBitmap(resultBitmap);
	}

	public void clearBackground() {
		setBackgroudBottom(null);
		setBackgroudTop(null);
		recycleDrawable(backgroundDrawable);
		backgroundDrawable = null;
	}

	public void fillWhiteBackground() {
		if (backgroundDrawable == null) {
			backgroundDrawable = new ColorDrawable(Color.WHITE);
		}
		// The bounds match the current view size; before the first layout this is 0 by 0.
		backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		setSquareBackground(backgroundDrawable, BGType.COLOR);
	}

	/**
	 * Renders only the picture, without the background, at view size using the on-screen matrix;
	 * pixels the picture does not cover stay transparent. setStrawable uses it as the image to
	 * pick colours from.
	 */
	public Bitmap captureBitmap() {
		Bitmap bmp = Bitmap
				.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on this
		// canvas.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		Matrix matrix = new Matrix();
		// Works on a copy, so the view's own matrix is never changed.
		matrix.set(imageViewTouch.getImageViewMatrix());
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			canvas.drawBitmap(resultBitmap, matrix, null);
		} else if (srcBitmap != null && !srcBitmap.isRecycled()) {
			canvas.drawBitmap(srcBitmap, matrix, null);
		}
		return bmp;
	}

	/**
	 * Builds a width by width square in four layers: white, then the background drawable stretched
	 * over the square, then the picture with its on-screen matrix scaled by width over the touch
	 * view's width. A width of 0 or less returns null.
	 */
	public Bitmap getSquareBitmap(int width) {
		if (width > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Bitmap resultBitmap = Bitmap.createBitmap(width, width,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			canvas.drawColor(Color.WHITE);
			Rect rect = null;
			if (backgroundDrawable != null) {
				// The drawable is on screen, so its bounds are saved here and restored after
				// drawing, which keeps the view's layout unchanged.
				rect = backgroundDrawable.copyBounds();
				backgroundDrawable.setBounds(0, 0, width, width);
				backgroundDrawable.draw(canvas);
			}
			if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
				Matrix matrix = new Matrix();
				matrix.set(imageViewTouch.getImageViewMatrix());
				// Maps view pixels to output pixels; for example, a view 720 wide and width 1440
				// give a scale of 2, so the picture sits in the square exactly where it sits on
				// screen.
				float scale = (float) width / ((float) imageViewTouch.getWidth());

				matrix.postScale(scale, scale);
				canvas.drawBitmap(this.resultBitmap, matrix, paint);
				matrix.postScale(1 / scale, 1 / scale);
			} else if (srcBitmap != null && !srcBitmap.isRecycled()) {
				Matrix matrix = new Matrix();
				matrix.set(imageViewTouch.getImageViewMatrix());
				float scale = (float) width / ((float) imageViewTouch.getWidth());
				matrix.postScale(scale, scale);
				canvas.drawBitmap(srcBitmap, matrix, paint);
				matrix.postScale(1 / scale, 1 / scale);
			}
			if (backgroundDrawable != null) {
				backgroundDrawable.setBounds(rect);
			}
			return resultBitmap;
		}
		return null;
	}

	/**
	 * The picture's on-screen matrix, with the view's centred band of aspect w:h (where the picture,
	 * the text and the stickers lie) scaled onto a w x h output.
	 */
	private Matrix bandMatrix(int w, int h) {
		Matrix matrix = new Matrix();
		matrix.set(imageViewTouch.getImageViewMatrix());
		int viewW = imageViewTouch.getWidth();
		int viewH = imageViewTouch.getHeight();
		// For a 1080 by 1920 view and a 1:1 output: bandW = min(1080, 1920) = 1080 and bandH =
		// min(1920, 1080) = 1080, so the matrix shifts by (0, -420) and then scales by w/1080 on
		// both axes.
		float bandW = Math.min(viewW, (float) viewH * w / h);
		float bandH = Math.min(viewH, (float) viewW * h / w);
		matrix.postTranslate(-(viewW - bandW) / 2, -(viewH - bandH) / 2);
		// The two scale factors are equal up to rounding because the band keeps the w:h aspect;
		// they differ only when a dimension is 0, which this method does not guard against.
		matrix.postScale(w / bandW, h / bandH);
		return matrix;
	}

	public Bitmap getSizeBitmap(int w, int h) {

		Log.i("ccc", "getSizeBitmap w=" + w + ",h=" + h);

		// A width or height of 0 or less returns null and draws nothing.
		if (w > 0 && h > 0) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Bitmap resultBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			canvas.drawColor(Color.WHITE);
			// No background drawable is drawn here, only white.
			if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
				canvas.drawBitmap(this.resultBitmap, bandMatrix(w, h), paint);
			} else if (srcBitmap != null && !srcBitmap.isRecycled()) {
				canvas.drawBitmap(srcBitmap, bandMatrix(w, h), paint);
			}

			return resultBitmap;
		}
		return null;
	}

	@Override
	public void setColorBackground(int color, boolean isFullScreen) {
		bgColor = color;
		imageBgRes = null;
		if (isFullScreen) {
			Drawable drawable = new ColorDrawable(color);
			setSquareBackground(drawable, BGType.COLOR);
		} else {
			// A bitmap background is detached from both views before its bitmap is recycled;
			// colour and gradient drawables hold no bitmap and are simply dropped.
			if (backgroundDrawable instanceof BitmapDrawable) {
				setBackgroudBottom(null);
				setBackgroudTop(null);
				recycleDrawable(backgroundDrawable);
			}
			backgroundDrawable = new ColorDrawable(color);
			setBackgroudBottom(backgroundDrawable);
			setBackgroudTop(backgroundDrawable);
		}
	}

	@Override
	public void onLockTouch(Boolean lock) {
		// Only the touch view is locked here; touchLocked, which zoom checks, changes only through
		// setLockTouch.
		imageViewTouch.setLockTouch(lock);
	}

	/**
	 * Accepts null and already-recycled bitmaps, so callers can pass either field without checking
	 * it first.
	 */
	public void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Only BitmapDrawable holds a bitmap to release; colour and gradient drawables pass through
	 * with no effect.
	 */
	public void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap temp = ((BitmapDrawable) drawable).getBitmap();
			if (temp != null && !temp.isRecycled()) {
				temp.recycle();
			}
		}
	}

	public void setPictureImageBitmap(Bitmap bitmap) {
		setPictureImageBitmap(bitmap, true);
	}

	/**
	 * With isReset true, all bitmaps and effect resources are cleared and the touch view gets a
	 * fresh image. With isReset false, the zoom and position are kept, any separate resultBitmap
	 * is released, and effects are not applied again. A null or recycled bitmap is ignored.
	 */
	public void setPictureImageBitmap(Bitmap bitmap, boolean isReset) {
		if (bitmap != null && !bitmap.isRecycled()) {
			if (isReset) {
				// resetAll recycles srcBitmap and resultBitmap. If either field already points at
				// the incoming bitmap, it is nulled first so the bitmap about to be shown is not
				// recycled.
				if (srcBitmap == bitmap) {
					srcBitmap = null;
				}
				if (bitmap == resultBitmap) {
					resultBitmap = null;
				}
				resetAll();
				srcBitmap = bitmap;
				imageViewTouch.setLocation("setPictureImageBitmap_init1");
				imageViewTouch.setImageBitmap(srcBitmap);
				// The background views show bgColor until a background drawable is set again.
				bottomImageView.setBackgroundColor(bgColor);
				topImageView.setBackgroundColor(bgColor);
			} else {
				srcBitmap = bitmap;
				if (resultBitmap != srcBitmap) {
					recycleBitmap(resultBitmap);
				}
				imageViewTouch.setLocation("setPictureImageBitmap_init2");
				imageViewTouch.setImageBitmapWithStatKeep(srcBitmap);
			}

		}
	}

	/**
	 * Renders the picture again with the current filter, vignette, border,
	 * shadow and adjust filter.
	 */
	public void applyEffects(final ViewCallback callback) {
		// A border resource named "ori" counts as no border, so it is dropped before the pipeline
		// runs. Without a source bitmap the callback gets onFailure and nothing changes.
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			if (borderRes != null
					&& borderRes.getName().compareTo("ori") == 0) {
				borderRes = null;
			}

			EffectProcessor.apply(context, srcBitmap, filterRes,
					filterValue, vignetteRes, borderRes, new BitmapCallback() {
						@Override
						public void onResult(Bitmap bitmap) {
							if (srcBitmap.isRecycled()) {
							}
							// If the processor returns no usable bitmap, the unprocessed picture
							// is shown.
							if (bitmap == null || bitmap.isRecycled()) {
								bitmap = srcBitmap;
							}
							// The touch view drops its image before the old result is recycled
							// below, so it never draws a recycled bitmap.
							if (resultBitmap != bitmap) {
								imageViewTouch.setImageBitmapWithStatKeep(null);
							}
							if (resultBitmap != null
									&& !resultBitmap.isRecycled()
									&& resultBitmap != srcBitmap) {
								resultBitmap.recycle();
							}
							resultBitmap = bitmap;
							if (hasShadow) {
								if (resultBitmap != null
										&& !resultBitmap.isRecycled()) {
									// addShadow returns a new, larger bitmap. The bitmap it was
									// given is recycled unless it is the source picture.
									Bitmap shadowBitmap = addShadow(
											resultBitmap, Color.BLACK,
											shadowSize);
									if (resultBitmap != srcBitmap) {
										resultBitmap.recycle();
									}
									resultBitmap = shadowBitmap;
								} else if (srcBitmap != null
										&& !srcBitmap.isRecycled()) {
									resultBitmap = addShadow(srcBitmap,
											Color.BLACK, shadowSize);
								}
							}
							// The adjust filter runs last, on whatever the filter, vignette,
							// border and shadow steps produced. The intermediate bitmap is then
							// released unless it is srcBitmap.
							if (adjustFilter != null && resultBitmap != null && !resultBitmap.isRecycled()) {
								Bitmap fbitmap = FilterUtil
										.applyFilter(resultBitmap, adjustFilter);
								if (resultBitmap != srcBitmap) {
									recycleBitmap(resultBitmap);
								}
								resultBitmap = fbitmap;
							}

							imageViewTouch.setLocation("updateImagePic");
							// Keeps the current zoom and position, so a change of effect does not
							// move the picture.
							imageViewTouch
									.setImageBitmapWithStatKeep(resultBitmap);
							if (callback != null) {
								callback.onSuccess();
							}
							if (srcBitmap.isRecycled()) {
							}
						}
					});

		} else {
			if (callback != null) {
				callback.onFailure("src Bitmap is Null!");
			}
		}
	}

	private WBRes filterRes;

	/**
	 * add filter
	 * */
	public void setFilter(WBRes filter, float value,
			final ViewCallback callback) {
		this.filterRes = filter;
		this.filterValue = value;
		applyEffects(callback);
	}

	public void setBlendImageView(BlendImageView blendImageView) {
		this.blendImageView = blendImageView;
		if (imageViewTouch != null && blendImageView != null) {
			// The blend view gets the touch view as its source only when both exist; passing null
			// only clears the field here.
			blendImageView.setSrcImageView(imageViewTouch);
		}

	}

	/**
	 * add vignette
	 * */
	public void setVignette(final WBRes vignette,
			final ViewCallback callback) {
		// A null vignette is ignored and the earlier vignette stays in effect.
		if (vignette != null) {
			this.vignetteRes = vignette;
			applyEffects(callback);
		}
	}

	/**
	 * set border
	 * */
	public void setBorder(final WBRes border, final ViewCallback callback) {
		if (border != null) {
			this.borderRes = border;
			applyEffects(callback);
		}
	}

	public void setRoundCorner(float roundsize, float width) {
		// When a border is set, this call only removes the border and renders again, and the
		// corner arguments are not used; round corners are applied only when no border is set.
		if (borderRes != null) {
			borderRes = null;
			applyEffects(null);
		} else {
			imageViewTouch.setRoundCorner(roundsize, width);
		}
	}

	public void zoom(float scale) {
		// Ignored while setLockTouch(true) is in force.
		if (!touchLocked) {
			imageViewTouch.postScale(scale);
		}
	}

	public void setRotateDegree(float degree) {
		if (imageViewTouch != null) {
			imageViewTouch.postRotate(degree);
		}
	}

	public float getBaseScale() {
		return imageViewTouch.getBaseScale();
	}

	public GPUImageFilter getCurAdjustFilter() {
		return adjustFilter;
	}

	public WBRes getCurBgRes() {
		return squareBgRes;
	}

	public WBRes getCurBorderRes() {
		return borderRes;
	}

	public WBRes getCurFilterRes() {
		return filterRes;
	}

	public DisplayType getDisplayType() {
		if (imageViewTouch != null) {
			return imageViewTouch.getDisplayType();
		}
		return DisplayType.FIT_TO_SCREEN;
	}

	public float getFullScale() {
		// Returns the long side over the short side of the displayed bitmap, for example 1200 by
		// 800 gives 1.5, and 1 when there is no bitmap.
		if (imageViewTouch.getImageBitmap() == null
				|| imageViewTouch.getImageBitmap().isRecycled()) {
			return 1.0f;
		}
		float full = 1.0f;
		float wid = (float) imageViewTouch.getImageBitmap().getWidth();
		float hei = (float) imageViewTouch.getImageBitmap().getHeight();
		if (wid > hei) {
			full = wid / hei;
		} else {
			full = hei / wid;
		}
		return full;
	}

	public Matrix getImageViewTouchMatrix() {
		// Returns a copy, so changes made by the caller do not move the picture.
		return new Matrix(imageViewTouch.getImageViewMatrix());
	}

	public boolean getIsFlipH() {
		return isFlipH;
	}

	public boolean getIsFlipV() {
		return isFlipV;
	}

	public SizeChangedListener getSizeChanged() {
		return sizeChangedListener;
	}

	public float getSizeRatation() {
		return rotation;
	}

	public float getSizeScale() {
		return imageViewTouch.getScale();
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	public void setAdjustFilter(GPUImageFilter adjustFilter) {
		this.adjustFilter = adjustFilter;
		// The adjust filter is applied at once, after all other effects, and replaces any earlier
		// adjust filter.
		applyEffects(null);
	}

	public void setBackGroundVisibility(boolean show) {
		// Hiding stops any fade still running on the background views, so the animation cannot
		// make them visible again.
		if (!show) {
			bottomImageView.clearAnimation();
			topImageView.clearAnimation();
			imageViewTouch.setVisibility(View.VISIBLE);
			bottomImageView.setVisibility(View.INVISIBLE);
			topImageView.setVisibility(View.INVISIBLE);
		} else {
			imageViewTouch.setVisibility(View.VISIBLE);
			bottomImageView.setVisibility(View.VISIBLE);
			topImageView.setVisibility(View.VISIBLE);
		}
	}

	public void setBackgroundTopColor(int color) {
		// Property animation starts at API 11, so older devices get the colour with no transition.
		if (Build.VERSION.SDK_INT < 11) {
			topImageView.setBackgroundColor(color);
		} else {
			animateBackgroundColor(color);
		}
	}

	@TargetApi(11)
	private void animateBackgroundColor(int color) {
		// Set up the ObjectAnimator for the background colors
		ObjectAnimator colorFade = ObjectAnimator.ofInt(topImageView,
				"backgroundColor", bgColor, color);

		colorFade.setDuration(800); // 设置运行时长

		colorFade.setEvaluator(new ArgbEvaluator());

		colorFade.start();
	}

	/**
	 * Does nothing until a picture is set, because the blur background is made from that picture.
	 */
	public void setBlurBackground(float blur) {
		if (srcBitmap == null || srcBitmap.isRecycled()) {
			return;
		}
		isBlur = true;
		isMosaic = false;
		blurRadius = blur;
		applyBlurBackground(blur);
	}

	private void applyBlurBackground(float blurRadius2) {
		// Pictures larger than 400 on both sides are centre-cropped to a 400 square, or to 200 if
		// that fails. Smaller pictures are cropped to a square with their short side, for example
		// 300 by 500 becomes 300 by 300.
		Bitmap bitmap = BitmapUtil.scaleCrop(srcBitmap,
				400, 400);
		if (srcBitmap.getWidth() > 400 && srcBitmap.getHeight() > 400) {
			if (bitmap == null || bitmap.isRecycled()) {
				try {
					bitmap = BitmapUtil.scaleCrop(srcBitmap, 200, 200);
					if (bitmap == null || bitmap.isRecycled()) {
						return;
					}
				} catch (Exception ex) {

				}
			}
		} else {
			int wid = srcBitmap.getWidth();
			if (wid > srcBitmap.getHeight()) {
				wid = srcBitmap.getHeight();
			}
			bitmap = BitmapUtil.scaleCrop(
					srcBitmap, wid, wid);
		}

		if (blurRadius2 != 0 && bitmap != null && !bitmap.isRecycled()) {
			// The blur argument is scaled by 50 and rounded down to an integer radius, so 0.3
			// gives 15 and 0.01 gives 0, which is raised to 1. A blur of exactly 0 leaves the crop
			// unblurred.
			int size = (int) (50 * blurRadius2);
			if (size < 1) {
				size = 1;
			}
			// Blurs the crop in place. A null result from stackBlur skips the background update
			// below.
			bitmap = stackBlur(bitmap, size, true);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			BitmapDrawable bd = new BitmapDrawable(getResources(),
					bitmap);
			bd.setDither(true);
			setSquareBackground(bd, BGType.BLUR);
		}
	}

	private void applyMosaicBackground(int size) {
		// Rounds 400 up to the next multiple of size above it so the mosaic blocks fill the
		// square: size 30 gives 400 + (30 - 10) = 420, or 14 blocks; size 50 gives 450, or 9
		// blocks. size must be positive, because 0 throws ArithmeticException here.
		int length = 400 + (size - 400 % size);
		Bitmap bitmap = BitmapUtil.scaleCrop(srcBitmap,
				length, length);
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap towerBitmap = addMosaic(bitmap, size);
			// addMosaic builds a new bitmap, so the crop is released at once.
			recycleBitmap(bitmap);
			if (towerBitmap != null && !towerBitmap.isRecycled()) {
				BitmapDrawable bd = new BitmapDrawable(getResources(),
						towerBitmap);
				bd.setDither(true);
				setSquareBackground(bd, BGType.MOSAIC, size);
			}
		}
	}

	private int shadowSize = 0;
	private int transparentSize = 0;

	/**
	 * Turns off the shadow and renders the picture again, so a mosaic background always appears
	 * with no shadow around the picture.
	 */
	public void setMosaicBackground(int size) {
		if (srcBitmap == null || srcBitmap.isRecycled()) {
			return;
		}
		isMosaic = true;
		isTransparent = true;
		isBlur = false;
		hasShadow = false;
		mosaicSize = size;
		Log.i("SquareMaker", "setMosaicBackground 1 : " + size);
		applyMosaicBackground(size);
		Log.i("SquareMaker", "setMosaicBackground 2");
		applyEffects(null);
	}

	public void setNoShadowAndTransparent() {
		hasShadow = false;
		shadowSize = 0;
		transparentSize = 0;
		applyEffects(null);
	}

	public void setOrignial() {
		Bitmap b = imageViewTouch.getImageBitmap();
		// Sets the current bitmap again with plain setImageBitmap, not the state-keeping variant
		// used elsewhere.
		imageViewTouch.setImageBitmap(b);
	}

	public void setRight() {
		RectF rectF = imageViewTouch.getBitmapRect();
		float deltaX = imageViewTouch.getWidth() - rectF.right;
		imageViewTouch.setRight();
	}

	public void setScale(float scale) {
		if (imageViewTouch != null) {
			imageViewTouch.zoomTo(scale);
		}
	}

	public void setSizeChanged(SizeChangedListener sizeChanged) {
		sizeChangedListener = sizeChanged;
	}

	public void setDisplayType(DisplayType displayType) {
		imageViewTouch.setDisplayType(displayType);
	}

	public void toggleDisplayType() {
		if (imageViewTouch != null) {
			// Any display type other than FILL_TO_SCREEN switches to FILL_TO_SCREEN; resetDisplay
			// then lays the picture out for the new type.
			if (imageViewTouch.getDisplayType() == DisplayType.FILL_TO_SCREEN) {
				imageViewTouch.setDisplayType(DisplayType.FIT_TO_SCREEN);
			} else {
				imageViewTouch.setDisplayType(DisplayType.FILL_TO_SCREEN);
			}
			imageViewTouch.resetDisplay();

		}
	}

	public void setLockTouch(boolean lock) {
		// Sets both the flag that zoom checks and the touch view's own lock.
		touchLocked = lock;
		imageViewTouch.setLockTouch(lock);
	}

	public void setSizeReversal(float rotate) {
		// 180 toggles the horizontal flip flag and 0 toggles the vertical one; other angles reach
		// the touch view but change neither flag.
		imageViewTouch.reverse(rotate);
		if (rotate == 180.0f) {
			isFlipH = !isFlipH;
		}
		if (rotate == 0) {
			isFlipV = !isFlipV;
		}
	}

	public void setSizeRotation(float rotate) {
		imageViewTouch.postRotate(rotate);
		// Keeps the rotation total within one turn: 270 then 180 gives 450 % 360 = 90. Java's
		// remainder keeps the sign, so -90 stays -90.
		rotation = (rotation + rotate) % 360;

	}

	public void setSizeRotationEnable(boolean enable) {
		imageViewTouch.setRotateEnabled(enable);
	}

	public void setSizeScaleEnable(boolean enable) {
		imageViewTouch.setScaleEnabled(enable);
	}

	public void setTop() {
		RectF rectF = imageViewTouch.getBitmapRect();
		float deltaY = 0 - rectF.top;
		imageViewTouch.setTop();
	}

	public void setBottom() {
		RectF rectF = imageViewTouch.getBitmapRect();
		float deltaY = imageViewTouch.getHeight() - rectF.bottom;
		imageViewTouch.setBottom();
	}

	public void setCenter() {

		RectF rectF = imageViewTouch.getBitmapRect();
		float deltaLeftX = 0 - rectF.left;
		float deltaTopY = 0 - rectF.top;
		float deltaRightX = imageViewTouch.getWidth() - rectF.right;
		float deltaBottomY = imageViewTouch.getHeight() - rectF.bottom;

		float deltaX = (deltaLeftX + deltaRightX) / 2;
		float deltaY = (deltaBottomY + deltaTopY) / 2;
		imageViewTouch.setCenter();
	}

	public void setLeft() {
		RectF rectF = imageViewTouch.getBitmapRect();
		float deltaX = 0 - rectF.left;
		imageViewTouch.setLeft();
	}

	public void setMatrix(Matrix matrix) {
		imageViewTouch.setImageMatrix(matrix);
	}

	public void setSquareBackGround(WBRes backgroundRes) {
		// Only colour, gradient and image resources change the display; any other resource is
		// stored and changes nothing else.
		squareBgRes = backgroundRes;
		if (backgroundRes instanceof ColorRes) {
			ColorRes colorBgRes = (ColorRes) backgroundRes;
			ColorDrawable colorDrawable = new ColorDrawable(colorBgRes.getColor());
			bgColor = Color.WHITE;
			setSquareBackground(colorDrawable, BGType.COLOR);
		} else if (backgroundRes instanceof GradientBackgroundRes) {
			GradientBackgroundRes grbgRes = (GradientBackgroundRes) backgroundRes;
			GradientDrawable gradientDrawable = grbgRes.getGradientDrawable();
			bgColor = Color.WHITE;
			setSquareBackground(gradientDrawable, BGType.GRADIENT);
		} else if (backgroundRes instanceof ImageBackgroundRes) {
			imageBgRes = (ImageBackgroundRes) backgroundRes;
			// The image background is copied with this view's context, and its location and fit
			// types are copied when they are one of the listed values.
			ImageBackgroundRes resCopy = new ImageBackgroundRes();
			resCopy.setBgName(imageBgRes.getBgName());

			resCopy.setContext(context);
			resCopy.setImageFileName(imageBgRes.getImageFileName());
			if (imageBgRes.getLocationType() == LocationType.ASSERT) {
				resCopy.setLocationType(LocationType.ASSERT);
			} else if (imageBgRes.getLocationType() == LocationType.CACHE) {
				resCopy.setLocationType(LocationType.CACHE);
			} else if (imageBgRes.getLocationType() == LocationType.ONLINE) {
				resCopy.setLocationType(LocationType.ONLINE);
			}

			if (imageBgRes.getFitType() == FitType.TITLE) {
				resCopy.setFitType(FitType.TITLE);
			} else if (imageBgRes.getFitType() == FitType.SCALE) {
				resCopy.setFitType(FitType.SCALE);
			}
			if (resCopy != null) {
				// Online backgrounds are keyed by their image file name; local ones are read from
				// their resolved file path.
				if (resCopy.getLocationType() == LocationType.ONLINE) {
					loadBackground(resCopy.getImageFileName(), resCopy);
				} else {
					loadBackground(resCopy.getLocalFilePath(), resCopy);
				}
			}
		}
	}

	public void setSquareBackground(Drawable drawable, BGType type) {
		setSquareBackground(drawable, type, 50);
	}

	public void setSquareBackground(Drawable drawable, BGType type, int size) {
		// Put on the top view and faded in; the animation's end handler then moves it to the
		// bottom view and releases the old bottom bitmap.
		backgroundDrawable = drawable;
		// Any type other than PICTURE clears imageBgRes, so a download still running is rejected
		// when it finishes.
		if (type != BGType.PICTURE) {
			imageBgRes = null;
		}
		setBackgroudTop(backgroundDrawable);
		topImageView.startAnimation(fadeAnimation);
		// Only blur and mosaic keep their flags; any other type clears both.
		if (type != BGType.MOSAIC && type != BGType.BLUR) {
			isBlur = false;
			isMosaic = false;
		}
		bgType = type;

	}

	private void applyBitmapBackground(Bitmap backgroundBitmap, ImageBackgroundRes imgRes) {
		if ((backgroundBitmap != null && !backgroundBitmap.isRecycled())) {
			// TITLE tiles the image by repeating it on both axes; any other fit type draws the
			// image once, stretched to the bounds. Both use fixed 1280 by 1280 bounds until a view
			// or getSquareBitmap sets new ones.
			if (imgRes.getFitType() == FitType.TITLE) {
				BitmapDrawable bd = new BitmapDrawable(backgroundBitmap);
				Shader.TileMode mode = Shader.TileMode.REPEAT;
				bd.setTileModeXY(mode, mode);
				bd.setDither(true);
				bd.setBounds(0, 0, 1280, 1280);
				setSquareBackground(bd, BGType.PICTURE);
			} else {
				BitmapDrawable bd = new BitmapDrawable(backgroundBitmap);
				bd.setDither(true);
				bd.setBounds(0, 0, 1280, 1280);
				setSquareBackground(bd, BGType.PICTURE);
			}

		}
	}

	/**
	 * CACHE pictures are decoded from the file path and any other non-online picture is loaded
	 * from assets. A null bitmap from either path is ignored by applyBitmapBackground.
	 */
	public void loadBackground(final String filepath, final ImageBackgroundRes imgRes) {
		// An asset or cache picture is read from the path handed in; only ONLINE ones go to the server.
		if (imgRes.getLocationType() != LocationType.ONLINE) {
			applyBitmapBackground(imgRes.getLocationType() == LocationType.CACHE ? BitmapFactory.decodeFile(filepath)
					: BitmapUtil.loadFromAssets(getResources(), filepath), imgRes);
			return;
		}
		// A stored download is returned at once and shown here. Otherwise the listener shows the
		// picture once the download ends, and a toast says the download is pending.
		Bitmap bitmap = loadBackgroundBitmap(getContext(), imgRes, new ImageDownloader.OnImageLoadListener() {
			@Override
			public void onImageLoaded(Bitmap bit) {
				applyBitmapBackground(bit, imgRes);
			}

			@Override
			public void onImageLoadFailed(Exception e) {

			}
		});
		if (bitmap != null) {
			applyBitmapBackground(bitmap, imgRes);
		} else {
			if (NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(getContext(), "Waiting for download!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public Bitmap loadBackgroundBitmap(final Context context2, final ImageBackgroundRes imgRes,
			final ImageDownloader.OnImageLoadListener callback) {
		Bitmap bitmap = null;
		try {
			// The image file name is both the preference key and the name of the downloaded file.
			final String bgNameId = imgRes.getImageFileName();

			// The preference maps the image file name to a downloaded file path. A hit is decoded
			// at once. A miss, or a stored file that no longer decodes, returns null and the
			// picture arrives later through callback.
			String path = SnapPrefUtil.getString(context2, "PicsJoinBg", bgNameId);
			if (path != null) {
				bitmap = BitmapFactory.decodeFile(path);
			}
			if (bitmap == null) {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "Please open the network",
							Toast.LENGTH_SHORT).show();
					return null;
				}
				String url = "https://s1.bgserver.example/Bg/public/SquareMaker/getBg?bg_name="
						+ String.valueOf(imgRes.getBgName());
				AsyncHttpRequest.request(url, new AsyncHttpRequest.OnRequestListener() {
					@Override
					public void onRequestDidFinishLoad(String content) {
						// The response must be JSON with status 1 and a "background" field that
						// holds a JSON string with a "url" field; any other answer is ignored with
						// no message.
						boolean result = content != null && !content.isEmpty();
						if (result) {
							try {
								JSONObject obj = new JSONObject(content);
								if (!obj.isNull("status")) {
									int status = obj.getInt("status");
									if (status == 1) {
										JSONObject object = new JSONObject(obj.getString("background"));
										// Backslashes are removed so escaped slashes in the
										// address become plain ones.
										String difurl = object.getString("url").replace("\\", "");
										if (difurl != null && !difurl.isEmpty()) {
											ImageDownloader loader = new ImageDownloader();
											File f = new File(BgResourceConfig.cacheDir);
											if (!f.exists()) {
												f.mkdirs();
											}
											// The file is saved in the shared cache directory
											// under the image file name, which is created first if
											// missing.
											String path = f.getAbsolutePath() + "/"
													+ bgNameId;
											loader.download(context2, difurl,
													path, new ImageDownloader.OnDownloadListener() {
														@Override
														public void onDownloadSuccess(
																String s) {
															// The path is stored before the picture is passed
															// on, so the next request for this name decodes it
															// from disk with no network call.
															SnapPrefUtil.putString(
																	context,
																	"PicsJoinBg",
																	bgNameId,
																	s);
															if (callback != null) {
																// The download is passed on only while imageBgRes
																// still matches the requested name, compared with
																// equals. This keeps a slow download from replacing a
																// background chosen later.
																if (imageBgRes != null && TextUtils.equals(imageBgRes
																		.getBgName(), imgRes.getBgName())) {
																	Bitmap bbb = BitmapFactory
																			.decodeFile(s);
																	callback.onImageLoaded(bbb);
																}
															}
															Log.i("\u4e0b\u8f7dddao\u5730\u5740",
																	"s=" + s);
														}

														@Override
														public void onDownloadFailed(
																Exception ex) {
															Log.i("\u4e0b\u8f7dddao\u5730\u5740",
																	"w="
																			+ ex.getMessage());
															if (callback != null) {
																Toast.makeText(
																		getContext(),
																		"Fail to download!",
																		Toast.LENGTH_LONG)
																		.show();
																callback.onImageLoadFailed(ex);
															}
														}
													});
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(SizeViewRename.this.getContext(),
										"Fail to download!", Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onRequestDidFailedStatus(Exception results) {
						Toast.makeText(SizeViewRename.this.getContext(),
								"Fail to download!", Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception ex) {
			// Any exception while preparing the request shows a toast and returns null.
			ex.printStackTrace();
			Toast.makeText(SizeViewRename.this.getContext(),
					"Fail to download!", Toast.LENGTH_LONG).show();
		}
		return bitmap;
	}

	public void setStrawable(Boolean enable) {
		// A value equal to the current one does nothing. The colour straw is created on first use,
		// with this view as both of its listeners.
		if (strawable != enable) {
			strawable = enable;
			boolean strawEnabled = false;
			if (strawView == null) {
				strawView = new ColorStraw(context, touchPointView);
				strawView.setListeners(this, this);
			}
			if (enable) {
				// The straw picks colours from a capture of the picture as it is now shown. It is
				// switched on only when the capture worked, and switched off when disabling.
				Bitmap bitmap = captureBitmap();
				if (bitmap != null) {
					strawEnabled = true;
					strawView.setBitmap(bitmap);
				}
			}
			strawView.setStrawEnabled(strawEnabled);
		}

	}

	public void setShadow(int siz) {
		shadowSize = siz;
		isTransparent = false;
		// 0 turns the shadow off and any other size turns it on. The picture is rendered again
		// either way.
		if (siz == 0) {
			hasShadow = false;
		} else {
			hasShadow = true;
		}
		applyEffects(null);
	}

	public void setTransparent(int siz) {
		transparentSize = siz;
		// The size is always stored, but only a positive size turns the shadow off and renders
		// again.
		if (transparentSize > 0) {
			hasShadow = false;
			isTransparent = true;
			applyEffects(null);
		} 
	}

	/**
	 * Draws the bitmap inside a frame with a shadow of the given size.
	 */
	public static Bitmap addShadow(Bitmap bitmap, int color, int size) {
		// A null, recycled or zero-size request returns the input bitmap itself, not a copy.
		if (bitmap == null || bitmap.isRecycled() || size <= 0) {
			return bitmap;
		}
		Bitmap resultBitmap = null;
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		if (srcHeight > srcWidth) {
			// The frame keeps the longer side and shrinks the shorter one so the inner rectangle
			// keeps the picture's aspect: 600 wide by 800 high with size 20 gives width 800 / (840
			// / 640) + 0.5 = 610, and the picture fills a 570 by 760 rectangle.
			int width = (int) (srcHeight / ((float) (size * 2 + srcHeight) / (srcWidth + size * 2)) + 0.5f);
			resultBitmap = Bitmap.createBitmap(width, srcHeight,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(size, 0, 0, color);
			Rect shadowRect = new Rect(size, size, width - size, srcHeight - size);
			canvas.drawRect(new Rect(shadowRect), paint);
			// The shadow layer is drawn only behind the rectangle; it is cleared before the
			// picture is drawn so the picture casts no second shadow.
			paint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(bitmap, null, shadowRect, paint);
		} else {
			// Here the width is kept: 800 wide by 600 high with size 20 gives height 640 / 840 *
			// 800 + 0.5 = 610, and the picture fills a 760 by 570 rectangle.
			int height = (int) ((float) (size * 2 + srcHeight) / (size * 2 + srcWidth) * srcWidth + 0.5f);
			resultBitmap = Bitmap.createBitmap(srcWidth, height,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setShadowLayer(size, 0, 0, color);
			Rect shadowRect = new Rect(size, size, srcWidth - size, height - size);
			canvas.drawRect(new Rect(shadowRect), paint);
			paint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(bitmap, null, shadowRect, paint);
		}
		return resultBitmap;
	}

	/**
	 * Averages the red, green and blue of one block and writes that colour over the whole block.
	 * The first start index picks the row, multiplied by wid, and the second picks the column, as
	 * addMosaic passes them. Color.rgb makes every written pixel fully opaque.
	 */
	private void averageBlock(int[] pixels, int startX, int startY, int len,
			int wid, int hei) {
		int r = 0;
		int g = 0;
		int b = 0;

		int endX = Math.min(startX + len - 1, wid - 1);
		int endY = Math.min(startY + len - 1, hei - 1);

		int pixelsSize = wid * hei;
		for (int i = startX; i <= endX; i++) {
			int line = i * wid;
			for (int j = startY; j <= endY; j++) {
				if (line + j < pixelsSize) {
					int pixel = pixels[line + j];
					r += Color.red(pixel);
					g += Color.green(pixel);
					b += Color.blue(pixel);
				}
			}
		}

		// Divides by the number of pixels in the clipped block, so a partial block at an edge
		// still gives a true average.
		int num = (endX - startX + 1) * (endY - startY + 1);
		r /= num;
		g /= num;
		b /= num;
		int color = Color.rgb(r, g, b);

		for (int i = startX; i < startX + len; i++) {
			int line = i * wid;
			for (int j = startY; j < startY + len; j++) {
				// The index check keeps writes inside the array when a block runs past the last
				// row.
				if (line + j < pixelsSize) {
					pixels[line + j] = color;
				}
			}
		}
	}

	/**
	 * Pixelates the bitmap into square blocks of the given size.
	 */
	public Bitmap addMosaic(Bitmap bitmap, int blockSize) {

		// Throws instead of returning null on a missing, recycled or empty bitmap, so callers have
		// to check the bitmap first.
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0
				|| bitmap.getHeight() == 0) {
			throw new RuntimeException("bad bitmap to add mosaic");
		}

		// Blocks smaller than 2 would leave the image unchanged, so they are raised to 2.
		if (blockSize < 2) {
			blockSize = 2;
		}

		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		int[] pixels = new int[wid * hei];
		bitmap.getPixels(pixels, 0, wid, 0, 0, wid, hei);
		for (int i = 0; i < hei; i += blockSize) {
			for (int j = 0; j < wid; j += blockSize) {
				averageBlock(pixels, i, j, blockSize, wid, hei);

			}
		}
		// Returns a new bitmap and leaves the input unchanged, so the caller still owns the input.
		return Bitmap.createBitmap(pixels, wid, hei, Config.ARGB_8888);
	}

	/**
	 * Stack blur; returns null when the radius is below 1 or the blur fails.
	 */
	public static Bitmap stackBlur(Bitmap sentBitmap, int radius,
			boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}

		Bitmap bitmap;
		// With canReuseInBitmap true, the input is blurred in place and returned, so it must be
		// mutable. With false, a mutable copy is blurred and the input is left as it was.
		if (canReuseInBitmap) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		}

		if (radius < 1) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int wm = w - 1;
		int hm = h - 1;
		int pixCount = w * h;
		// div is the window width, 2r+1 pixels.
		int div = radius + radius + 1;
		int r[] = new int[pixCount];
		int g[] = new int[pixCount];
		int b[] = new int[pixCount];
		int thisIdx;
		int thisPixel;
		int sumR;
		int sumG;
		int sumB;
		int outSumR;
		int outSumG;
		int outSumB;
		int inSumR;
		int inSumG;
		int inSumB;
		int stackIdx;
		int x, y;

		int vmin[] = new int[Math.max(w, h)];

		// divideSum is (r+1) squared, the sum of the triangle weights. For r = 2 the weights
		// 1,2,3,2,1 sum to 9, and dv divides any sum up to 255 * 9 by 9 with a table lookup.
		int divideSum = (div + 1) >> 1;
		divideSum *= divideSum;
		int dv[] = new int[256 * divideSum];
		for (thisIdx = 0; thisIdx < 256 * divideSum; thisIdx++) {
			dv[thisIdx] = (thisIdx / divideSum);
		}

		// A circular buffer with the RGB of each pixel in the window; stackPointer marks the
		// centre.
		int stack[][] = new int[div][3];
		int stackPointer;
		int stackStart;
		int chunk[];
		int rbs;
		int rp = radius + 1;
		int outIdx = 0;
		int inIdx = 0;
		Exception error = null;

		// horizontal pass:
		int pxIdx;

		for (y = 0; y < h; y++) {
			inSumB = inSumG = inSumR = 0;
			outSumB = outSumG = outSumR = 0;
			sumB = sumG = sumR = 0;
			thisPixel = -radius;

			try {
				// Fills the window for a row. Positions left of the edge repeat pixel 0, weights
				// fall off as r+1-|x|, and the centre and left half count as outgoing while the
				// right half counts as incoming.
				for (x = thisPixel; x <= radius; x++) {
					pxIdx = inIdx + Math.min(wm, Math.max(x, 0));
					chunk = stack[x + radius];

					chunk[0] = (pix[pxIdx] & 0x00FF0000) >> 16;
					chunk[1] = (pix[pxIdx] & 0x0000FF00) >> 8;
					chunk[2] = (pix[pxIdx] & 0x000000FF);

					rbs = (rp - Math.abs(x));
					sumR += chunk[0] * rbs;
					sumG += chunk[1] * rbs;
					sumB += chunk[2] * rbs;
					if (x > 0) {
						inSumR += chunk[0];
						inSumG += chunk[1];
						inSumB += chunk[2];
					} else {
						outSumR += chunk[0];
						outSumG += chunk[1];
						outSumB += chunk[2];
					}

				}

				stackPointer = radius;
				for (x = 0; x < w; x++) {

					// Each step writes the weighted average, takes off the leaving half, reads the
					// pixel r+1 to the right (clamped to the last column), adds the new incoming
					// half and moves the centre, so each pixel costs constant time whatever the
					// radius.
					r[outIdx] = dv[sumR];
					g[outIdx] = dv[sumG];
					b[outIdx] = dv[sumB];

					sumR -= outSumR;
					sumG -= outSumG;
					sumB -= outSumB;

					stackStart = stackPointer - radius + div;
					chunk = stack[stackStart % div];

					outSumR -= chunk[0];
					outSumG -= chunk[1];
					outSumB -= chunk[2];
					if (y == 0) {
						// The clamped column offsets are the same for every row, so they are
						// worked out once, on row 0.
						vmin[x] = Math.min(x + radius + 1, wm);
					}
					pxIdx = inIdx + vmin[x];

					chunk[0] = (pix[pxIdx] & 0x00FF0000) >> 16;
					chunk[1] = (pix[pxIdx] & 0x0000FF00) >> 8;
					chunk[2] = (pix[pxIdx] & 0x000000FF);

					inSumR += chunk[0];
					inSumG += chunk[1];
					inSumB += chunk[2];

					sumR += inSumR;
					sumG += inSumG;
					sumB += inSumB;

					stackPointer = (stackPointer + 1) % div;
					chunk = stack[(stackPointer) % div];

					outSumR += chunk[0];
					outSumG += chunk[1];
					outSumB += chunk[2];

					inSumR -= chunk[0];
					inSumG -= chunk[1];
					inSumB -= chunk[2];
					outIdx++;
				}
				inIdx += w;
			} catch (Exception e1) {
				error = e1;
			}
			// Any exception in a row, such as an index out of range, ends the blur and returns
			// null.
			if (error != null) {
				return null;
			}

		}

		// vertical pass
		int yp;
		int yi;

		for (x = 0; x < w; x++) {
			inSumB = inSumG = inSumR = 0;
			outSumB = outSumG = outSumR = 0;
			sumB = sumG = sumR = 0;
			// The vertical pass runs over the horizontal results in r, g and b. yp starts r rows
			// above the top, and max(0, yp) repeats row 0 for those rows.
			yp = -radius * w;
			try {
				for (y = -radius; y <= radius; y++) {
					inIdx = Math.max(0, yp) + x;

					chunk = stack[y + radius];

					chunk[0] = r[inIdx];
					chunk[1] = g[inIdx];
					chunk[2] = b[inIdx];

					rbs = (rp - Math.abs(y));

					sumR += r[inIdx] * rbs;
					sumG += g[inIdx] * rbs;
					sumB += b[inIdx] * rbs;

					if (y > 0) {
						inSumR += chunk[0];
						inSumG += chunk[1];
						inSumB += chunk[2];
					} else {
						outSumR += chunk[0];
						outSumG += chunk[1];
						outSumB += chunk[2];
					}

					if (y < hm) {
						yp += w;
					}

				}
				yi = x;
				stackPointer = radius;

				for (y = 0; y < h; y++) {
					// Keeps each pixel's original alpha and replaces only its colour channels.
					pix[yi] = (0xFF000000 & pix[yi]) | (dv[sumR] << 16)
							| (dv[sumG] << 8) | dv[sumB];

					sumR -= outSumR;
					sumG -= outSumG;
					sumB -= outSumB;

					stackStart = stackPointer - radius + div;

					chunk = stack[stackStart % div];

					outSumR -= chunk[0];
					outSumG -= chunk[1];
					outSumB -= chunk[2];

					if (x == 0) {
						// vmin is reused to hold row offsets of the clamped pixel r+1 rows below,
						// worked out on column 0.
						vmin[y] = Math.min(y + rp, hm) * w;
					}

					pxIdx = x + vmin[y];
					chunk[0] = r[pxIdx];
					chunk[1] = g[pxIdx];
					chunk[2] = b[pxIdx];

					inSumR += chunk[0];
					inSumG += chunk[1];
					inSumB += chunk[2];

					sumR += inSumR;
					sumG += inSumG;
					sumB += inSumB;

					stackPointer = (stackPointer + 1) % div;
					chunk = stack[stackPointer];

					outSumR += chunk[0];
					outSumG += chunk[1];
					outSumB += chunk[2];

					inSumR -= chunk[0];
					inSumG -= chunk[1];
					inSumB -= chunk[2];

					yi += w;

				}

			} catch (Exception ex) {
				return null;
			}

		}

		// Writes the result into the chosen bitmap, the input or its copy, which setPixels
		// requires to be mutable.
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

}
