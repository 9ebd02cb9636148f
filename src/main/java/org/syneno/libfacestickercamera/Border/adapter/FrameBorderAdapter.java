/*
 * Each icon is built once at the set dp size and reused when the grid recycles it. On every bind
 * it gets its resource's icon bitmap and a fresh click handler for that position. The adapter
 * keeps the list it was given, not a copy.
 */
package org.syneno.libfacestickercamera.Border.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderRes;

/**
 * The grid of border layouts in the border popup: one icon per layout; a tap reports its position.
 */
public class FrameBorderAdapter extends BaseAdapter {

    public interface FrameBorderChangeListener {
        void onBorderChanged(int position);
    }

    private final Context context;
    private final List<FSFrameBorderRes> borders;
    private FrameBorderChangeListener listener;
    /**
     * The defaults are in dp. setItemSize only affects icons created after the call, because
     * recycled icons keep the layout params they were made with.
     */
    private int itemWidth = 44;
    private int itemHeight = 44;

    public FrameBorderAdapter(Context context, List<FSFrameBorderRes> borders) {
        this.context = context;
        this.borders = borders;
    }

    /** Size of each icon, in dp. */
    public void setItemSize(int widthDp, int heightDp) {
        itemWidth = widthDp;
        itemHeight = heightDp;
    }

    public void setOnBorderChangeListener(FrameBorderChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks getItem or getView for a position.
        return borders == null ? 0 : borders.size();
    }

    @Override
    public Object getItem(int position) {
        return borders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view. The cast expects the grid to hand back only icons this adapter
        // created.
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            float density = context.getResources().getDisplayMetrics().density;
            icon = new ImageView(context);
            // Converts dp to pixels at creation; for example, 44 dp at density 3 gives 132 px.
            icon.setLayoutParams(new AbsListView.LayoutParams((int) (itemWidth * density), (int) (itemHeight * density)));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Bitmap bitmap = borders.get(position).getIconBitmap();
        icon.setImageBitmap(bitmap);
        // The handler is set again on every bind so that a recycled icon reports its new position
        // rather than the one it had before.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorderChanged(position);
                }
            }
        });
        return icon;
    }
}
