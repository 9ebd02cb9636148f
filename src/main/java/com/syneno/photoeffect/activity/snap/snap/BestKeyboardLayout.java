/*
 * A RelativeLayout that forwards its new width and height, together with its previous height, to
 * one listener each time it is resized after its first layout.
 */
package com.syneno.photoeffect.activity.snap.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The text-tag screen's root: reports its size changes, as when the soft keyboard opens or closes. */
public class BestKeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldh);
    }

    private OnSizeChangedListener sizeChangedListener;

    public BestKeyboardLayout(Context context) {
        super(context);
    }

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the initial sizing is not reported as a keyboard
        // change.
        if (sizeChangedListener != null && oldh > 0) {
            sizeChangedListener.onSizeChanged(w, h, oldh);
        }
    }
}
