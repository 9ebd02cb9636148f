/*
 * Lets the user paint colour back onto a greyscale copy of an image, or grey or a colour tint,
 * with finger strokes, and pan or pinch-zoom the view. onTouch turns finger moves into StrokePath
 * objects kept in the strokes list. It also grows a short segment, currentPath, that holds only
 * what was added since the last frame, and then calls invalidate. onDraw burns pending work into
 * resultBitmap through resultCanvas and shows it through imageMatrix. For a hard-edged stroke,
 * strokePaint first clears the stroke's pixels, then drawStroke refills the cleared pixels. undo
 * and redo move strokes between lists and set flags that the next onDraw consumes. setImageBitmap
 * must supply a source before any stroke can render.
 */
package org.syneno.libcolorphoto.colorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.syneno.libcolorphoto.R;

/**
 * Registers itself as its own OnTouchListener in initPaint, so onTouch receives every touch event
 * of the view.
 */
public class ColorSplashImageView extends ImageView implements View.OnTouchListener {

	ControlEnableListener controlListener;
	/**
	 * With a limit of 2, undoStrokes is trimmed as soon as it reaches 2 entries, so it holds at
	 * most the latest stroke. Adding a first stroke leaves size 1, and adding a second gives size
	 * 2, which drops the older one.
	 */
	private  int undoLimit = 2;
	private int backgroundColor = 0x7F7F7F;
	/**
	 * Brush modes stored on each stroke: 1 restores the source colours, 2 paints desaturated
	 * source, and 3 paints the source under a tint of the stroke colour.
	 */
	private static final int DRAW_COLOR_SPLASH = 3;
	private static final int DRAW_COLOR_MASK = 1;
	private static final int DRAW_GRAY = 2;
	/**
	 * Edge styles form a separate value space from the brush modes, so DRAW_SOLID_STROKE and
	 * DRAW_COLOR_MASK both being 1 never collide.
	 */
	private static final int DRAW_SOLID_STROKE = 1;
	private static final int DRAW_SOFT_STROKE = 2;

	/**
	 * Drives the magnifier in onDraw, which is drawn only in the FIRST_TOUCH and MOVE states.
	 * FIRST_TOUCH falls back to IDLE after one frame.
	 */
	private static final int PREVIEW_IDLE = 0;
	private static final int PREVIEW_ON_FIRST_TOUCH = 1;
	private static final int PREVIEW_ON_MOVE = 2;
	private static final int PREVIEW_ON_ACTION_UP = 3;
	/**
	 * Tells onDraw which incremental path to take on the next frame. The value is reset to 0 after
	 * every completed frame.
	 */
	private static final int OPERATION_UNDO = 1;
	private static final int OPERATION_REDO = 2;
	/**
	 * @brief external preview buffer.
	 */
	Canvas externalPreviewCanvas = null;
	/**
	 * Every stroke in drawing order. A full rebuild in onDraw replays this list over a fresh
	 * desaturated copy of the source.
	 */
	ArrayList<StrokePath> strokes = new ArrayList<StrokePath>();
	/**
	 * Strokes taken off the end of strokes by redo(). undo() moves them back one at a time, newest
	 * first.
	 */
	ArrayList<StrokePath> redoStrokes = new ArrayList<StrokePath>();
	/**
	 * Strokes that onDraw must paint incrementally when pendingOperation is OPERATION_UNDO.
	 */
	ArrayList<StrokePath> undoStrokes = new ArrayList<StrokePath>();

	/**
	 * @brief indicate that all the strokes have to be drawn again.
	 */
	private boolean redrawAll = false;


	/**
	 * onTouchMoved receives raw view coordinates. onTouchReleased receives pivotPoint, which is in
	 * bitmap coordinates.
	 */
	private ColorSplashTouchListener touchListener;

	// Working bitmaps and their canvases.
	Bitmap resultBitmap, previewBitmap, circleBitmap, colorBitmap;
	/**
	 * resultCanvas draws into resultBitmap and colorCanvas into colorBitmap. previewBufferCanvas
	 * wraps previewBitmap and is recreated whenever that bitmap is.
	 */
	Canvas resultCanvas, previewBufferCanvas, colorCanvas;

	// The source image.
	Bitmap sourceBitmap;

	/**
	 * Uses the CLEAR transfer mode set in initPaint, so drawing a path with it makes those
	 * resultBitmap pixels transparent rather than coloured.
	 */
	public Paint strokePaint;

	// Record the current drawn path, and the current stroke size and color.
	private StrokePath currentStroke = null;
	
	/**
	 * Holds only the part of the active stroke added since the last frame. onDraw resets it to
	 * start at pivotPoint after drawing it, so each frame paints just the new piece.
	 */
	private StrokePath currentPath = new StrokePath();
	
	/**
	 * On-screen brush width. A new stroke stores brushSize / currentScale so it keeps this width
	 * on screen at any zoom.
	 */
	private int brushSize = 30;

	private int previewSize = 10;
	/**
	 * Added to brushSize to size the magnifier buffer, for example 30 + 30 gives a 60 px buffer.
	 */
	private int brushBaseSize = 30;

	private int edgeStyle = DRAW_SOLID_STROKE; // reuse the macro here.

	/**
	 * Starts in the released state, so no magnifier is drawn before the first touch.
	 */
	private int previewState = PREVIEW_ON_ACTION_UP;
	/**
	 * Brush mode copied into each new stroke, one of the DRAW_COLOR_* or DRAW_GRAY values.
	 */
	private int backgroundMode = DRAW_COLOR_MASK;

	/**
	 * @brief the view operations - 1:undo, 2:redo
	 **/
	private int pendingOperation = 0;


	/**
	 * @brief indicate if the edge style has been changed.
	 */
	private boolean edgeStyleChanged = false;
	/**
	 * @brief indicate two or more fingers are on the screen
	 **/
	private boolean multiTouch = false;
	private boolean softEdge = true;
	
	private boolean changed = false;
	/** the touch position that last record:update the path **/
	PointF pivotPoint = new PointF();
	/**
	 * Last touch position in raw view coordinates, used for panning deltas, whereas pivotPoint is
	 * in bitmap coordinates.
	 */
	PointF lastTouch = new PointF();
	/** the midpoint of two touch point - for scaling **/
	PointF midPoint = new PointF();
	/** the last distance between two fingers - for scaling **/
	float pinchDistance = 0; // for pinch zoom
	/**
	 * Mutated in place by updateMatrix. onDraw passes it explicitly whenever it draws resultBitmap
	 * to the screen.
	 */
	Matrix imageMatrix;

	/** the base scale for zoom/shrink the image, default is 1.0 **/
	float baseScale = 1.0f;
	/** the default translate of the image, default is 0,0 **/
	float[] defaultTranslate = {0.0f, 0.0f};
    /** the translate that defined manually**/
	float[] translate = {0.0f, 0.0f};
	/** store the image bounds.**/
	public float[] imageBounds = new float[4];
	/** the scale that zoom/shrink the image**/
	float scaleDelta = 0.0f;
	/**
	 * Scale that resetTransform and clearAll restore baseScale to.
	 */
	float defaultScale = 1.0f;
	/** pointer count, so we know if a finger leaves or enters the screen. **/
	int pointerCount = 0;
	/** indicate if we are on move mode**/
	private boolean moveMode = false;
	/**
	 * True only while onDraw is drawing strokes into resultBitmap. The catch blocks clear it if
	 * drawing throws.
	 */
	private boolean drawing = false;
	private boolean active = true; // should not render if it's not active.
	/**
	 * These flags mirror what has been reported to controlListener, and each callback fires only
	 * when its flag actually flips.
	 */
	boolean canUndo = false;
	boolean canRedo = false;
	boolean modified = false;
	
	/**
	 * Set once the user pans or pinches, and cleared by resetTransform and clearAll.
	 */
	boolean canReset = false;
	int frameCount = 0;
	float currentScale = 1.0f;
	/**
	 * Lets the first onDraw, which runs after layout when getWidth and getHeight are known,
	 * compute imageMatrix and imageBounds.
	 */
	boolean firstDraw = true;
	boolean backgroundDirty = true;
	boolean initialized = false;
	Context context;

	/**
	 * Both constructors keep the context before initPaint, because initPaint decodes the circle
	 * drawable through it.
	 */
	public ColorSplashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	public ColorSplashImageView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	/**
	 * @brief set the canvas on which the magnified image is drawn directly.
	 */
	public void setPreviewCanvas(Canvas previewCanvas, int viewSize) {
		// viewSize is the target edge length in pixels. onDraw scales the square preview buffer to
		// it when drawing onto this canvas.
		externalPreviewCanvas = previewCanvas;
		previewSize = viewSize;
	}

	/**
	 * Receives finger moves of at least 3 px while drawing, and releases on up, on a pointer going
	 * up, and during pinch moves.
	 */
	public interface ColorSplashTouchListener {
		public void onTouchReleased(PointF releasePoint);
		public void onTouchMoved(PointF movePoint);
	}

	/**
	 * Each availability or modified callback is sent only when the related flag changes.
	 * onStrokeCommitted fires after a full rebuild or an incremental undo frame.
	 */
	public interface ControlEnableListener {
		public void onStrokeCommitted();
		public void onUndoAvailabilityChanged(boolean availability);
		public void onModifiedChanged(boolean modifiedState);
		public void onRedoAvailabilityChanged(boolean availability);
		public void onResetAvailabilityChanged(boolean availability);
	}
	
	/**
	 * @brief get the distance between two fingers
	 */
	private float pointerDistance(MotionEvent event) {
		// Uses pointers 0 and 1, so the event must carry at least two pointers.
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// re-create the preview buffer.
	private void createPreviewBuffer(int size) {
		// Recycles the old buffer before allocating, and drops its canvas first so nothing draws
		// into a recycled bitmap.
		if (previewBitmap != null) {
			previewBufferCanvas = null;
			recycleBitmap(previewBitmap);
		}
		// Clamps the buffer edge to at least 50 px, so a request of 40 becomes 50.
		if (size < 50)
			size = 50;
		previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		if (null != previewBitmap && !previewBitmap.isRecycled()) {
			previewBufferCanvas = new Canvas(previewBitmap);
		}
	}

	private void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Setting saturation 0 in the colour matrix turns every pixel into its luminance grey. This is
	 * the starting state of resultBitmap.
	 */
	private void drawDesaturated(Canvas canvas, Bitmap bmp) {

		Paint greyPaint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		greyPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmp, 0, 0, greyPaint);
	}

	/**
	 * @brief draw the source bitmap over the painted area according to the
	 *        brush mode of the path.
	 */

	private void drawStroke(Canvas canvas, StrokePath path) {
		// Fills the pixels that a CLEAR stroke left transparent. DST_ATOP keeps existing opaque
		// pixels and shows the drawn bitmap only where the destination is transparent. Any
		// exception is swallowed, so a failed fill leaves the cleared hole as it is.
		try {
			int brushMode = path.getBrushMode();
			if (brushMode == DRAW_COLOR_MASK) {
				Paint reservePaint = new Paint();
				reservePaint
						.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				canvas.drawBitmap(sourceBitmap, 0, 0, reservePaint);
			} else if (brushMode == DRAW_GRAY) {
				Paint greyPaint = new Paint();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				greyPaint.setColorFilter(new ColorMatrixColorFilter(cm));
				greyPaint
						.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				canvas.drawBitmap(sourceBitmap, 0, 0, greyPaint);
			} else if (brushMode == DRAW_COLOR_SPLASH) {
				Paint reservePaint = new Paint();
				int color = path.getColor();
				reservePaint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
				reservePaint.setAlpha(0x80);
				// colorBitmap is created lazily at source size and reused across strokes. It is
				// rebuilt only after being recycled, for example by setImageBitmap.
				if (colorBitmap == null || colorBitmap.isRecycled()) {
					colorBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					colorCanvas = new Canvas(colorBitmap);
				} else {
					if (colorCanvas == null)
						colorCanvas = new Canvas(colorBitmap);
				}
				colorCanvas.drawBitmap(sourceBitmap, 0, 0, null);
				// A half-alpha tint is blended with LIGHTEN when all three channels are at least
				// 100, and with DARKEN otherwise. The default 0x7F7F7F has 127 in each channel, so
				// it lightens. Pure red (255,0,0) darkens.
				if (Color.red(color) >= 100 && Color.green(color) >= 100 && Color.blue(color) >= 100) {
					reservePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
				} else {
					reservePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
				}
				colorCanvas.drawRect(new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), reservePaint);
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setAlpha(0xff);
				// DST_ATOP copies the tinted copy only into transparent parts of canvas, the same
				// way as the other modes.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				canvas.drawBitmap(colorBitmap, 0, 0, paint);
			} 
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}

	/**
	 * @brief drawStroke with specified rectangle
	 */
	private void drawStrokeInRect(Canvas canvas, StrokePath path, Rect rect) {
		// Paints the brush content straight into rect with no transfer mode, overwriting that area
		// of canvas. drawColorSplash uses it to build a layer in colorBitmap.
		try {
			int brushMode = path.getBrushMode();
			if (brushMode == DRAW_COLOR_MASK) {
				canvas.drawBitmap(sourceBitmap, rect, rect, null);
			} else if (brushMode == DRAW_GRAY) {
				Paint greyPaint = new Paint();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				greyPaint.setColorFilter(new ColorMatrixColorFilter(cm));
				canvas.drawBitmap(sourceBitmap, rect, rect, greyPaint);
			} else if (brushMode == DRAW_COLOR_SPLASH) {
				Paint reservePaint = new Paint();
				int color = path.getColor();
				reservePaint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
				reservePaint.setAlpha(0x80);
				if (colorBitmap == null || colorBitmap.isRecycled()) {
					colorBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					colorCanvas = new Canvas(colorBitmap);
				} else {
					if (colorCanvas == null)
						colorCanvas = new Canvas(colorBitmap);
				}
				colorCanvas.drawBitmap(sourceBitmap, rect, rect, null);
				if (Color.red(color) >= 100 && Color.green(color) >= 100 && Color.blue(color) >= 100) {
					reservePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
				} else {
					reservePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
				}
				colorCanvas.drawRect(rect, reservePaint);
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setAlpha(0xff);
				// Ordinary source-over drawing, unlike drawStroke, so the whole rect is replaced
				// rather than only transparent pixels.
				canvas.drawBitmap(colorBitmap, rect, rect, paint);
			} 

		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	


	/**
	 * Average of pointers 0 and 1, stored into the caller's PointF.
	 */
	private void midpoint(PointF to, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		to.set(x / 2, y / 2);
	}
	/**
	 * Soft-edged painting limited to a box around tempPath, which is path itself or just the
	 * latest segment while a stroke is live. Inside the stroke, each pass mixes in about 20% brush
	 * content over 80% of the previous result, so strokes build up gradually.
	 */
	private void drawColorSplash(StrokePath path, StrokePath tempPath) {
		PointF upLeft = tempPath.getTopLeft();
		PointF downRight = tempPath.getBottomRight();
		// Pads the bounds by the stroke width plus 20 px, then clamps them to the bitmap. A width
		// of 30 with top-left (10,50) gives offset 50, and left -40 and top 0 both clamp to 0.
		int offset = (int) path.getStrokeWidth() + 20;
		float left = upLeft.x - offset;
		float top = upLeft.y - offset;
		float right = downRight.x + offset;
		float bottom = downRight.y + offset;
		if(left < 0)
			left = 0.0f;
		if(top < 0)
			top = 0.0f;
		if(right > sourceBitmap.getWidth())
			right = sourceBitmap.getWidth();
		if(bottom > sourceBitmap.getHeight())
			bottom = sourceBitmap.getHeight();
		Rect bound = new Rect((int)left, (int)top, (int)right, (int)bottom);
		if (colorBitmap == null || colorBitmap.isRecycled()) {
			colorBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			colorCanvas = new Canvas(colorBitmap);
		} else {
			if (colorCanvas == null)
				colorCanvas = new Canvas(colorBitmap);
		}
		Paint reservePaint = new Paint();
		// Step 1 puts the pure brush content into the box of colorBitmap.
		drawStrokeInRect(colorCanvas, path, bound);
		ColorMatrix mat = new ColorMatrix(new float[] { 
				1, 0, 0, 0, 0, 
				0, 1, 0, 0, 0, 
				0, 0, 1, 0, 0, 
				0, 0, 0, 0.8f, 0 });
		reservePaint.setColorFilter(new ColorMatrixColorFilter(mat));
		reservePaint.setAntiAlias(true);
		// Step 2 lays the old result over it at 80% alpha, because the matrix scales alpha by 0.8,
		// giving 0.8 old + 0.2 brush.
		colorCanvas.drawBitmap(resultBitmap, bound, bound, reservePaint);
		// Step 3 clears the stroke's pixels in the result, leaving holes only where the stroke
		// lies.
		resultCanvas.drawPath(tempPath, strokePaint);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Step 4 puts the holed result back on top at full alpha, so outside the stroke the old
		// result wins and inside it the 80/20 mix shows through.
		colorCanvas.drawBitmap(resultBitmap, bound, bound, paint);
		// Step 5 copies the composed box back into resultBitmap.
		resultCanvas.drawBitmap(colorBitmap, bound, bound, paint);
		
	}
	/**
	 * Run by both constructors. It also sets up touch, focus and matrix scaling, since onDraw
	 * positions the image itself.
	 */
	private void initPaint() {
		strokePaint = new Paint();
		strokePaint.setColor(0);
		strokePaint.setAlpha(255);// set full opaque
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setDither(true);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setAntiAlias(true);
		// CLEAR makes every stroke drawn with this paint punch transparent pixels, which
		// drawStroke then refills.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setScaleType(ScaleType.MATRIX);
		// Initial magnifier buffer of 30 + 30 = 60 px. ACTION_DOWN resizes it when the brush size
		// changes.
		createPreviewBuffer(brushBaseSize + 30);
		circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_splash_circle);
		imageMatrix = this.getImageMatrix();
	}

	/**
	 * @brief undo one operation.
	 */
	public void undo() {
		// Moves the most recently removed stroke from redoStrokes back into strokes, then queues
		// it in undoStrokes so the next frame paints only that stroke over the current result.
		if (redoStrokes.size() > 0) {
			strokes.add(redoStrokes.remove(redoStrokes.size() - 1));// move back
																	// from the
																	// redo list.
			undoStrokes.add(strokes.get(strokes.size() - 1));
			// Keeps undoStrokes at one entry, per undoLimit.
			if (undoStrokes.size() >= undoLimit) {// when it exceeds limit, drop
													// the first
				undoStrokes.remove(0);
			}
			// Consumed by onDraw, which paints undoStrokes without a full rebuild.
			pendingOperation = OPERATION_UNDO;
			if (0 == redoStrokes.size()) {
				canRedo = false;
				if (null != controlListener)
					controlListener.onRedoAvailabilityChanged(canRedo);
			}
			if (!canUndo) {
				canUndo = true;
				if (null != controlListener)
					controlListener.onUndoAvailabilityChanged(canUndo);
			}
			changed = true;
			invalidate();
		}
	}

	/**
	 * @brief release the bitmaps.
	 */
	public void releaseBitmaps(boolean releaseCanvas) {
		// After this onDraw draws nothing, since active is set here and never set back to true by
		// this class.
		active = false; // should not render anymore.
		resultCanvas = null;
		externalPreviewCanvas = null;
		previewBufferCanvas = null;
		colorCanvas = null;
		sourceBitmap = null;
		// When releaseCanvas is false the result bitmap is only dropped, not recycled, so a caller
		// holding it from getResultBitmap can still use it.
		if (releaseCanvas) {
			recycleBitmap(resultBitmap);
		} else
			resultBitmap = null;
		recycleBitmap(colorBitmap);
		recycleBitmap(previewBitmap);
		recycleBitmap(circleBitmap);
		currentStroke = null;
	}

	public void updateMatrix(boolean interactive, float percentX, float percentY) {
		// get image bounds.
		imageBounds[0] = 0f;
		// Starts from the view rectangle. mapPoints later turns it into the screen position of the
		// transformed image corners, which onTouch uses to map touches back.
		imageBounds[1] = 0f;
		imageBounds[2] = getWidth();
		imageBounds[3] = getHeight();

		float s = baseScale + scaleDelta;
		// Minimum zoom is 0.2. For example, 1.0 + -0.9 gives 0.1, which is raised to 0.2, and that
		// value is folded into baseScale so later pinches start from it.
		if (s < 0.2f) {// no allow to shrink too small
			s = 0.2f;
			scaleDelta = 0.0f;
			baseScale = 0.2f;
		}
		// refreshMatrix always passes interactive=true, so scaling pivots on the view centre.
		if (interactive) { // if the scaling is interactive, we use the center as
							// pivot point.
			imageMatrix.setScale(s, s, imageBounds[2] / 2, imageBounds[3] / 2);
		} else
			imageMatrix.setScale(s, s, percentX, percentY);
		imageMatrix.postTranslate(translate[0], translate[1]);
		// After this, imageBounds holds left, top, right and bottom of the displayed image in view
		// coordinates.
		imageMatrix.mapPoints(imageBounds);
		currentScale = s;
	}

	/**
	 * @brief redo one operation.
	 */
	public void redo() {
		// Takes the last stroke off strokes into redoStrokes. Since a stroke cannot be un-painted
		// from resultBitmap, the next frame rebuilds everything from the remaining strokes.
		if (strokes.size() > 0) {
			redoStrokes.add(strokes.remove(strokes.size() - 1));// move to redo
																// list.
			if (undoStrokes.size() > 0)
				undoStrokes.remove(undoStrokes.size() - 1);

			// redrawAll stays set until a frame with pendingOperation == OPERATION_REDO completes
			// the rebuild.
			redrawAll = true;
			pendingOperation = OPERATION_REDO;
			// Empties the live segment so onDraw does not paint the removed stroke's tail again.
			currentPath.reset();
			if (!canRedo) {
				canRedo = true;
				if (null != controlListener)
					controlListener.onRedoAvailabilityChanged(canRedo);
			}
			if (0 == strokes.size()) {
				canUndo = false;
				if (null != controlListener)
					controlListener.onUndoAvailabilityChanged(canUndo);
			}
			changed = true;
			invalidate();
		}
	}

	/**
	 * @brief reset the image transform.
	 */
	public void resetTransform() {
		// reset image translate.
		translate[0] = defaultTranslate[0];
		// Restores the pan and zoom that setDefaultTranslate and setDefaultScale recorded.
		translate[1] = defaultTranslate[1];
		scaleDelta = 0.0f;
		baseScale = defaultScale;
		refreshMatrix();
		invalidate();
		if (canReset) {
			canReset = false;
			if (null != controlListener)
				controlListener.onResetAvailabilityChanged(canReset);
		}

	}

	/**
	 * @brief clear all the strokes.
	 */
	public void clearAll() {
		// Drops all stroke history and repaints the result as the plain desaturated source.
		strokes.clear();
		redoStrokes.clear();
		undoStrokes.clear();
		currentStroke = null;
		
		// reset image translate.
		translate[0] = defaultTranslate[0];
		translate[1] = defaultTranslate[1];
		scaleDelta = 0.0f;
		baseScale = defaultScale;
		// The repaint is skipped without a usable source. The lists are still cleared.
		if(sourceBitmap != null && !sourceBitmap.isRecycled())
			drawDesaturated(resultCanvas, sourceBitmap);
		refreshMatrix();
		invalidate();
		if (canUndo) {
			canUndo = false;
			if (null != controlListener)
				controlListener.onUndoAvailabilityChanged(canUndo);
		}
		if (canRedo) {
			canRedo = false;
			if (null != controlListener)
				controlListener.onRedoAvailabilityChanged(canRedo);
		}
		if (modified) {
			modified = false;
			if (null != controlListener)
				controlListener.onModifiedChanged(modified);
		}
		
		if (canReset) {
			canReset = false;
			if (null != controlListener)
				controlListener.onResetAvailabilityChanged(canReset);
		}
		changed = true;
	}

	/**
	 * @brief call to refresh the matrix
	 */
	public void refreshMatrix() {
		// Recomputes imageMatrix and imageBounds from baseScale, scaleDelta and translate.
		updateMatrix(true, 0, 0);
	}

	public void setChanged(boolean value) {
		changed = value;
	}
	
	public boolean isChanged() {
		return changed;
	}

	public ArrayList<StrokePath> getPathList() {
		// Returns the live list, so changes by the caller affect the next full rebuild.
		return strokes;
	}

	public Canvas getPreviewCanvas() {
		return externalPreviewCanvas;
	}

	/**
	 * @brief get the result bitmap.
	 * @return the resultBitmap
	 */
	public Bitmap getResultBitmap() {
		return resultBitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		}catch(Exception ex){
		}catch(Throwable t){
		}
		// Stops after super.onDraw once releaseBitmaps has run.
		if (!active)
			return;
		// Per-stroke drawing calls setPaintEdgeStyle, which overwrites the edgeStyle that new
		// strokes copy. The user's choice is saved here and restored at the end and in both catch
		// blocks.
		int savedEdgeStyle = edgeStyle;
		try{
		canvas.drawColor(Color.WHITE);
		if (firstDraw) {
			firstDraw = false;
			refreshMatrix();
		}

		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			// Recreates the result if it was recycled, starting again from the desaturated source.
			if (null == resultBitmap || resultBitmap.isRecycled()) {
				resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
						sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				resultCanvas = new Canvas(resultBitmap);
				drawDesaturated(resultCanvas, sourceBitmap);
			}
			if (null != resultBitmap && !resultBitmap.isRecycled()) {
				// While panning or pinching, the result is shown as it is and no pending stroke
				// work is consumed, so it waits for a later frame.
				if(multiTouch || moveMode) {
					canvas.drawBitmap(resultBitmap, imageMatrix, null);//just show the image as it is
					return;
				}
				drawing = true;
				// undoStrokes, which holds at most the one stroke restored by undo().
				ArrayList<StrokePath> pathList = undoStrokes;
				// Full rebuild: start from the grey source and replay every stroke in strokes.
				if (redrawAll || edgeStyleChanged) {// grab all styles and draw.
					StrokePath path = null; //record the first path.
					StrokePath item = null;// record the nextpath.
					Iterator<StrokePath> itr = strokes.iterator();
					drawDesaturated(resultCanvas, sourceBitmap);// draw the
					// background.
					if (edgeStyleChanged)// if the edge style is changed, use soft style
											// first
						setPaintEdgeStyle(DRAW_SOFT_STROKE);
					// find first item
					while (true) {
						// path carries a stroke over from the previous pass when the inner run
						// stopped on it, and otherwise the iterator supplies the next stroke. The
						// loop ends when both are exhausted.
						if (path != null) {
							item = null;
						} else if(itr.hasNext()){
							path = itr.next();// return current and advance.
							item = null;
						} else
							break;
						// iterate to draw them all
						if (path != null) {
							// An empty stroke is skipped. item is null here, so the next pass
							// pulls from the iterator.
							if (path.isEmpty()) {
								path = item;
								continue;
							}
							int tempBrushMode = path.getBrushMode();
							strokePaint.setStrokeWidth(path.getStrokeWidth());
							if (!edgeStyleChanged)
								setPaintEdgeStyle(path.getEdgeStyle());
							if (path.isSoftEdge()){
								drawColorSplash(path, path);
							} else {
								resultCanvas.drawPath(path, strokePaint);
							}
							// find the following gray items of the same style and draw them
							while (itr.hasNext() && !path.isSoftEdge()) {
								item = itr.next();
								if (item == null || tempBrushMode != item.getBrushMode())
									break;
								if (path.getEdgeStyle() != item.getEdgeStyle() || tempBrushMode != DRAW_GRAY
										|| path.getColor() != item.getColor())
									break;
								strokePaint.setStrokeWidth(item.getStrokeWidth());
								if (!edgeStyleChanged)
									setPaintEdgeStyle(path.getEdgeStyle());
								// draw it one by one
								if (path.isSoftEdge()){
									drawColorSplash(item, item);
								} else {
									resultCanvas.drawPath(item, strokePaint);
								}
								item = null;// clear item for next iteration
							}
							// Refills the transparent holes left by this stroke and its run.
							drawStroke(resultCanvas, path);
							// restore the next item for next iteration.
							path = item;
						}
					}
					// Only a redo-driven rebuild clears the flag.
					if (pendingOperation == OPERATION_REDO) // reset the
															// redrawall flag.
						redrawAll = false;
					if(null != controlListener) {
						controlListener.onStrokeCommitted();
					}
				} else if (pendingOperation == OPERATION_UNDO) {
					/*
					 * for normal operatoin, we have only one item in the list.
					 */
					// draw the remaining items in list.
					for (StrokePath path : pathList) {
						// Paints the restored stroke the same way as the rebuild does, but on top
						// of the current result.
						if (path != null && ! path.isEmpty()) {
							strokePaint.setStrokeWidth(path.getStrokeWidth());
							setPaintEdgeStyle(path.getEdgeStyle());
							if (path.isSoftEdge()){
								drawColorSplash(path, path);
							} else {
								resultCanvas.drawPath(path, strokePaint);
							}
							drawStroke(resultCanvas, path);
						}
					}
					if(null != controlListener) {
						controlListener.onStrokeCommitted();
					}
				} else if (currentPath != null && !currentPath.isEmpty() // draw
																			// the
																			// current
																			// path.
						&& currentStroke != null && !currentStroke.isEmpty()) {
					// the path is reused.
					strokePaint.setStrokeWidth(currentStroke.getStrokeWidth());
					// Live drawing: only the new segment is painted, using the width and style of
					// the stroke it belongs to.
					setPaintEdgeStyle(currentStroke.getEdgeStyle());
					if (currentStroke.isSoftEdge()) {
						drawColorSplash(currentStroke, currentPath);
					} else {
						resultCanvas.drawPath(currentPath, strokePaint);
						drawStroke(resultCanvas, currentStroke);
					}
					// Restarts the segment at the last accepted point, so the next frame continues
					// from where this one ended.
					currentPath.reset();
					currentPath.moveTo(pivotPoint.x, pivotPoint.y);
				}
				// Clears the undo or redo request so it is handled once.
				pendingOperation = 0;// reset to zero.
				if (edgeStyleChanged)// reset the lag.
					edgeStyleChanged = false;
				// Puts back the user-selected edge style that per-stroke drawing may have changed.
				setPaintEdgeStyle(savedEdgeStyle);
				canvas.drawBitmap(resultBitmap, imageMatrix, null);//translate the image here.
				drawing = false;

				// The magnifier needs a touch listener, an active preview state, an external
				// canvas and a live buffer. Otherwise the frame ends after showing the result.
				if (null == touchListener
						|| !(previewState == PREVIEW_ON_FIRST_TOUCH || previewState == PREVIEW_ON_MOVE)
						|| externalPreviewCanvas == null
						|| previewBitmap == null || previewBitmap.isRecycled())
					return;

				// Falls back to the last committed stroke for the brush size when no stroke is in
				// progress, and draws nothing if there are no strokes.
				StrokePath previewPath = currentStroke;
				if (previewPath == null || previewPath.isEmpty()) {
					if (strokes.size() > 0)
						previewPath = strokes.get(strokes.size() - 1);
					else
						return;
				}
				int destSize = previewBitmap.getWidth();
				// The crop is square, its edge is the buffer width divided by baseScale, and it is
				// at least 50. A 64 px buffer at baseScale 2 gives 32, which is raised to 50.
				float cropSize = previewBitmap.getWidth() * 1.0f / baseScale;// divided
																				// by
																				// the base
																				// scale
				if(cropSize < 50)
					cropSize = 50;
				// Centres the crop on pivotPoint, which is in bitmap coordinates.
				int cropOriginX = (int) (pivotPoint.x - cropSize * 1.0f / 2);
				int cropOriginY = (int) (pivotPoint.y - cropSize * 1.0f / 2);

				previewBufferCanvas.drawColor(Color.BLACK);
				previewBufferCanvas.drawBitmap(resultBitmap, new Rect(
						cropOriginX, cropOriginY, (int) cropSize + cropOriginX,
						(int) cropSize + cropOriginY), new RectF(0, 0, destSize,
						destSize), null);
				if (externalPreviewCanvas != null && previewBitmap != null
						&& !previewBitmap.isRecycled()) {
					// draw the circle layer
					float scaleDst = previewSize * 1.0f
							/ (previewBitmap.getWidth() * 1.0f);
					// Brush circle size on the external canvas: the zoom from crop to buffer times
					// the stroke width, scaled to previewSize. A 64 buffer, a 50 crop, width 20
					// and scaleDst 2 give 64/50 * 40 = 51.2 px.
					float brushScaledDstSize = destSize * 1.0f / (int) cropSize
							* (previewPath.getStrokeWidth() * scaleDst);
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.setScale(scaleDst, scaleDst);
					// the fist is the scaled picture
					externalPreviewCanvas.drawBitmap(previewBitmap,
							scaleMatrix, null);
					if (circleBitmap != null && !circleBitmap.isRecycled()) {
						// the second is the circle
						scaleMatrix = new Matrix();
						float scaleCircleSrc = brushScaledDstSize
								/ circleBitmap.getWidth();
						// Centres the circle bitmap in the preview, then scales it about the
						// preview centre to the brush size.
						float translateOnScaledPreview = (previewSize - circleBitmap
								.getWidth())
								* 1.0f / 2.0f;
						scaleMatrix.postTranslate(translateOnScaledPreview,
								translateOnScaledPreview);
						scaleMatrix.postScale(scaleCircleSrc, scaleCircleSrc,
								previewSize * 1.0f / 2,
								previewSize * 1.0f / 2);
						externalPreviewCanvas.drawBitmap(
								circleBitmap, scaleMatrix,
								null);// show the circle
					}
				}
				// The first touch shows the magnifier for one frame. After that it reappears only
				// on moves.
				if (previewState == PREVIEW_ON_FIRST_TOUCH)
					previewState = PREVIEW_IDLE;
			}
		}
		}catch(Exception ex){
			drawing = false;
			setPaintEdgeStyle(savedEdgeStyle);
			Log.e("ColorPhoto", "onDraw failed", ex);
		}catch(Throwable t){
			drawing = false;
			setPaintEdgeStyle(savedEdgeStyle);
			Log.e("ColorPhoto", "onDraw failed", t);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int pc = event.getPointerCount();
		// Maps the touch from view coordinates into bitmap coordinates by inverting the displayed
		// bounds. With a 1000 px view, scale 2 about the centre and no pan, the bounds are
		// [-500,1500], so a touch at x=1000 gives 1500/2000*1000 = 750.
		float newx = (event.getX() - imageBounds[0]) / (imageBounds[2] - imageBounds[0]) * getWidth();
		float newy = (event.getY() - imageBounds[1]) / (imageBounds[3] - imageBounds[1]) * getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// pivotPoint is the start of the next drawn segment, in bitmap coordinates.
			pivotPoint.set(newx, newy);
			lastTouch.set(event.getX(), event.getY());
			multiTouch = false;
			// Folds any pinch delta into baseScale, so a new gesture starts from the current zoom.
			baseScale = baseScale + scaleDelta;
			scaleDelta = 0.0f;
			previewState = PREVIEW_ON_FIRST_TOUCH;
			// Rebuilds the magnifier buffer when brushSize + brushBaseSize no longer matches its
			// width.
			if (previewBitmap == null
					|| (previewBitmap != null && previewBitmap.getWidth() != (brushSize + brushBaseSize)))
				createPreviewBuffer(brushSize + brushBaseSize);
			pointerCount = 1;
			refreshMatrix();
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after the finger count changes only records the new count and is
			// otherwise ignored, which avoids a jump as pointer 0 switches fingers.
			if (pointerCount != pc) {
				pointerCount = pc;
				break;
			}

			// multiTouch stays set until the next ACTION_DOWN, so a finger left on screen after a
			// pinch does not draw.
			if (multiTouch) {
				if(touchListener != null) {
					touchListener.onTouchReleased(pivotPoint);
				}
				if (pc > 1){
					// A pinchDistance of 0 marks the first pinch move after ACTION_POINTER_DOWN.
					// Seeding it makes the first ratio 1, adding no scale.
					if (pinchDistance == 0) {
						pinchDistance = pointerDistance(event);
						lastTouch.set(event.getX(), event.getY());
					}
					float newDistance = pointerDistance(event);
					// Adds the relative change in finger spread. Going from 200 to 220 px adds 0.1
					// to scaleDelta.
					scaleDelta = newDistance / pinchDistance - 1 + scaleDelta;
					pinchDistance = newDistance;
					// Pans by the movement of pointer 0 at the same time as zooming.
					float dx = event.getX() - lastTouch.x;
					float dy = event.getY() - lastTouch.y;
					translate[0] = translate[0] + dx;
					translate[1] = translate[1] + dy;
					lastTouch.set(event.getX(), event.getY());
					refreshMatrix();
					if (!modified) {
						modified = true;
						if (null != controlListener)
							controlListener.onModifiedChanged(modified);
					}
					
					// also reset is visable.
					if (!canReset ) {
						canReset = true;
						if (null != controlListener)
							controlListener.onResetAvailabilityChanged(canReset);
					}
					invalidate();
				}
				break;
			} else {
				// Move mode pans with one finger instead of drawing.
				if (moveMode) {
					float dx = event.getX() - lastTouch.x;
					float dy = event.getY() - lastTouch.y;
					translate[0] = translate[0] + dx;
					translate[1] = translate[1] + dy;
					lastTouch.set(event.getX(), event.getY());
					refreshMatrix();
					if (!modified) {
						modified = true;
						if (null != controlListener)
							controlListener.onModifiedChanged(modified);
					}
					// also reset is visable.
					if (!canReset ) {
						canReset = true;
						if (null != controlListener)
							controlListener.onResetAvailabilityChanged(canReset);
					}
					invalidate();
					break;
				}
				// currentStroke is null after ACTION_UP, so the first move of a new gesture starts
				// a new stroke and records it for undo. Any pending redo history is discarded.
				if (currentStroke == null) {
					currentStroke = new StrokePath();
					currentStroke.reset();
					currentStroke.setBrushMode(backgroundMode);
					// Keeps the on-screen width constant. With a brush of 34 at zoom 2 the stroke
					// is 17 bitmap pixels wide.
					currentStroke.setStrokeWidth(brushSize / currentScale);
					currentStroke.setColor(backgroundColor);
					currentStroke.setEdgeStyle(edgeStyle);
					currentStroke.setSoftEdge(softEdge);
					strokes.add(currentStroke);
					undoStrokes.add(currentStroke);
					redoStrokes.clear();// clear the redo stack
					// Trims undoStrokes to its single latest entry, per undoLimit.
					if (undoStrokes.size() >= undoLimit) {
						undoStrokes.remove(0);// remove first one
					}
					currentStroke.moveTo(newx, newy);
					currentPath.reset();
					currentPath.moveTo(newx, newy);
					if (!canUndo) {
						canUndo = true;
						if (null != controlListener)
							controlListener.onUndoAvailabilityChanged(canUndo);
					}
					if (!modified) {
						modified = true;
						if (null != controlListener)
							controlListener.onModifiedChanged(modified);
					}
					if (canRedo) {
						canRedo = false;
						if (null != controlListener)
							controlListener.onRedoAvailabilityChanged(canRedo);
					}
					refreshMatrix();
				}
				// Moves shorter than 3 bitmap pixels on both axes add no segment, so pivotPoint
				// stays put until the finger moves far enough.
				float dx = Math.abs(pivotPoint.x - newx);
				float dy = Math.abs(pivotPoint.y - newy);
				// the three pixels is too small to make it jump.
				if (dx >= 3 || dy >= 3) {
					// dispatch the touch point to the listener.
					if(touchListener != null) {
						touchListener.onTouchMoved(new PointF(event.getX(), event.getY()));
					}
					// The control point is the midpoint of the segment's ends, so each quadTo
					// piece is straight. The same piece goes into the full stroke and into the
					// per-frame segment.
					float cx = (pivotPoint.x + newx) / 2;
					float cy = (pivotPoint.y + newy) / 2;
					currentStroke.quadTo(cx, cy, newx, newy);
					currentPath.quadTo(cx, cy, newx, newy);
					pivotPoint.set(newx, newy);
					previewState = PREVIEW_ON_MOVE;
					lastTouch.set(event.getX(), event.getY());
					changed = true;
					invalidate();
				}
				// Bounds are updated even for small moves. drawColorSplash uses them to limit its
				// repaint box.
				currentPath.updateBounds(newx, newy);
			}
			break;
		case MotionEvent.ACTION_UP:
			previewState = PREVIEW_ON_ACTION_UP;
			if (touchListener != null) {
				touchListener.onTouchReleased(pivotPoint);
			}
			// Ends the stroke, so the next move begins a new one.
			currentStroke = null;
			lastTouch.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Resets pinch tracking, and folds the previous zoom delta into baseScale so each
			// pinch measures from its own start.
			if (pc >= 1) {
				pinchDistance = 0;
				midpoint(midPoint, event);
				multiTouch = true;
				baseScale = baseScale + scaleDelta;
				scaleDelta = 0.0f;
				pointerCount = pc;
				break;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger lifting ends the magnifier but leaves multiTouch set.
			previewState = PREVIEW_ON_ACTION_UP;
			if(touchListener != null) {
				touchListener.onTouchReleased(pivotPoint);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Overrides the View method without calling it. The value becomes the tint colour of new
		// DRAW_COLOR_SPLASH strokes rather than a view background.
		backgroundColor = color;
	}
	
	public void setBackgroundMode(int mode) {
		// Only strokes started after this call use the new mode. Existing strokes keep their own.
		if(backgroundMode != mode) {
			backgroundMode = mode;
			backgroundDirty = true;
		}
	}

	/**
	 * @brief set the drag/scale move mode
	 */
	public void setMoveMode(boolean setting) {
		// While true, single-finger moves pan the image and onDraw skips stroke drawing.
		moveMode = setting;
	}

	public void setColorSplashImageViewOnTouchListener(
		ColorSplashTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setControlEnableListener(ControlEnableListener controlListener) {
		this.controlListener = controlListener;
	}

	/**
	 * Sets both the reset target and the current zoom, discarding any pinch delta.
	 */
	public void setDefaultScale(float sc) {
		this.defaultScale = sc;
		scaleDelta = 0.0f;
		baseScale = defaultScale;
		refreshMatrix();
		invalidate();
	}
	
	/**
	 * Sets both the reset target and the current pan. No redraw is requested here.
	 */
	public void setDefaultTranslate(float dx, float dy) {
		this.defaultTranslate[0] = dx;
		this.defaultTranslate[1] = dy;
		
		this.translate[0] = dx;
		this.translate[1] = dy;
		refreshMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The view owns source bitmaps: replacing one with a different bitmap recycles the old
		// one. Passing null recycles the current source, and onDraw then skips it as recycled.
		if (sourceBitmap != bitmap)
			recycleBitmap(sourceBitmap);
		if (bitmap != null && !bitmap.isRecycled()) {
			sourceBitmap = bitmap;
			recycleBitmap(colorBitmap);
			colorCanvas = null;
			// Each new image gets a fresh greyscale result. Existing stroke lists are kept.
			resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			resultCanvas = new Canvas(resultBitmap);
			drawDesaturated(resultCanvas, sourceBitmap);
			Log.i("ColorPhoto", "setImageBitmap width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
		}
	}

	

	public void setPaintBruseSize(int size) {
		// Adds 4 px to the requested size, so 30 becomes 34.
		brushSize = size;
		brushSize = brushSize + 4;
		strokePaint.setStrokeWidth(brushSize);
	}

	/**
	 * @brief set the paint brush style. available brush styles: 1 to 4
	 */
	public void setPaintBrushStyle(int style) {
		// Styles 1 to 4 cover the four combinations of solid or blurred edge and soft or hard
		// painting. Any other value keeps the current settings but still reapplies the mask
		// filter.
		switch (style) {
		case 4:
			edgeStyle = DRAW_SOLID_STROKE;
			softEdge = false;
			break;
		case 3:
			edgeStyle = DRAW_SOFT_STROKE;
			softEdge = false;
			break;
		case 2:
			edgeStyle = DRAW_SOLID_STROKE;
			softEdge = true;
			break;
		case 1:
			edgeStyle = DRAW_SOFT_STROKE;
			softEdge = true;
			break;
		default:
			break;
		}
		// A soft stroke gets a 10 px normal blur on the clearing paint, which feathers the
		// stroke's edges.
		if (edgeStyle == DRAW_SOLID_STROKE) {
			strokePaint.setMaskFilter(null);
		} else if (edgeStyle == DRAW_SOFT_STROKE) {
			strokePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
		}
	}

	/**
	 * set the edge pattern.
	 */
	public void setPaintEdgeStyle(int mode) {
		// Returns early when the style is unchanged, so the existing mask filter is kept.
		if (edgeStyle == mode)
			return;
		edgeStyle = mode;
		if (edgeStyle == DRAW_SOLID_STROKE) {
			strokePaint.setMaskFilter(null);
		} else if (edgeStyle == DRAW_SOFT_STROKE) {
			strokePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
		}
	}

	public void setStrokeWidth(int strokewidth) {
		// Unlike setPaintBruseSize, no 4 px is added, and the active stroke's width is set as
		// given rather than divided by currentScale.
		brushSize = strokewidth;
		if (currentStroke != null)
			currentStroke.setStrokeWidth((float) strokewidth);
	}

}
