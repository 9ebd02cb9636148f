package org.syneno.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * The short message in the middle of the camera screen (filter name, countdown seconds, flash
 * mode). show() fades it in, keeps it for a while and fades it out again.
 */
public class ShowMessage extends TextView {

    private int fadeMs = 300;
    private int stayMs = 700;

    public ShowMessage(Context context) {
        super(context);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text with how long it fades in and how long it then stays, in milliseconds. */
    public void setMessage(String text, int fadeMs, int stayMs) {
        setText(text);
        this.fadeMs = fadeMs;
        this.stayMs = stayMs;
    }

    public void showText(String text, int fadeMs, int stayMs) {
        setMessage(text, fadeMs, stayMs);
    }

    public void show() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(fadeMs);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation out = new AlphaAnimation(1f, 0f);
                out.setStartOffset(stayMs);
                out.setDuration(fadeMs);
                out.setFillAfter(true);
                startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(in);
    }
}
