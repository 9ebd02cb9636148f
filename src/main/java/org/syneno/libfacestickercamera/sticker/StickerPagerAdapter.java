/*
 * Pages a fixed list of prebuilt grid views in a ViewPager. For a position, the stored view is
 * added to the container when the page is instantiated and removed when it is destroyed, so each
 * page's object is the view itself. After any instantiation, the next count query calls
 * notifyDataSetChanged once.
 */
package org.syneno.libfacestickercamera.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.syneno.libfacestickercamera.view.GridViewWithFooterView;

public class StickerPagerAdapter extends PagerAdapter {

    private List<StickerAdapter2> sections;
    private List<GridViewWithFooterView> pages;
    private boolean needsRefresh = false;

    public StickerPagerAdapter(Context context, List<GridViewWithFooterView> pageList, List<StickerAdapter2> sectionList) {
        pages = pageList;
        sections = sectionList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // refresh once after a page has been instantiated
        if (needsRefresh) {
            needsRefresh = false;
            notifyDataSetChanged();
        }
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        needsRefresh = true;
        GridViewWithFooterView view = pages.get(position);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }


}
