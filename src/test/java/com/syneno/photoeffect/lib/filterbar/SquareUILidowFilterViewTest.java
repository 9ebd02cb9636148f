/*
 * Checks the filter toolbar's pick-and-like flow inside a plain Robolectric activity. Picking the
 * second Classic filter must report HUDSON through the listener. Pressing like must store that
 * filter in shared preferences. Opening Favourites must list a no-filter entry followed by the
 * liked one, and must collapse the Classic group.
 */
package com.syneno.photoeffect.lib.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.syneno.beauty.photoeffect.R;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.util.SnapPrefUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareUILidowFilterViewTest {

    @Test
    public void chosenFilterIsReportedAndALikedOneJoinsTheFavourites() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareUILidowFilterView view = new SquareUILidowFilterView(activity, 0);
        view.setFiterBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // A one-slot array lets the anonymous listener store the reported resource, since any
        // local it captures must be effectively final.
        final WBRes[] chosen = new WBRes[1];
        view.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.SquareUIToolBarListener() {
            public void onCancel() { }
            public void onFilterSelected(WBRes res, int index, String likeFilterNames) { chosen[0] = res; }
            public void onSure() { }
        });

        // Open the Classic group and pick its second filter.
        ((ViewGroup) view.findViewById(R.id.filter_group_classic)).getChildAt(0).performClick();
        // hrzlvFilter2 is the list that the Classic group shows. Its first child holds the filter
        // items, so child 1 is the second filter.
        WBHorizontalListView classic = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter2);
        ((ViewGroup) classic.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(GPUFilterType.HUDSON, ((FilterRes) chosen[0]).getFilterType());

        // Like writes one comma-separated entry under key IsFilterLike in the FilterLike
        // preferences. Here the entry holds the filter's name, its type and its icon asset path.
        view.findViewById(R.id.btn_filter_like).performClick();
        assertEquals("Hudson,HUDSON,filter/hudson.png",
                SnapPrefUtil.getString(activity, "FilterLike", "IsFilterLike"));

        // Favourites: "no filter" first, then the liked one; Classic closes.
        ExpandableLayout favourites = (ExpandableLayout) view.findViewById(R.id.filter_group_favorite);
        favourites.getChildAt(0).performClick();
        WBHorizontalListView favouriteList = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter0);
        // A count of 2 shows that the like added exactly one entry after the fixed first item.
        assertEquals(2, favouriteList.getAdapter().getCount());
        FilterRes liked = (FilterRes) favouriteList.getAdapter().getItem(1);
        assertEquals(GPUFilterType.HUDSON, liked.getFilterType());
        assertTrue(liked.isLiked());
        assertTrue(favourites.isExpanded());
        // Expanding Favourites collapsed the Classic group that was open before it.
        assertEquals(false, ((ExpandableLayout) view.findViewById(R.id.filter_group_classic)).isExpanded());
    }
}
