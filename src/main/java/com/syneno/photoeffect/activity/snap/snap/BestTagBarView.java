package com.syneno.photoeffect.activity.snap.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The text-tag bar: "Add" starts a new tag, "Done" ends the editing; it stays above the soft keyboard. */
public class BestTagBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onAddTag();

        void onTagDone();
    }

    private OnTagNewListener tagNewListener;
    private final EditText editText;
    private final InputMethodManager imm;
    private final LinearLayout bar;

    public BestTagBarView(Context context, EditText editText, InputMethodManager imm) {
        super(context);
        this.editText = editText;
        this.imm = imm;
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.argb(220, 34, 34, 34));
        bar.addView(button(context, "Add", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagNewListener != null) tagNewListener.onAddTag();
            }
        }), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(context, "Done", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagNewListener != null) tagNewListener.onTagDone();
            }
        }), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        int h = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
        setVisibility(View.INVISIBLE);
    }

    private static TextView button(Context context, String text, OnClickListener l) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(l);
        return tv;
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        tagNewListener = listener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the bar and the soft keyboard of the tag input. */
    public void dismiss() {
        setVisibility(View.INVISIBLE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** The layout shrank from oldh to h (keyboard shown): the bar moves up by the difference. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        LayoutParams lp = (LayoutParams) bar.getLayoutParams();
        lp.bottomMargin = Math.max(0, oldh - h);
        bar.setLayoutParams(lp);
    }
}
