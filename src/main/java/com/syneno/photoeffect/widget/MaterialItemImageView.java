/*
 * An online image view that keeps its measured width and sets its height from the drawable's
 * proportions, so a 200 by 100 drawable measured 300 wide becomes 150 tall; with no drawable the
 * normal measurement stands.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.aurona.lib.onlineImage.ImageViewOnline;

public class MaterialItemImageView extends ImageViewOnline {
    public MaterialItemImageView(Context context) {
        this(context, null);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() != null) {
            float scale = (float) getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            if (getMeasuredWidth() >= 0)
                setMeasuredDimension(getMeasuredWidth(), (int) (scale * getMeasuredWidth()));
        }
    }
}
