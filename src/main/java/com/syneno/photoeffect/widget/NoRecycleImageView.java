/*
 * Image view that draws normally but swallows anything thrown while drawing, such as the error
 * from drawing a recycled bitmap.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoRecycleImageView extends ImageView {
    public NoRecycleImageView(Context context) {
        super(context);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing failures are ignored.
        try {
            // When a draw fails, that frame shows no image and the error does not reach the caller
            // of onDraw.
            super.onDraw(canvas);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }
}
