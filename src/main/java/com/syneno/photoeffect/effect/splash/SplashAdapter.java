/*
 * Holds splash entries in a list that only grows and builds a 64 dp square, centre-cropped
 * ImageView for each, reusing an ImageView passed in as convertView. Online entries take their
 * picture from OnlineImageLoader, first the value loadImage returns and then the one its callback
 * delivers; other entries are read from assets by their image path. selectedPosition, set from
 * outside, picks the cell with the orange background.
 */
package com.syneno.photoeffect.effect.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.onlineImage.OnlineImageLoader;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of splash shapes, each shown by its list picture; the selected one is framed.
 */
public class SplashAdapter extends BaseAdapter {
    private final Context context;
    private final List<SplashEntity> entries = new ArrayList<SplashEntity>();
    private final OnlineImageLoader imageLoader = new OnlineImageLoader();
    /**
     * Starts at -1, which matches no position, so no cell is framed until a selection is set.
     */
    private int selectedPosition = -1;

    public SplashAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends; entries already present stay, and an entry added twice is shown twice.
     */
    public void addEntries(List<SplashEntity> items) {
        entries.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /** The entry, or null for a position outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every property below is set again on each call, so a reused view keeps nothing of the
        // entry it showed before.
        final ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = DisplayUtil.dip2px(context, 64);
        int pad = DisplayUtil.dip2px(context, 3);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(position == selectedPosition ? Color.rgb(255, 160, 0) : Color.TRANSPARENT);
        final SplashEntity entry = entries.get(position);
        // The tag records which entry the view shows now; the callback compares it, so a picture
        // that arrives after the view was reused for another entry is dropped.
        view.setTag(entry);
        if (entry.getIconType() == WBRes.LocationType.ONLINE) {
            Bitmap cached = imageLoader.loadImage(context, entry.getImage(), new OnlineImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    if (view.getTag() == entry) {
                        view.setImageBitmap(bitmap);
                    }
                }

                // On failure the view keeps the picture it was given when loadImage returned.
                @Override
                public void onImageLoadFailed(Exception e) {
                }
            });
            view.setImageBitmap(cached);
        } else {
            view.setImageBitmap(BitmapLoader.loadFromAssets(context.getResources(), entry.getImage()));
        }
        return view;
    }
}
