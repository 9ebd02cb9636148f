/*
 * Fills one grid page with square-height image cells, each showing a sticker's icon bitmap. The
 * adapter remembers every view it hands out so that release can recycle the bitmaps when the page
 * goes away.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;

/**
 * One page of the sticker panel's grid: up to PAGE_SIZE stickers of a group, from a given index.
 */
public class StickerGridPageAdapter extends BaseAdapter {
    /** Two rows of four. */
    public static final int PAGE_SIZE = 2 * 4;

    private final Context context;
    private final List<StickerCategory> items = new ArrayList<StickerCategory>();
    /**
     * Tracks every cell view given to the grid, so that release can reach views the grid no longer
     * holds.
     */
    private final List<ImageView> views = new ArrayList<ImageView>();

    public StickerGridPageAdapter(Context context) {
        this.context = context;
    }

    /** Shows the stickers of category from index start on. */
    public void setCategory(StickerCategory category, int start) {
        items.clear();
        List<StickerCategory> stickers = category.getStickers();
        // The lower bound is clamped to 0, but the upper bound still uses start. For example,
        // start 8 with 11 stickers takes indices 8 to 10, three cells; start -3 takes indices 0 to
        // 4.
        for (int i = Math.max(0, start); i < stickers.size() && i < start + PAGE_SIZE; i++) {
            items.add(stickers.get(i));
        }
        notifyDataSetChanged();
    }

    public StickerCategory getCategory(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            int size = DisplayUtil.dip2px(context, 64);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // A reused cell has its previous bitmap recycled before it shows the new one.
            recycle(view);
        }
        // Reused views come back through convertView, so this check keeps each view in the list
        // only once.
        if (!views.contains(view)) {
            views.add(view);
        }
        view.setImageBitmap(items.get(position).getIconBitmap());
        return view;
    }

    private static void recycle(ImageView view) {
        Drawable d = view.getDrawable();
        view.setImageBitmap(null);
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /** Frees the pictures that this page shows. */
    public void release() {
        // Recycles each tracked view's bitmap, then forgets the views; later getView calls start
        // tracking again.
        for (ImageView view : views) {
            recycle(view);
        }
        views.clear();
    }
}
