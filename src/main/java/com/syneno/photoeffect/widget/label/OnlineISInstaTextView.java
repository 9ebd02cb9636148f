/*
 * Online text view whose only change is that createListLabelView returns an OnlineISListLabelView;
 * both constructors simply pass their arguments to the parent.
 */
package com.syneno.photoeffect.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.online.OnlineInstaTextView;
import org.aurona.instatextview.online.OnlineListLabelView;

public class OnlineISInstaTextView extends OnlineInstaTextView {

    public OnlineISInstaTextView(Context context, AttributeSet att) {
        super(context,att);
    }

    public OnlineISInstaTextView(Context context) {
        super(context);
    }

    @Override
    public OnlineListLabelView createListLabelView() {
        return new OnlineISListLabelView(getContext());
    }
}
