// Stand-in for the maker's colour straw: while enabled, a touch on the pointer view picks the colour under the finger from a picture.
package org.aurona.lib.widget.straw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.widget.pointer.TouchPointView;
import org.aurona.lib.widget.touch.LockTouchListener;

public class ColorStraw {
    /** Hears each picked colour: isFullScreen false while the finger moves, true when it lifts. */
    public interface ColorBackgroundListener {
        void setColorBackground(int color, boolean isFullScreen);
    }

    private final TouchPointView pointView;
    private ColorBackgroundListener colorListener;
    private LockTouchListener lockListener;
    private Bitmap bitmap;

    public ColorStraw(Context context, TouchPointView pointView) {
        this.pointView = pointView;
    }

    public void setListeners(ColorBackgroundListener colorListener, LockTouchListener lockListener) {
        this.colorListener = colorListener;
        this.lockListener = lockListener;
    }

    /** The picture to pick from, in the pointer view's coordinates. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Enabled: the pointer view takes the touches and the picture's own gestures are locked. */
    public void setStrawEnabled(boolean enabled) {
        if (lockListener != null) lockListener.onLockTouch(enabled);
        if (pointView == null) return;
        pointView.setPointListener(enabled ? new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return pick(event);
            }
        } : null);
    }

    private boolean pick(MotionEvent event) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) event.getY()));
        int color = bitmap.getPixel(x, y) | 0xFF000000;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointView.hidePoint();
            if (colorListener != null) colorListener.setColorBackground(color, true);
        } else {
            pointView.showPoint(event.getX(), event.getY(), color);
            if (colorListener != null) colorListener.setColorBackground(color, false);
        }
        return true;
    }
}
