package org.syneno.libbeautiful.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class UIUtils {

    /**
     * Slides a view vertically from one offset to another, e.g. a bar from its own height (hidden
     * below) to 0 (shown).
     */
    public static void performAnimate(View view, float fromY, float toY, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        animator.start();
    }
}
