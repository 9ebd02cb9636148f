// Stand-in for the maker's keyboard-aware layout: a RelativeLayout that reports its size changes (as when the soft keyboard opens).
package org.aurona.lib.SysSnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
    public interface OnSizeChangedListener {
        /** keyboardShown is true when the layout got shorter than before. */
        void onSizeChanged(boolean keyboardShown, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public KeyboardLayout(Context context) { super(context); }
    public KeyboardLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) { this.listener = listener; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh > 0) listener.onSizeChanged(h < oldh, w, h, oldh);
    }
}
