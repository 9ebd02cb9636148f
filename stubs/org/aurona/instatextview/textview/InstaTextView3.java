// Stand-in for the maker's text library: the third text view kind, which keeps its own typeface list.
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.List;

public class InstaTextView3 extends InstaTextView {
    private static List<Typeface> tfList;

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
