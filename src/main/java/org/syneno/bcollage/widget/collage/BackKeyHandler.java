package org.syneno.bcollage.widget.collage;

import android.view.KeyEvent;

/** A panel that may consume the back key before the screen handles it. */
public interface BackKeyHandler {
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
