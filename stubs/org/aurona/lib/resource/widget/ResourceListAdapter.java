// Stand-in for the maker's resource list adapter: one icon (and optional name) cell per WBRes.
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBRes;

public class ResourceListAdapter extends BaseAdapter {
    private final Context context;
    private WBRes[] resources;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private int itemWidth = 60, imageWidth = 50, imageHeight = 50;
    private boolean showName;
    private int textSize = 12;
    private int selectedPosition = -1;
    private int borderColor = Color.rgb(255, 160, 0);
    private float borderWidth = 2f;
    private int textColor = Color.DKGRAY;
    private boolean roundImage;
    private float cornerRadius;

    public ResourceListAdapter(Context context, WBRes[] resources) {
        this.context = context;
        this.resources = resources == null ? new WBRes[0] : resources;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    public void setImageLayout(int itemWidth, int imageWidth, int imageHeight) {
        this.itemWidth = itemWidth;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setItemAndImageSize(int itemWidth, int imageWidth, int imageHeight) {
        setImageLayout(itemWidth, imageWidth, imageHeight);
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setItemWidth(int itemWidth) { this.itemWidth = itemWidth; }
    public void setShowName(boolean showName) { this.showName = showName; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public void setBorderColor(int borderColor) { this.borderColor = borderColor; }
    public void setBorderWidth(float borderWidth) { this.borderWidth = borderWidth; }
    public void setTextColor(int textColor) { this.textColor = textColor; }

    /** Rounds the icons' corners by radius (dp); a radius past half the icon makes it round. */
    public void setImageCornerRadius(boolean round, float radius) {
        roundImage = round;
        cornerRadius = radius;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) { setSelectedPosition(position); }
    public int getSelectedPosition() { return selectedPosition; }

    @Override
    public int getCount() { return resources.length; }

    @Override
    public Object getItem(int position) { return resources[position]; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WBRes res = resources[position];
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new ViewGroup.LayoutParams(dp(itemWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (res instanceof WBColorRes) {
            image.setBackgroundColor(((WBColorRes) res).getColorValue());
        } else {
            Bitmap icon = res.getIconBitmap();
            if (icon != null) icons.add(icon);
            if (roundImage && icon != null) {
                android.support.v4.graphics.drawable.RoundedBitmapDrawable rounded =
                        android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), icon);
                rounded.setCornerRadius(Math.min(cornerRadius, Math.min(icon.getWidth(), icon.getHeight()) / 2f));
                image.setImageDrawable(rounded);
            } else {
                image.setImageBitmap(icon);
            }
        }
        if (position == selectedPosition) {
            cell.setBackgroundColor(borderColor);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, context.getResources().getDisplayMetrics());
            cell.setPadding(pad, pad, pad, pad);
        }
        cell.addView(image, new LinearLayout.LayoutParams(dp(imageWidth), dp(imageHeight)));
        if (showName || res.getIsShowText()) {
            TextView name = new TextView(context);
            name.setTextColor(textColor);
            name.setTextSize(textSize);
            name.setGravity(Gravity.CENTER);
            name.setText(res.getShowText() != null ? res.getShowText() : res.getName());
            cell.addView(name);
        }
        return cell;
    }

    /** Frees the icons made so far. */
    public void clear() {
        for (Bitmap b : icons) {
            if (b != null && !b.isRecycled()) b.recycle();
        }
        icons.clear();
    }

    public void dispose() { clear(); }
}
