/*
 * An ImageViewTouchBase whose touch handling can be switched off. While setLockTouch(true) is in
 * effect, onTouchEvent returns false without calling the superclass, so the base class's touch
 * processing does not run and the event is reported as unconsumed.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ResetScaleImageView extends ImageViewTouchBase {

    protected boolean touchLocked = false;

    public ResetScaleImageView(Context context) {
        super(context);
    }

    public ResetScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setLockTouch(boolean touchLock) {
        touchLocked = touchLock;
    }

}
