// Stand-in for the maker's touch-lock callback: asks a view to stop (true) or resume (false) its own gestures.
package org.aurona.lib.widget.touch;

public interface LockTouchListener {
    void onLockTouch(Boolean lock);
}
