/*
 * Wraps each ARGB value of COLORS in a WBColorRes at construction and serves the resulting list by
 * index.
 */
package org.syneno.bcollage.resource.background;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBRes;

/** The plain colour backgrounds, white first. */
public class BackgroundResManager {
    /**
     * Opaque ARGB values (alpha ff), in list order.
     */
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047,
            0xff1e88e5, 0xff8e24aa, 0xfff48fb1, 0xff80deea};
    private final List<WBRes> colors = new ArrayList<WBRes>();

    public BackgroundResManager() {
        for (int i = 0; i < COLORS.length; i++) {
            WBColorRes res = new WBColorRes();
            // Names follow the array position, so the third colour is color_2.
            res.setName("color_" + i);
            res.setColorValue(COLORS[i]);
            colors.add(res);
        }
    }

    public int getCount() {
        return colors.size();
    }

    public WBRes getRes(int index) {
        return colors.get(index);
    }
}
