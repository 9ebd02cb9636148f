/*
 * Removes acne on a zoomable AnceView, either one tap at a time in manual mode or in one pass over
 * the whole photo in auto mode. setSrcBitmap must be called first: it stores the source, which
 * also starts as the result, and builds the RemoveAcneFilter2 from face data held by
 * FaceDetectProcessor. In manual mode, each drag release filters the current result at the touch
 * point and pushes the output onto an undo stack of at most five bitmaps. Drag start and drag move
 * show a magnified crop of the source. processAsync runs the auto pass through
 * BeautyFilterManager, and the undo and redo buttons move bitmaps between the two stacks.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.BeautyFilterManager;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.filter.RemoveAcneFilter2;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.util.DisplayUtil;

public class BeautyAcneView extends RelativeLayout
{
	private Context context;

	private ImageView srcImage;

	private FrameLayout previewLeft;

	private ImageView previewPoint;

	private ImageView previewImage;

	private LinearLayout revokeLayout;

	private ImageView undoButton;

	private ImageView redoButton;

	private boolean initialized = true;

	private AnceView mainView;

	/**
	 * Manual-mode results, oldest first. The last entry is the bitmap on screen and the input for
	 * the next tap. Entries that are evicted are recycled.
	 */
	private ArrayList<Bitmap> undoStack;

	/**
	 * Bitmaps taken off by undo, with the most recently undone last. It is cleared by each new
	 * manual edit and by reset.
	 */
	private ArrayList<Bitmap> redoStack;

	private Bitmap srcBitmap;

	/**
	 * The bitmap shown as the edit and returned by getResultBitmap. It is srcBitmap, the top undo
	 * entry or the auto-pass output, so it can share a bitmap with the undo stack.
	 */
	private Bitmap resultBitmap;

	/**
	 * Built in setSrcBitmap and reused for every pass. Its touch point, region width and auto flag
	 * are overwritten before each use.
	 */
	private RemoveAcneFilter2 effectParams;

	private FaceLandmarks beautyConfig;

	private Bitmap sourceMask;

	private float[] pointArray;

	/**
	 * Its visibility also serves as a busy flag: drag start, move and release are ignored while it
	 * is shown.
	 */
	private ImageView loadingView;

	public BeautyAcneView(Context context)
	{
		super(context);
		inflateLayout(context);
	}

	public BeautyAcneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout(context);
	}

	public BeautyAcneView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.iv_left:
					// Undo moves the top result to the redo stack and shows the entry below it.
					// When no entry is left the source is shown, so undoing past the five kept
					// steps reaches the original photo.
					if(undoStack.size() > 0)
					{
						redoStack.add(undoStack.remove(undoStack.size() - 1));
						redoButton.setImageResource(R.drawable.right_able);
						if(undoStack.size() == 0)
						{
							undoButton.setImageResource(R.drawable.left_disable);
							resultBitmap = srcBitmap;
							mainView.setImageBitmapWithStatKeep(srcBitmap);
							return;
						}
						resultBitmap = undoStack.get(undoStack.size() - 1);
						mainView.setImageBitmapWithStatKeep(resultBitmap);
					}
					break;
				case R.id.iv_right:
					if(redoStack.size() > 0)
					{
						// Redo puts the most recently undone bitmap back on top of the undo stack
						// and shows it.
						undoStack.add(redoStack.remove(redoStack.size() - 1));
						undoButton.setImageResource(R.drawable.left_able);
						if(redoStack.size() == 0)
						{
							redoButton.setImageResource(R.drawable.right_disable);
						}
						resultBitmap = undoStack.get(undoStack.size() - 1);
						mainView.setImageBitmapWithStatKeep(resultBitmap);
					}
					break;
			}
		}
	};

	/**
	 * Scales b to width by height, the bitmap's on-screen size, then cuts an edge-sized square
	 * centred on p and shifted to stay inside. Example: with width 400, edge 212 and p.x 380, x
	 * starts at 274; since 274 + 212 exceeds 400, x becomes 188. edge must not exceed width or
	 * height, or the start goes negative and createBitmap throws.
	 */
	public static Bitmap cropAroundPoint(Bitmap b, Point p, int edge, int width, int height)
	{
		Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bg);

		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(b, null, dst, null);

		int x = 0;
		if(p.x - edge / 2 >= 0)
		{
			x = p.x - edge / 2;
		}

		int y = 0;
		if(p.y - edge / 2 >= 0)
		{
			y = p.y - edge / 2;
		}

		if(x + edge > width)
		{
			x = width - edge;
		}

		if(y + edge > height)
		{
			y = height - edge;
		}

		return Bitmap.createBitmap(bg, x, y, edge, edge);
	}

	private void setPreviewSize(int w, int h)
	{
		// Sizes the preview marker in dp to match the brush size set in setAcneSize.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewPoint.getLayoutParams();
		params.width = DisplayUtil.dip2px(getContext().getApplicationContext(), w);
		params.height = DisplayUtil.dip2px(getContext().getApplicationContext(), h);
		previewPoint.setLayoutParams(params);
	}

	private void findViews()
	{
		revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
		previewLeft = (FrameLayout) findViewById(R.id.fl_preview_left);
		previewPoint = (ImageView) findViewById(R.id.iv_preview_point);
		srcImage = (ImageView) findViewById(R.id.iv_src);
		mainView = (AnceView) findViewById(R.id.av_main);

		undoButton = (ImageView) findViewById(R.id.iv_left);
		undoButton.setOnClickListener(clickListener);

		redoButton = (ImageView) findViewById(R.id.iv_right);
		redoButton.setOnClickListener(clickListener);

		previewImage = (ImageView) findViewById(R.id.iv_preview);

		loadingView = (ImageView) findViewById(R.id.load);
	}

	private void setupListeners()
	{
		// The stacks are created here, so this must run after findViews and before any undo, redo
		// or drag.
		undoStack = new ArrayList<>();
		redoStack = new ArrayList<>();

		mainView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		mainView.setOnSingleDragListener(new AnceView.OnSingleDragListener()
		{
			@Override
			public void onDragRelease(MotionEvent motionEvent)
			{
				if(BeautyAcneView.this.loadingView.getVisibility() != View.VISIBLE)
				{
					BeautyAcneView.this.loadingView.setVisibility(View.VISIBLE);
					previewLeft.setVisibility(View.GONE);
					// A new edit starts a fresh branch, so steps that were undone can no longer be
					// redone.
					redoStack.clear();
					undoButton.setImageResource(R.drawable.left_able);
					redoButton.setImageResource(R.drawable.right_disable);

					RectF displayBounds = mainView.getBitmapRect();
					// Without a laid-out bitmap the touch cannot be mapped, so the busy state is
					// cleared and the tap is dropped.
					if(displayBounds == null || displayBounds.isEmpty())
					{
						BeautyAcneView.this.loadingView.setVisibility(View.GONE);
						return;
					}

					// Converts the touch to fractions of the displayed bitmap. With bounds
					// starting at x 40 and 400 px wide, a tap at x 240 gives (240 - 40) / 400 =
					// 0.5.
					effectParams.setTouchX((motionEvent.getX() - displayBounds.left) / displayBounds.width());
					effectParams.setTouchY((motionEvent.getY() - displayBounds.top) / displayBounds.height());
					// The input is the field resultBitmap, the current edit, not the local
					// variable of the same name that receives the output. The call returns its
					// result directly, so the loading view is hidden right after it.
					Bitmap resultBitmap = AsyncGpuFliterUtil.filter(BeautyAcneView.this.resultBitmap, effectParams, true);

					BeautyAcneView.this.loadingView.setVisibility(View.GONE);

					if(resultBitmap != null && !resultBitmap.isRecycled())
					{
						mainView.setImageBitmapWithStatKeep(resultBitmap);
						// keep at most 5 undo steps
						if(undoStack.size() >= 5)
						{
							// Once five steps are held, the oldest is removed and recycled, so the
							// stack never grows past five.
							Bitmap bitmap = undoStack.remove(0);
							if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
						}
						undoStack.add(resultBitmap);
						BeautyAcneView.this.resultBitmap = undoStack.get(undoStack.size() - 1);

						Log.e("tagddd", "wwww" + (BeautyAcneView.this.resultBitmap != null && !BeautyAcneView.this.resultBitmap.isRecycled()));
					}
				}
			}

			@Override
			public void onDragStart(MotionEvent motionEvent)
			{
				if(BeautyAcneView.this.loadingView.getVisibility() != View.VISIBLE)
				{
					RectF rectF = mainView.getBitmapRect();
					// Coordinates are made relative to the displayed bitmap, and a 212 pixel
					// square of the source, scaled to that size, is shown in the magnifier.
					Bitmap bi = cropAroundPoint(srcBitmap, new Point((int)(motionEvent.getX() - rectF.left), (int)(motionEvent.getY() - rectF.top)), 212, (int)rectF.width(), (int)rectF.height());

					previewLeft.setVisibility(View.VISIBLE);
					previewImage.setImageBitmap(bi);
				}
			}

			@Override
			public void onDragMove(MotionEvent motionEvent)
			{
				if(BeautyAcneView.this.loadingView.getVisibility() != View.VISIBLE)
				{
					RectF rectF = mainView.getBitmapRect();
					Bitmap bi = cropAroundPoint(srcBitmap, new Point((int)(motionEvent.getX() - rectF.left), (int)(motionEvent.getY() - rectF.top)), 212, (int)rectF.width(), (int)rectF.height());

					previewLeft.setVisibility(View.VISIBLE);
					previewImage.setImageBitmap(bi);
				}
			}

			@Override
			public void onDragEnd(MotionEvent motionEvent)
			{
				// Ending a drag always hides the magnifier, even while busy.
				previewLeft.setVisibility(View.GONE);
			}
		});
	}

	private void processAsync()
	{
		loadingView.setVisibility(View.VISIBLE);
		if(effectParams != null)
		{
			// The auto pass covers the whole source, so the touch point is zeroed. Its output
			// replaces resultBitmap but is not pushed onto the undo stack.
			effectParams.setIsAuto(1.0f);
			effectParams.setTouchX(0.0f);
			effectParams.setTouchY(0.0f);

			BeautyFilterManager.getInstance(context).applyFiltersAsync(new BeautyFilterManager.BeautyCallback()
			{
				@Override
				public void onSuccess(Bitmap bitmap)
				{
					BeautyAcneView.this.loadingView.setVisibility(GONE);
					if(bitmap != null && !bitmap.isRecycled())
					{
						resultBitmap = bitmap;
						mainView.setImageBitmapWithStatKeep(resultBitmap);
					}
				}

				@Override
				public void onFailure()
				{
					BeautyAcneView.this.loadingView.setVisibility(GONE);
				}
			}, srcBitmap, effectParams);
		}
	}

	public void reset()
	{
		resultBitmap = srcBitmap;
		revokeLayout.setVisibility(VISIBLE);
		mainView.setLockTouch(true);
		// Reset enters manual mode. It switches the filter off auto and sets the largest region
		// width, shows the undo and redo bar, and empties both stacks, leaving the source as the
		// result.
		effectParams.setIsAuto(0.0f);
		effectParams.setRegionWidth(0.03f);
		mainView.setImageBitmap(srcBitmap);
		undoStack.clear();
		redoStack.clear();
	}

	/**
	 * Levels 0 to 4 set the brush marker from 12 to 24 dp in steps of 3, and the filter region
	 * from 0.01 to 0.03 in steps of 0.005. Any other level changes nothing.
	 */
	public void setAcneSize(int level)
	{
		switch(level)
		{
			case 0:
				mainView.setPointWidth(DisplayUtil.dip2px(getContext().getApplicationContext(), 12.0F));
				effectParams.setRegionWidth(0.01f);
				setPreviewSize(12, 12);
				break;
			case 1:
				mainView.setPointWidth(DisplayUtil.dip2px(getContext().getApplicationContext(), 15.0F));
				effectParams.setRegionWidth(0.015f);
				setPreviewSize(15, 15);
				break;
			case 2:
				mainView.setPointWidth(DisplayUtil.dip2px(getContext().getApplicationContext(), 18.0F));
				effectParams.setRegionWidth(0.02f);
				setPreviewSize(18, 18);
				break;
			case 3:
				mainView.setPointWidth(DisplayUtil.dip2px(getContext().getApplicationContext(), 21.0F));
				effectParams.setRegionWidth(0.025f);
				setPreviewSize(21, 21);
				break;
			case 4:
				mainView.setPointWidth(DisplayUtil.dip2px(getContext().getApplicationContext(), 24.0F));
				effectParams.setRegionWidth(0.03f);
				setPreviewSize(24, 24);
				break;
		}
	}


	public void inflateLayout(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, then wires it up. findViews must come before setupListeners
		// because the listeners use mainView and the buttons.
		inflater.inflate(R.layout.module_beauty_acne_view, this, true);
		findViews();
		setupListeners();
	}

	public void confirmEdit(boolean result)
	{
		// Leaving manual mode unlocks touch and hides the undo and redo bar. With true, the auto
		// pass runs on the source; with false, all edits are dropped and the source is shown as
		// the result.
		mainView.setLockTouch(false);
		revokeLayout.setVisibility(GONE);
		if(result)
		{
			processAsync();
		}
		else
		{
			resultBitmap = srcBitmap;
			mainView.setImageBitmapWithStatKeep(resultBitmap);
		}
	}

	/**
	 * Recycles every bitmap in both stacks. resultBitmap may be the top undo entry, so afterwards
	 * getResultBitmap can return null until a new result is set.
	 */
	public void recycleBitmaps()
	{
		if(undoStack != null && undoStack.size() > 0)
		{
			for(Bitmap bitmap : undoStack)
			{
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			undoStack.clear();
		}

		if(redoStack != null && redoStack.size() > 0)
		{
			for(Bitmap bitmap : redoStack)
			{
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			redoStack.clear();
		}
	}

	public void previewEdit(boolean result)
	{
		// Unlike confirmEdit, false only shows the source and leaves resultBitmap unchanged.
		if(result)
		{
			processAsync();
		}
		else
		{
			mainView.setImageBitmapWithStatKeep(srcBitmap);
		}
	}

	public void setCompareState(boolean isShowSrc)
	{
		// Shows the source while true, and the current result otherwise unless that result has
		// been recycled.
		if(isShowSrc)
		{
			mainView.setImageBitmapWithStatKeep(srcBitmap);
		}
		else if(resultBitmap != null && !resultBitmap.isRecycled())
		{
			mainView.setImageBitmapWithStatKeep(resultBitmap);
		}
	}

	public Bitmap getResultBitmap()
	{
		Bitmap result = null;
		if(resultBitmap != null && !resultBitmap.isRecycled())
		{
			Log.e("tag", "22222");
			// Returns a mutable copy, so the caller keeps it after this view recycles its stacks.
			// The result is null when there is no usable bitmap.
			result = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		return result;
	}

	public void setSrcBitmap(Bitmap bitmap)
	{
		this.srcBitmap = bitmap;
		this.resultBitmap = bitmap;

		// Face landmarks, the point list and the beautified bitmap are read from the
		// FaceDetectProcessor singleton, so the filter uses whatever detection state that
		// singleton holds at this call.
		beautyConfig = FaceDetectProcessor.getInstance().landmarks;
		pointArray = FaceDetectProcessor.getInstance().allPoints;
		sourceMask = FaceDetectProcessor.getInstance().beautifiedBitmap;

		effectParams = BeautyFilterManager.getInstance(context).createRemoveAcneFilter(
				pointArray, this.srcBitmap, beautyConfig, sourceMask);

		mainView.setImageBitmap(srcBitmap);
	}
}
