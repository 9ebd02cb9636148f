/*
 * Builds a fixed list of two-colour gradient resources once, when constructed, and hands them out
 * as a whole or by index. Each entry takes its colour pair from the table, a name numbered from 1
 * and the given context. getAllRes returns the list itself, so a caller that changes it changes
 * the manager's list.
 */
package org.syneno.libsquare.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libsquare.manager.res.GradientRes;

/**
 * The gradient backgrounds of the square editor's gradient bar.
 */
public class GradientManager {
    private static final int[][] COLORS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFFCCB90, 0xFFD57EEB}, {0xFF43E97B, 0xFF38F9D7}, {0xFFFA709A, 0xFFFEE140},
            {0xFF30CFD0, 0xFF330867}, {0xFF000000, 0xFFFFFFFF}};

    private final List<WBRes> items = new ArrayList<WBRes>();

    public GradientManager(Context context) {
        for (int i = 0; i < COLORS.length; i++) {
            // Even positions start at orientation 0 (top to bottom) and odd ones at 7 (top-left to
            // bottom-right); index 3 gets 7.
            GradientRes res = new GradientRes(COLORS[i], i % 2 == 0 ? 0 : 7);
            res.setContext(context);
            // Numbering starts at 1, so index 0 is named "gradient1".
            res.setName("gradient" + (i + 1));
            items.add(res);
        }
    }

    public List<WBRes> getAllRes() {
        return items;
    }

    /** The gradient at index, or null past the list. */
    public WBRes getRes(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
