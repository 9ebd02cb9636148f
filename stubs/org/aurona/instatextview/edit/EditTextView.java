// Stand-in for the maker's text library: the text editor, an edit field with a done button over the
// picture.
package org.aurona.instatextview.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.text.TextDrawer;

public class EditTextView extends FrameLayout {
    protected InstaTextView instaTextView;
    protected TextDrawer textDrawer;
    protected final EditText editText;

    public EditTextView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setBackgroundColor(0xFF333333);
        box.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        box.addView(done, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** Shows the text for editing. */
    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        editText.setText(textDrawer.getTextString());
    }

    /** The edited text goes back into the drawer, and the text view finishes the edit. */
    protected void done() {
        textDrawer.setTextString(editText.getText().toString());
        instaTextView.finishEditText(textDrawer);
    }
}
