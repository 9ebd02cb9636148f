/*
 * An EditText with one optional listener. When the listener is set, the back key is caught before
 * the input method sees it, and the listener handles it in place of the default handling.
 */
package com.syneno.photoeffect.activity.snap.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** The text-tag input: the back key that closes the keyboard also finishes the edit. */
public class BestCustomEditText extends EditText {

    public interface OnEditListener {
        void onFinishEdit();
    }

    private OnEditListener editListener;

    public BestCustomEditText(Context context) {
        super(context);
    }

    public BestCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnEditListener listener) {
        editListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up is handled, so one press fires onFinishEdit once. The key-down and every
        // other key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && editListener != null) {
            editListener.onFinishEdit();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
