/*
 * Checks that choices made in SquareBgGroupBarNewView reach its BgGroupClickListener. The none
 * cell in the blur panel reports onBlurNone. After switching to the background panel, clicking the
 * cell labelled C2 hands over a black ColorRes and turns on the bar's use-background status. Cells
 * are found by their label text with findText, and the click goes to the nearest ancestor that has
 * a click listener.
 */
package com.syneno.photoeffect.square.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.resource.ColorRes;
import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareBgGroupBarNewViewTest {
    /**
     * These are one-element arrays so the anonymous listener can write into them while the fields
     * stay final.
     */
    private final WBRes[] chosen = new WBRes[1];
    private final boolean[] blurNone = new boolean[1];

    @Test
    public void backgroundColourAndBlurChoicesReachTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is built with a null attribute set, as it would be from code rather than XML.
        SquareBgGroupBarNewView bar = new SquareBgGroupBarNewView(activity, null);
        bar.setOnBgGroupClickedListener(new SquareBgGroupBarNewView.BgGroupClickListener() {
            public void onShadowSelected() { }
            public void onBlurProgress(int progress) { }
            public void onBgSelected(WBRes res) { chosen[0] = res; }
            public void onBlurNone() { blurNone[0] = true; }
            public void onMosicaNone() { }
            public void onMosicaSelected() { }
            public void onCancel() { }
            public void onSure() { }
        });
        // The blur panel opens first; its "none" cell asks for no blur.
        bar.findViewById(R.id.rl_none).performClick();
        assertTrue(blurNone[0]);

        // The background panel lists white (C1) and black (C2) before the groups.
        bar.findViewById(R.id.fl_bg).performClick();
        // The label TextView itself may not be clickable, so the click is sent to the closest
        // ancestor that has a listener, which is the colour cell.
        clickableAncestor(findText(bar, "C2")).performClick();
        assertEquals(Color.BLACK, ((ColorRes) chosen[0]).getColor());
        assertTrue(bar.getUseBgStatus());
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose text matches exactly,
     * or null if none does. contentEquals compares the string with the view's CharSequence
     * directly.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs the parent chain until it reaches a view with at least one OnClickListener and
     * returns that view. If the starting view has a listener, it is returned as is.
     */
    private static View clickableAncestor(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
}
