package com.syneno.photoeffect.activity.snap.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.aurona.lib.SysSnap.TagNewBarView;

/** The text-tag bar: "Add" starts a new tag, "Done" ends the editing; it stays above the soft keyboard. */
public class BestTagBarView extends TagNewBarView {

    public interface OnTagNewListener {
        void onAddTag();

        void onTagDone();
    }

    public BestTagBarView(Context context, EditText editText, InputMethodManager imm) {
        super(context, editText, imm, "Add", Color.rgb(34, 34, 34));
    }

    public void setOnTagNewListenerListener(final OnTagNewListener listener) {
        setOnTagNewListenerListener(listener == null ? null : new TagNewBarView.OnTagNewListener() {
            @Override
            public void onEditTag() {
                listener.onAddTag();
            }

            @Override
            public void onTagDone() {
                listener.onTagDone();
            }
        });
    }

    public void show() {
        showBar();
    }

    /** Hides the bar and the soft keyboard of the tag input. */
    public void dismiss() {
        hideBar();
    }

    /** The layout shrank from oldh to h (keyboard shown): the bar moves up by the difference. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        onKeyboardChanged(w, h, oldh);
    }
}
