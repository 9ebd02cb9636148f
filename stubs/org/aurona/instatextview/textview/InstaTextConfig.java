// Stand-in for the maker's text library set-up: gives the text views the fonts of the font list, unless a screen gave its own.
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instatextview.font.res.TypefaceCreator;

public class InstaTextConfig {
    public static void init(Context context) {
        if (InstaTextView.getTfList() != null && !InstaTextView.getTfList().isEmpty()) {
            return;
        }
        TypefaceCreator fonts = new TypefaceCreator(context);
        List<Typeface> list = new ArrayList<Typeface>();
        for (int i = 0; i < fonts.getCount(); i++) {
            Typeface tf = fonts.getItem(i).getTypeface(context);
            if (tf != null) {
                list.add(tf);
            }
        }
        InstaTextView.setTfList(list);
    }
}
