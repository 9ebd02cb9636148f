/*
 * Builds a fixed list of eight gradient resources at construction, named gradient1 to gradient8 in
 * table order and labelled G1 to G8 in white; showText only sets whether each label is shown, the
 * label text is set either way.
 */
package org.syneno.bcollage.widget.gradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;

/**
 * The gradient backgrounds offered in the background groups, top-left to bottom-right.
 */
public class GradientResourceList {
    private static final int[][] COLORS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFFCCB90, 0xFFD57EEB}, {0xFF43E97B, 0xFF38F9D7}, {0xFFFA709A, 0xFFFEE140},
            {0xFF30CFD0, 0xFF330867}, {0xFF000000, 0xFFFFFFFF}};

    /**
     * Filled once in the constructor; getItems hands out this list itself, so changes made by a
     * caller show in later calls.
     */
    private final List<WBRes> items = new ArrayList<WBRes>();

    /** showText: whether each item carries a label ("G1", "G2", ...) to show under its icon. */
    public GradientResourceList(Context context, boolean showText) {
        for (int i = 0; i < COLORS.length; i++) {
            GradientBackgroundRes res = new GradientBackgroundRes();
            res.setContext(context);
            res.setName("gradient" + (i + 1));
            res.setColors(COLORS[i]);
            res.setOrientation(GradientDrawable.Orientation.TL_BR);
            res.setShowText("G" + (i + 1));
            res.setIsShowText(showText);
            res.setTextColor(Color.WHITE);
            items.add(res);
        }
    }

    public List<WBRes> getItems() {
        return items;
    }
}
