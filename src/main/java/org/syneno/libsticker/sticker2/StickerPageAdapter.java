/*
 * Serves one page per StickerMode, in enum order, to a ViewPager. Each page is a five-column grid
 * whose cells show the icons of that mode's cached sticker set, and every tap is passed on to one
 * shared listener. The grid itself is the page object, and its tag carries the mode.
 */
package org.syneno.libsticker.sticker2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.aurona.lib.display.DisplayUtil;

/**
 * One page per sticker set: a grid of the set's icons. Each grid carries its StickerMode as its
 * tag, so a tap tells which set and which sticker was chosen.
 */
public class StickerPageAdapter extends PagerAdapter {
    private final Context context;
    private final StickerModeManager.StickerMode[] modes = StickerModeManager.StickerMode.values();
    /**
     * Read at tap time, so it may be set after the pages already exist.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public StickerPageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return modes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final StickerModeManager manager = StickerModeManager.getManager(context, modes[position]);
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        // The position alone repeats on every page, so the listener reads parent.getTag() to learn
        // which set was tapped.
        grid.setTag(modes[position]);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return manager.getCount();
            }

            @Override
            public Object getItem(int i) {
                return manager.getRes(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView icon = new ImageView(context);
                // Each cell is 56dp on a side, converted to pixels.
                int side = DisplayUtil.dip2px(context, 56);
                icon.setLayoutParams(new AdapterView.LayoutParams(side, side));
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setImageBitmap(manager.getRes(i).getIconBitmap());
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The grid is forwarded as the parent, so its mode tag reaches the listener.
                if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, i, id);
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the grid that instantiateItem added, so removing it undoes that call.
        container.removeView((View) object);
    }
}
