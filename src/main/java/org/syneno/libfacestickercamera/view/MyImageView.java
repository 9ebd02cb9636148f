/*
 * An ImageView that shows at 60% opacity while pressed and at full opacity otherwise.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A camera toolbar button: an image that dims while pressed.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is reset on every pressed-state change, so any alpha set elsewhere is overwritten
        // by the next press.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
