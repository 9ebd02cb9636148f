// Stand-in for the maker's tag bar: an "Edit" and a "Done" button for the text tag being written, kept above the soft keyboard.
package org.aurona.lib.SysSnap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagNewBarView extends FrameLayout {
    public interface OnTagNewListener {
        void onEditTag();
        void onTagDone();
    }

    private OnTagNewListener listener;
    private final EditText editText;
    private final InputMethodManager imm;
    private final LinearLayout bar;

    public TagNewBarView(Context context, EditText editText, InputMethodManager imm) {
        this(context, editText, imm, "Edit", Color.rgb(30, 30, 30));
    }

    /** A bar whose first button (it calls onEditTag) has another label, on another shade. */
    protected TagNewBarView(Context context, EditText editText, InputMethodManager imm, String firstLabel, int shade) {
        super(context);
        this.editText = editText;
        this.imm = imm;
        bar = new LinearLayout(context);
        bar.setBackgroundColor(shade);
        bar.addView(button(context, firstLabel, new OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onEditTag(); }
        }), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(context, "Done", new OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onTagDone(); }
        }), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        int h = (int) (64 * context.getResources().getDisplayMetrics().density);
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

    public void setOnTagNewListenerListener(OnTagNewListener listener) { this.listener = listener; }

    public void showBar() { setVisibility(View.VISIBLE); }

    /** Hides the bar and the soft keyboard of the tag input. */
    public void hideBar() {
        setVisibility(View.INVISIBLE);
        if (imm != null && editText != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Keeps the bar just above the keyboard: the layout shrank from oldh to h. */
    public void onKeyboardChanged(int w, int h, int oldh) {
        LayoutParams lp = (LayoutParams) bar.getLayoutParams();
        lp.bottomMargin = Math.max(0, oldh - h);
        bar.setLayoutParams(lp);
    }
}
