package org.syneno.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The white screen light of the front camera: it lights the face while the picture is taken and
 * then fades away.
 */
public class TakePictureLightView extends View {

    private static final int LIGHT_MS = 600;

    public TakePictureLightView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    /** Lights the screen at full strength, then fades out and hides. */
    public void startLight() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(LIGHT_MS);
        fade.setDuration(LIGHT_MS / 2);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fade);
    }

    public void startFlash() {
        startLight();
    }

    public void start() {
        startLight();
    }
}
