// Stand-in for the maker's text library: the label panel of the online text module.
package org.aurona.instatextview.online;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.labelview.ListLabelView;

public class OnlineListLabelView extends ListLabelView {
    public OnlineListLabelView(Context context) {
        super(context);
    }

    public OnlineListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
