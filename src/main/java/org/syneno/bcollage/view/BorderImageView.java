/*
 * Image view that can draw a stroked rectangle over its normal image content. onDraw first lets
 * ImageView draw, then, only while showBorder is true, strokes a rectangle with borderColor and
 * borderWidth across the view's current size; setShowBorder is the only shown way to turn it on.
 */
package org.syneno.bcollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
	/**
	 * Border color in ARGB form, applied to borderPaint on every draw.
	 */
	int borderColor = 0xff888888;
	/**
	 * Stroke width in pixels; it also pulls the right and bottom edges of the rectangle inward.
	 */
	float borderWidth = 2;
	Paint borderPaint = new Paint();
	RectF borderRect = new RectF();
	
	boolean showBorder = false;

	public BorderImageView(Context context){
		super(context);
	}
	
	public BorderImageView(Context context , AttributeSet attrs){
		super(context ,attrs);
	}
	
	public BorderImageView(Context context , AttributeSet attrs , int defStyle){
		super(context , attrs , defStyle);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	// Any error from drawing is caught and dropped, so a failed draw leaves the view as far as
    	// it got instead of ending the app.
    	try{
	        super.onDraw(canvas);
	        if (showBorder) {
				borderRect.left = 0;
		        borderRect.top = 0;
		        // The stroke is centred on the rectangle's edges, so right and bottom move in by
		        // the stroke width; a 100 px wide view with width 2 gives right = 98.
		        borderRect.right = getWidth()-borderWidth;
		        borderRect.bottom = getHeight()-borderWidth;
		        
		        borderPaint.setColor(borderColor);
		        borderPaint.setStyle(Paint.Style.STROKE);
		        borderPaint.setStrokeWidth(borderWidth);
		        
		        canvas.drawRect(borderRect, borderPaint);
	        }
    	}catch(Exception e){
    		
    	}catch(Throwable e){
    		
    	}
    }

	/**
	 * Only sets the flag; the border appears or disappears on the next draw.
	 */
	public void setShowBorder(boolean borderd) {
		this.showBorder = borderd;
	}
}
