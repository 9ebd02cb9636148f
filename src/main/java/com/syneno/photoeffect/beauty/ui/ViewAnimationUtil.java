/*
 * Slides a view up into place or down out of place over 200 ms, moving it by its own height.
 */
package com.syneno.photoeffect.beauty.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ViewAnimationUtil {

    public static void showWithSlideUp(View view){
        view.setVisibility(View.VISIBLE);
        // getHeight is 0 for a view not yet laid out, so the slide then covers no distance.
        TranslateAnimation ani = new TranslateAnimation(0,0,view.getHeight(),0);
        ani.setDuration(200);
        view.setAnimation(ani);
        ani.start();
    }

    public static void hideWithSlideDown(View view){
        view.setVisibility(View.INVISIBLE);
        TranslateAnimation ani = new TranslateAnimation(0,0,0,view.getHeight());
        ani.setDuration(200);
        view.setAnimation(ani);
        ani.start();
    }

}
