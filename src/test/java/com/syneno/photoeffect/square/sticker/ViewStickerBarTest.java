/*
 * Places a ViewStickerBar in an activity and taps its fifth group tab. The pager then has one page
 * whose grid holds five stickers. Tapping the second cell hands the listener a resource named
 * boy_002 whose bitmap is 64 px wide. findGrid locates the grid inside the pager.
 */
package com.syneno.photoeffect.square.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewStickerBarTest {
    /**
     * Set by the listener when a sticker is tapped, and read by the assertions afterwards.
     */
    private WBRes chosen;

    @Test
    public void groupTabPagesItsStickersAndATapHandsOneOver() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewStickerBar bar = new ViewStickerBar(activity, null);
        activity.setContentView(bar);
        bar.setStickerOnClickListener(new ViewStickerBar.OnStickerClickListener() {
            public void onStickerSelected(WBRes resource, String url) { chosen = resource; }
            public void onBackClick() { }
        });

        // Groups: emoji, heart, bigbang, style, boy, dog. The boy set fits on one page.
        WBHorizontalListView groups = (WBHorizontalListView) bar.findViewById(com.syneno.beauty.photoeffect.R.id.horizontalListView1);
        ((ViewGroup) groups.getChildAt(0)).getChildAt(4).performClick();
        // The tab click may post its paging work, so the looper is drained before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's id comes from the library's R class, not the app's R.
        ViewPager pager = (ViewPager) bar.findViewById(org.aurona.SysSnap.R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());

        GridView grid = findGrid(pager);
        assertEquals(5, grid.getAdapter().getCount());
        // Simulates a tap on position 1 (the second sticker) with id 1. AdapterView accepts a null
        // view and passes it on to the item listener.
        grid.performItemClick(null, 1, 1);
        assertEquals("boy_002", chosen.getName());
        Bitmap sticker = ((WBImageRes) chosen).getBitmap();
        assertEquals(64, sticker.getWidth());
    }

    /**
     * A depth-first search that returns the first GridView in the tree, or null if there is none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
