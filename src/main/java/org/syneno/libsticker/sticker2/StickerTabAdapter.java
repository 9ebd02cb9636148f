/*
 * Supplies one tab per StickerMode, in enum order, showing the first icon of that mode's sticker
 * set. The selected tab gets a light gray background. setSelectedPosition moves the highlight and
 * redraws the strip.
 */
package org.syneno.libsticker.sticker2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.aurona.lib.display.DisplayUtil;

/**
 * The tab strip of the sticker bar: one 90dp tab per sticker set, showing the set's first icon.
 */
public class StickerTabAdapter extends BaseAdapter {
    private final Context context;
    private final StickerModeManager.StickerMode[] modes = StickerModeManager.StickerMode.values();
    /**
     * Index into modes; the strip starts with the first tab selected.
     */
    private int selectedPosition = 0;

    public StickerTabAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Refreshes every tab, so the old highlight clears as the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modes.length;
    }

    @Override
    public Object getItem(int position) {
        return modes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tab = new ImageView(context);
        int width = DisplayUtil.dip2px(context, 90);
        tab.setLayoutParams(new ViewGroup.LayoutParams(width, DisplayUtil.dip2px(context, 44)));
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The first call for a mode builds its set from the assets.
        StickerModeManager manager = StickerModeManager.getManager(context, modes[position]);
        // An empty set gives a tab with no picture instead of failing on getRes(0).
        if (manager.getCount() > 0) {
            tab.setImageBitmap(manager.getRes(0).getIconBitmap());
        }
        tab.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return tab;
    }
}
