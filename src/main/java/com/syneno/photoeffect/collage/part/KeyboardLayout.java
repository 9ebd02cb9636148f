package com.syneno.photoeffect.collage.part;

import android.content.Context;
import android.util.AttributeSet;

/** The collage screen's root for text entry, which reports when the soft keyboard changes its size. */
public class KeyboardLayout extends org.aurona.lib.SysSnap.KeyboardLayout {
    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
