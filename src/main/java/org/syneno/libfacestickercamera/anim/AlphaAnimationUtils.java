/*
 * Fades a view's alpha with a platform AlphaAnimation; startBlink is a preset that goes from fully
 * opaque to fully transparent over 1000 ms and back, repeating without end.
 */
package org.syneno.libfacestickercamera.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationUtils {
    public static void startBlink(View view) {
        startAlphaAnimation(view, 1, 0, 1000, Animation.REVERSE, Animation.INFINITE);
    }

    /**
     * Duration is in milliseconds for each pass; with Animation.REVERSE every second pass plays
     * backwards, so a blink returns to opaque.
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, long duration,
                                           int repeatMode, int repeatCount) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatMode(repeatMode);
        alphaAnimation.setRepeatCount(repeatCount);
        view.startAnimation(alphaAnimation);
    }
}
