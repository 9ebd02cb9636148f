package com.syneno.photoeffect.countdowntimer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * A short message over the picture: it fades in, stays, then fades out and hides.
 */
public class ShowMessage extends TextView {
    private int fadeDuration = 500;
    private int showDuration = 1000;

    public ShowMessage(Context context) {
        this(context, null);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 0, Color.BLACK);
        setVisibility(View.INVISIBLE);
    }

    /** The text to show, how long each fade takes and how long it stays, in milliseconds. */
    public void setMessage(String message, int fadeDuration, int showDuration) {
        setText(message);
        this.fadeDuration = fadeDuration;
        this.showDuration = showDuration;
    }

    public void show() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(fadeDuration);
        startAnimation(fadeIn);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(fadeDuration);
                startAnimation(fadeOut);
                setVisibility(View.INVISIBLE);
            }
        }, fadeDuration + showDuration);
    }
}
