/*
 * Turns a list of gradient resources into list cells, building each cell anew on every getView
 * call without reusing convertView: a 50 dp square icon of the gradient, then a centred label when
 * the resource asks for one.
 */
package org.syneno.bcollage.widget.gradient;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.syneno.bcollage.resource.background.GradientBackgroundRes;

/**
 * One cell per gradient: the gradient drawn as the icon, and its label when it has one.
 */
public class GradientAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list; every element must be a GradientBackgroundRes, or getView fails on the cast.
     */
    private final List items;

    public GradientAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no items.
        return items == null ? 0 : items.size();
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
        GradientBackgroundRes res = (GradientBackgroundRes) items.get(position);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(res.getGradientDrawable());
        // 50 dp in pixels, truncated: at density 2.0 this is 100, at 1.5 it is 75.
        int side = (int) (50 * context.getResources().getDisplayMetrics().density);
        cell.addView(icon, new LinearLayout.LayoutParams(side, side));
        if (res.getIsShowText()) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(res.getShowText());
            cell.addView(label);
        }
        return cell;
    }
}
