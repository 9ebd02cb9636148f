/*
 * A plain ImageViewTouchBase subclass that passes the three standard view constructors through and
 * adds no behaviour of its own.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class BeautyBlurBg extends ImageViewTouchBase
{
	public BeautyBlurBg(Context context)
	{
		super(context);
	}

	public BeautyBlurBg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BeautyBlurBg(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
