/*
 * Draws a crop frame: a one-pixel stroked rectangle, a three-by-three grid, a corner icon at each
 * corner and, when showHandles is set, a handle at the middle of each side. setBounds(Rect) grows
 * the given rectangle by half a corner icon on every side, and draw shrinks it back by the same
 * amount. The frame lines therefore land on the rectangle the caller passed, while the corner
 * icons stay centred on its corners.
 */
package com.syneno.photoeffect.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syneno.beauty.photoeffect.R;

/**
 * A simple drawable representing the cropping outline.
 */
public class CropFrameDrawable extends Drawable {
	/**
	 * When true, draw also paints the four mid-edge handles; toggled through setShowHandles.
	 */
	private boolean showHandles = false;
	private Drawable cornerDrawable;
	private Drawable hPointDrawable;
	private Drawable vPointDrawable;
	private Paint paint = new Paint();

	public CropFrameDrawable(Context context) {
		paint.setARGB(200, 50, 50, 50);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		this.context = context;

		initDrawables();
	}

	private Context context;

	/**
	 * Must run before any size getter or draw, since they all dereference these drawables; the
	 * constructor calls it only after storing context, which getResources needs.
	 */
	private void initDrawables() {
		cornerDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_point);
		hPointDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_hpoint);
		vPointDrawable = context.getResources().getDrawable(R.drawable.ui_crop_clip_vpoint);
	}

	public int getHPointWidth() {
        return hPointDrawable.getIntrinsicWidth();
	}

	public int getHPointHeight() {
		return hPointDrawable.getIntrinsicHeight();
	}

	public int getCornerWidth() {
		return cornerDrawable.getIntrinsicWidth();
	}

	public int getCornerHeight() {
		return cornerDrawable.getIntrinsicHeight();
	}

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        
        // 边框位于角图标的中心
        int LEFT = left + cornerDrawable.getIntrinsicWidth()/2;
        int TOP = top + cornerDrawable.getIntrinsicHeight()/2;
        int RIGHT = right - cornerDrawable.getIntrinsicWidth()/2;
        int BOTTOM = bottom -  cornerDrawable.getIntrinsicHeight()/2;
        // Integer size of the inner frame; the grid below splits it with integer division, so a
        // width of 200 puts the vertical lines at LEFT+66 and LEFT+133.
        int WIDTH = RIGHT - LEFT;
        int HEIGHT = BOTTOM - TOP;
        Rect rect = new Rect(LEFT, TOP, RIGHT, BOTTOM);
        canvas.drawRect(rect, paint);
        
        //绘制九宫格
        canvas.drawLine(LEFT + WIDTH / 3, TOP, LEFT + WIDTH / 3, BOTTOM, paint);
        canvas.drawLine(LEFT + (WIDTH * 2) / 3, TOP, LEFT + (WIDTH * 2) / 3, BOTTOM, paint);
        canvas.drawLine(LEFT, TOP + HEIGHT / 3, RIGHT, TOP + HEIGHT / 3, paint);
        canvas.drawLine(LEFT, TOP + (HEIGHT * 2) / 3, RIGHT, TOP + (HEIGHT * 2) / 3, paint);

        //绘制四个角
		cornerDrawable.setBounds(left, top, left + cornerDrawable.getIntrinsicWidth(), top + cornerDrawable.getIntrinsicHeight());
		cornerDrawable.draw(canvas);

		cornerDrawable.setBounds(right - cornerDrawable.getIntrinsicWidth(), top, right, top + cornerDrawable.getIntrinsicHeight());
		cornerDrawable.draw(canvas);

		cornerDrawable.setBounds(left, bottom - cornerDrawable.getIntrinsicHeight(), left + cornerDrawable.getIntrinsicWidth(),
				bottom);
		cornerDrawable.draw(canvas);

		cornerDrawable.setBounds(right - cornerDrawable.getIntrinsicWidth(), bottom - cornerDrawable.getIntrinsicHeight(), right,
				bottom);
		cornerDrawable.draw(canvas);

		if (showHandles) {
			int centerX = (LEFT + RIGHT) / 2;
			int centerY = (TOP + BOTTOM) / 2;
			// halfWidth and halfHeight are a third of the horizontal handle's intrinsic width and
			// height, so each handle box spans two thirds of it: a 30x12 drawable gives a 20x8 box
			// centred on the edge midpoint.
			int halfWidth = getHPointWidth()/3;
			int halfHeight = getHPointHeight()/3;

			hPointDrawable.setBounds(centerX - halfWidth, TOP - halfHeight, centerX + halfWidth, TOP + halfHeight);
			hPointDrawable.draw(canvas);

			hPointDrawable.setBounds(centerX - halfWidth, BOTTOM - halfHeight, centerX + halfWidth, BOTTOM + halfHeight);
			hPointDrawable.draw(canvas);

			// The vertical handles reuse the same extents with the axes swapped, so they are as
			// tall as the horizontal handles are wide.
			vPointDrawable.setBounds(LEFT - halfHeight, centerY - halfWidth, LEFT + halfHeight, centerY + halfWidth);
			vPointDrawable.draw(canvas);

			vPointDrawable.setBounds(RIGHT - halfHeight, centerY - halfWidth, RIGHT + halfHeight, centerY + halfWidth);
			vPointDrawable.draw(canvas);
		}

	}

	public boolean getShowHandles() {
		return showHandles;
	}

	public void setShowHandles(boolean showHandles) {
		this.showHandles = showHandles;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	/**
	 * With 20x20 corners, new Rect(100,100,300,200) is stored as (90,90,310,210), and draw puts
	 * the frame back at (100,100,300,200). Only this Rect overload expands; the four-int setBounds
	 * stores its arguments unchanged.
	 */
	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(new Rect(bounds.left - getCornerWidth() / 2, bounds.top - getCornerHeight() / 2, bounds.right + getCornerWidth()
				/ 2, bounds.bottom + getCornerHeight() / 2));
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
