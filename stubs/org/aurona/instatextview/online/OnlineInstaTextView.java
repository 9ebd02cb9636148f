// Stand-in for the maker's text library: the text view of the online text module, with its own label panel.
package org.aurona.instatextview.online;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.textview.InstaTextView;

public class OnlineInstaTextView extends InstaTextView {
    public OnlineInstaTextView(Context context) {
        super(context);
    }

    public OnlineInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public OnlineListLabelView createListLabelView() {
        return new OnlineListLabelView(getContext());
    }
}
