/*
 * Once attached, covers its area in white that fades to transparent over 400 ms. When the fade
 * ends, it dismisses the dialog it was given if that dialog is still showing.
 */
package org.syneno.libfacestickercamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * The shutter flash over a freshly taken picture: a white cover that fades out, then closes the
 * dialog that holds it.
 */
public class TakePhotoResultAnimaView extends View {

    private final Dialog dialog;
    private int alpha = 255;
    /**
     * Keeps the fade from restarting when the view is detached and attached again.
     */
    private boolean started;

    public TakePhotoResultAnimaView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            return;
        }
        started = true;
        ValueAnimator fade = ValueAnimator.ofInt(255, 0);
        fade.setDuration(400);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update stores the new alpha and redraws. For example, halfway through the
                // default interpolator the value is (int) 127.5 = 127.
                alpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null dialog, or one that is already closed, is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        fade.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(alpha, 255, 255, 255));
    }
}
