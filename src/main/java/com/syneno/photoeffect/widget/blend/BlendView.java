package com.syneno.photoeffect.widget.blend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The blend layer over the square picture; it is sized to the picture it covers.
 */
public class BlendView extends ImageView {
    public BlendView(Context context) {
        super(context);
    }

    public BlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the layer to width x height pixels. */
    public void setBlendImageViewWAH(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
