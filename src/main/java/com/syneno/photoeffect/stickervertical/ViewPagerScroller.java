/*
 * A Scroller that eases out with a quintic curve and can be told to finish any scroll instantly.
 * When noDuration is set, startScroll replaces the caller's duration with 0 and the scroll lands
 * at once.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {

    public boolean noDuration;

    public ViewPagerScroller(Context context) {
        this(context, sInterpolator);
    }

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Computes f(t) = (t-1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875: most of the
            // distance is covered early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setNoDuration(boolean bool) {
        noDuration = bool;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The flag is checked on every startScroll, so setting it affects the next scroll, not one
        // already running.
        if (noDuration) {
            duration = 0;
        }
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
