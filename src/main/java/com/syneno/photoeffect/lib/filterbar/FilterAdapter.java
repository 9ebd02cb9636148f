/*
 * Supplies the cells of a filter list, one per FilterRes: each call builds a new vertical
 * LinearLayout with a square preview image and a label. Preview bitmaps are taken from
 * FilterRes.getIconBitmap the first time a position is drawn and kept per position until release()
 * recycles them. setSelectedPosition repaints the list to move the highlight, and setEnabledAll
 * switches every cell's clickability at once through isEnabled.
 */
package com.syneno.photoeffect.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.util.DisplayUtil;

/**
 * The cells of one filter group: the filter's preview of the picture, its name, a mark when it
 * is liked, and a highlight on the chosen one.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final FilterRes[] filters;
    private final Bitmap[] icons;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean enabledAll = true;

    public FilterAdapter(Context context, FilterRes[] filters) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0 and icons has length 0 instead
        // of failing.
        this.filters = filters == null ? new FilterRes[0] : filters;
        this.icons = new Bitmap[this.filters.length];
    }

    /** Where the filter bar keeps its filter files on external storage. */
    public static String getFilterDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/SquareMakerFilter";
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setEnabledAll(boolean enabled) {
        // Covers all positions at once through isEnabled; unlike setSelectedPosition it does not
        // call notifyDataSetChanged.
        enabledAll = enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabledAll;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterRes res = filters[position];
        // convertView is ignored and a new cell is built on every call; the icons cache keeps
        // previews from being made again each time.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtil.dip2px(context, 2);
        cell.setPadding(pad, pad, pad, pad);
        cell.setBackgroundColor(position == selectedPosition ? Color.rgb(246, 203, 76) : Color.TRANSPARENT);
        // Makes the preview when it was never made or has been recycled, so drawing after
        // release() still shows pictures.
        if (icons[position] == null || icons[position].isRecycled()) {
            icons[position] = res.getIconBitmap();
        }
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageBitmap(icons[position]);
        int side = DisplayUtil.dip2px(context, 58);
        cell.addView(icon, new LinearLayout.LayoutParams(side, side));
        TextView name = new TextView(context);
        name.setTextSize(10);
        name.setGravity(Gravity.CENTER);
        // Liked filters get a heart and a space before their name.
        name.setText(res.isLiked() ? "\u2665 " + res.getShowText() : res.getShowText());
        cell.addView(name);
        return cell;
    }

    /** Frees the preview pictures. */
    public void release() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            // Slots are nulled after recycling so a later getView makes the preview again.
            icons[i] = null;
        }
    }
}
