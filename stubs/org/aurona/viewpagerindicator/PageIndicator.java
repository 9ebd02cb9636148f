// Stand-in for the maker's copy of the view-pager indicator interface.
package org.aurona.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
    void setCurrentItem(int item);
    void notifyDataSetChanged();
}
