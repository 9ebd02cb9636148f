/*
 * Feeds the horizontal strip of sticker categories from a StickerManager. Each row shows the
 * category icon and name, a "new" badge, and a lock badge, and the row at selectedIndex gets a
 * light background. Every holder created is kept in holders. setSelectedIndex recycles all their
 * icon bitmaps before notifyDataSetChanged, so the following getView calls load the icons again.
 * VerStickerView uses the position helpers here to move between strip positions and pager pages.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.SnapPrefUtil;
import org.syneno.libsticker.constant.SPConst1;

public class StickerGroupAdapter extends BaseAdapter {
    private StickerManager manager;
    private Context context;
    private int selectedIndex = 0;
    private List<ViewHolder> holders;
    VerStickerView view;

    public StickerGroupAdapter(Context context, VerStickerView view, StickerManager manager) {
        this.manager = manager;
        holders = new ArrayList<ViewHolder>();
        this.context = context;
        this.view = view;
    }

    // first item shown on the given page of the category
    public int calcScrollPosition(StickerCategory category, int index) {
        // Page numbers count from 0 across all categories. A category starting at page 3 viewed at
        // page 5 gives (5-3)*2*4 = 16, so each page moves the start by 8 items.
        return (index - category.getStartPage()) * 2 * 4;
    }

    /**
     * A null or empty name returns -1 without asking the manager.
     */
    public int findGroupIndex(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        return manager.findGroupIndex(name);
    }

    public StickerCategory getGroup(int position) {
        return manager != null ? manager.getCategory(position) : null;
    }

    public void releaseHolders() {
        for (ViewHolder holder : holders) {
            holder.recycle();
        }
        holders.clear();
    }

    /**
     * Changing the selection invalidates every tracked icon bitmap, not just the two rows whose
     * highlight changes.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        releaseHolders();
        notifyDataSetChanged();
    }

    public int toGroupPosition(int position) {
        return manager.toGroupPosition(position);
    }

    @Override
    public int getCount() {
        return manager != null ? manager.getCategoryCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A reused row frees the icon bitmap of the category it showed before getting the new one.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.view_sticker_group_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(org.syneno.bcollage.R.id.sticker_item_image);
            holder.nameText = (TextView) v.findViewById(org.syneno.bcollage.R.id.sticker_item_text);
            holder.newBadge = (ImageView) v.findViewById(org.syneno.bcollage.R.id.img_sticker_new);
            holder.lockBadge = (ImageView) v.findViewById(org.syneno.bcollage.R.id.img_sticker_lock);
            holder.layout = v.findViewById(org.syneno.bcollage.R.id.sticker_item_layout);
            v.setTag(holder);
            holders.add(holder);
        } else {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.recycle();
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        if (selectedIndex == position) {
            holder.layout.setBackgroundColor(0xfff1f1f1);
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(com.calnevio.scences.R.color.transparent));
        }

        if (manager != null) {
            // loadIcon receives both the icon view and the new badge, and its returned bitmap is
            // set on the icon.
            holder.icon.setImageBitmap(manager.getCategory(position).loadIcon(holder.icon, holder.newBadge));
            holder.nameText.setText(manager.getCategory(position).getName());
        }

        if (manager.getCategory(position).isNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // The lock badge shows only for a locked category with no stored membership value under
        // its name. Once a value exists, the lock stays hidden.
        if (manager.getCategory(position).isLocked() && SnapPrefUtil.getValue(context, SPConst1.SP_MEMBERSHOP, manager.getCategory(position).getName()) == null) {
            holder.lockBadge.setVisibility(View.VISIBLE);
        } else {
            holder.lockBadge.setVisibility(View.GONE);
        }

        return v;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView newBadge;
        public ImageView lockBadge;
        public View layout;

        /**
         * Detaches the view from its bitmap before recycling it, so the view never draws a
         * recycled bitmap. The drawable is assumed to be a BitmapDrawable.
         */
        private void recycleImage(ImageView iv) {
            if (iv != null) {
                Drawable dd = iv.getDrawable();
                iv.setImageBitmap(null);
                if (dd != null) {
                    ((BitmapDrawable) dd).setCallback(null);
                    Bitmap bmp = ((BitmapDrawable) dd).getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }

        /**
         * Only the icon is recycled; the badge images are left alone.
         */
        public void recycle() {
            recycleImage(icon);
        }
    }
}
