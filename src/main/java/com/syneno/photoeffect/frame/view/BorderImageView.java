package com.syneno.photoeffect.frame.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame screens' bordered image view, the base library's bordered ImageView.
 */
public class BorderImageView extends org.aurona.lib.view.image.BorderImageView {
    public BorderImageView(Context context) { super(context); }

    public BorderImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
