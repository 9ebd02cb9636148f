/*
 * Builds one FilterRes per GPUFilterType constant, in enum order, and shows them in a horizontal
 * list whose cells hold a filtered thumbnail above the constant's name. The list stays empty until
 * setFiterBitmap has run every filter over the given picture and attached the adapter, because
 * getCount answers zero while there are no thumbnails. A tap stores the position as the selection,
 * redraws the cells so the highlight moves, and passes the resource and its position to the
 * listener. release detaches the adapter and drops the thumbnails; a later setFiterBitmap fills
 * the list again.
 */
package com.syneno.photoeffect.effect.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.util.DisplayUtil;

/**
 * A row of the filters, each shown on a thumbnail of the picture. A tap reports the filter.
 */
public class PIPFilterView extends FrameLayout {

    /**
     * When this view calls onFilterChanged, orientation carries the number of filters and patch is
     * always "pip".
     */
    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterChanged(WBRes res, int index, int orientation, String patch);
    }

    private final WBHorizontalListView listView;
    private final FilterAdapter adapter = new FilterAdapter();
    /**
     * Built once from GPUFilterType.values(), so a list position equals the constant's ordinal.
     */
    private final FilterRes[] filters;
    /**
     * Parallel to filters: thumbnails[i] is the picture through filters[i]; null until
     * setFiterBitmap and again after release.
     */
    private Bitmap[] thumbnails;
    /**
     * Starts at 0, so the first filter is highlighted before any tap.
     */
    private int selected;
    private OnSquareUiFilterToolBarViewListener listener;

    public PIPFilterView(Context context, int style) {
        super(context);
        GPUFilterType[] types = GPUFilterType.values();
        filters = new FilterRes[types.length];
        for (int i = 0; i < types.length; i++) {
            filters[i] = new FilterRes();
            filters[i].setName(types[i].name());
            filters[i].setFilterType(types[i]);
        }
        listView = new WBHorizontalListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the refresh because getView reads it to choose which cell gets the
                // orange background.
                selected = position;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterChanged(filters[position], position, filters.length, "pip");
                }
            }
        });
    }

    /** The picture that the thumbnails show, each through its filter. */
    public void setFiterBitmap(Bitmap bitmap) {
        // A fresh array on each call, so a new picture replaces every thumbnail; the loop makes
        // one filter pass over the full picture per constant, all before the list is attached.
        thumbnails = new Bitmap[filters.length];
        for (int i = 0; i < filters.length; i++) {
            thumbnails[i] = AsyncGpuFliterUtil.filter(bitmap,
                    GPUFilterFactory.createFilterForType(getContext(), filters[i].getFilterType()));
        }
        // Attaching only after the array is full lets getCount report every filter at once;
        // attaching first would show no cells until a later refresh.
        listView.setAdapter(adapter);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Detaching empties the list so no cell is built from the thumbnails being dropped.
        listView.setAdapter(null);
        thumbnails = null;
    }

    private class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero while thumbnails is null, so getView is never asked to index a missing array.
            return thumbnails == null ? 0 : filters.length;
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
            Context context = getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = DisplayUtil.dip2px(context, 2);
            cell.setPadding(pad, pad, pad, pad);
            cell.setBackgroundColor(position == selected ? Color.rgb(255, 136, 34) : Color.TRANSPARENT);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(thumbnails[position]);
            int side = DisplayUtil.dip2px(context, 52);
            cell.addView(icon, new LinearLayout.LayoutParams(side, side));
            TextView name = new TextView(context);
            name.setText(filters[position].getName());
            name.setTextSize(9);
            name.setSingleLine();
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.rgb(51, 51, 51));
            cell.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return cell;
        }
    }
}
