/*
 * Backs a list of gradient cells: the list it is given is only read, and getView shows each
 * entry's gradient drawable in a square image cell. getItem and getItemRes answer null for
 * positions outside the list, while getView expects a valid position.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libsquare.manager.res.GradientRes;

/**
 * One square cell per gradient of the gradient bar.
 */
public class GradientListAdapter extends BaseAdapter {
    private final Context context;
    private final List<WBRes> items;

    public GradientListAdapter(Context context, List<WBRes> items) {
        this.context = context;
        this.items = items;
    }

    /** The gradient at position, or null past the list. */
    public WBRes getItemRes(int position) {
        // The bounds and null checks let callers probe any position; for example, position 3 of a
        // 3-item list gives null rather than throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = new ImageView(context);
        // The 50dp side is converted to pixels with the screen density, so density 2 gives 100 px;
        // the cast truncates any fraction.
        int side = (int) (50 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new ViewGroup.LayoutParams(side, side));
        cell.setPadding(4, 4, 4, 4);
        // Every item must be a GradientRes here, or the cast throws ClassCastException.
        cell.setImageDrawable(((GradientRes) items.get(position)).getGradientDrawable());
        return cell;
    }
}
