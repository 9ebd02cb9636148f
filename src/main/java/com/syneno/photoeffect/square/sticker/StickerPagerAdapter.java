/*
 * Turns the pages of a StickerProvider for one sticker type into StickerGridFragment pages. The
 * provider is created lazily by whichever of getCount, getItem or getPageTitle runs first. It
 * supplies the page count and the tab titles. setListener must be called before pages are built,
 * because each fragment receives the listener only once, when getItem creates it.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    protected Context context;

    protected int stickerType = 0;

    StickerProvider stickerProvider;

    /**
     * Holds the last fragment built by getItem, which need not be the page on screen.
     * refreshFragment releases only that fragment's adapter.
     */
    StickerGridFragment currentFragment;

    StickerGridFragment.OnStickerClickListener listener;

    public StickerPagerAdapter(FragmentManager fm, Context context, int type) {
        super(fm);
        this.context = context;
        stickerType = type;
    }

    public void refreshFragment()
    {
        if (currentFragment != null)
        {
            currentFragment.releaseAdapter();
        }
    }

    public void setListener(StickerGridFragment.OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (stickerProvider == null) {
            stickerProvider = new StickerProvider(context, stickerType);
        }
        return stickerProvider.getPageCount();
    }

    @Override
    public Fragment getItem(int pos) {
        if (stickerProvider == null) {
            stickerProvider = new StickerProvider(context, stickerType);
        }
        currentFragment = new StickerGridFragment();
        // The fragment gets the type and page index rather than the provider, and looks up its
        // stickers from these.
        currentFragment.setIndexes(stickerType, pos);
        currentFragment.setOnStickerClickListener(listener);
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (stickerProvider == null) {
            stickerProvider = new StickerProvider(context, stickerType);
        }
        return stickerProvider.getGroupName(position);
    }
}
