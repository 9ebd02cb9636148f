package com.syneno.photoeffect.stickervertical;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

/**
 * Moves a ViewPager to a page, either animated or at once, through a ViewPagerScroller put in
 * place of the pager's own scroller.
 */
public class ViewPagerHelper {
    private final ViewPager viewPager;
    private ViewPagerScroller scroller;

    public ViewPagerHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void scrollTo(int page, boolean smooth) {
        if (scroller != null) {
            scroller.setNoDuration(!smooth);
        }
        viewPager.setCurrentItem(page, smooth);
    }
}
