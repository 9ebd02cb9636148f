/*
 * Shows a list of media items as square grid cells, sized so that the given number of columns
 * fills the grid's width. Recycled image views are reused and reset for their new item: the camera
 * item gets a centred camera icon, any other item a center-cropped thumbnail loaded through the
 * media cache at the cell size.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.MediaCacheManager;

/**
 * The picture grid's adapter: one square cell per item, the camera item as a camera tile.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    /** The kinds of cell and ad view in the picker. */
    public static class ViewType {
        /**
         * PhotoGridFragment compares its adType argument with BANNER_AD_VIEW_TYPE to decide
         * whether the ad view goes above its grid.
         */
        public static final int PHOTO_VIEW_TYPE = 0;
        public static final int BANNER_AD_VIEW_TYPE = 1;
        public static final int SMALL_AD_VIEW_TYPE = 2;
        public static final int BIG_AD_VIEW_TYPE = 3;
    }

    private final Context context;
    private final int columns;
    private List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();

    public PhotoGalleryAdapter(Context context, int columns) {
        this.context = context;
        // At least 1, since getView divides the width by it.
        this.columns = Math.max(columns, 1);
    }

    public void setItems(List<ImageMediaItem> items) {
        // The caller's list is kept, not copied, and null becomes an empty list.
        this.items = items == null ? new ArrayList<ImageMediaItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageMediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: a grid 1080 px wide with 4 columns gives 270 px cells; before the grid has a
        // width, the screen width is used instead.
        int size = (parent.getWidth() > 0 ? parent.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels) / columns;
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(Color.LTGRAY);
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageMediaItem item = items.get(position);
        if (item.isCameraItem()) {
            cell.setTag(null);
            // The scale type is set on each branch because a recycled cell may last have shown the
            // other kind of item.
            cell.setScaleType(ImageView.ScaleType.CENTER);
            cell.setImageResource(org.syneno.libadphotoselect.R.drawable.ps_ic_camera);
        } else {
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MediaCacheManager.loadThumbnail(cell, item.getPath(), size);
        }
        return cell;
    }
}
