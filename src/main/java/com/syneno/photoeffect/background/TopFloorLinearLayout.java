/*
 * LinearLayout whose onTouchEvent returns true for every event. Each touch that reaches it and
 * that no child takes is consumed here, not passed to views behind it.
 */
package com.syneno.photoeffect.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TopFloorLinearLayout  extends LinearLayout{

	public TopFloorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopFloorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopFloorLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	
}
