/*
 * Backs a horizontal image list of BlendItem rows, where each row shows the item's name and icon
 * bitmap and a mask view marks the selected position. getView inflates a row layout once and
 * caches its child views in a BlendImageHolder stored as the view tag. When a view is reused, the
 * holder clears the old text and recycles the old icon bitmap before the new item is bound.
 * addItems appends and refreshes, but setSelected only stores the position, so the caller must
 * call notifyDataSetChanged to repaint the mask.
 */
package com.syneno.photoeffect.widget.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class BlendImageAdapter extends BaseAdapter {

    private Context context;
    private List<BlendItem> items;

    /**
     * Gains one entry for each row view that getView inflates; reused views add nothing.
     */
    private List<BlendImageAdapter.BlendImageHolder> holders = new ArrayList<BlendImageAdapter.BlendImageHolder>();
    /**
     * -1 matches no position, since positions start at 0, so no row shows the mask until
     * setSelected is called.
     */
    private int selectedPosition = -1;

    public static class BlendImageHolder {

        public TextView nameView;

        public ImageView iconView;
        public View maskView;
        public ImageView newIcon;

        /**
         * The drawable is read before the view is cleared so its bitmap can still be reached.
         * Clearing the view first keeps it from drawing a recycled bitmap, and the isRecycled
         * check makes a second call harmless.
         */
        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable bmpDraw = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (bmpDraw != null) {
                    BitmapDrawable drawable = (BitmapDrawable) bmpDraw;
                    drawable.setCallback(null);
                    Bitmap bmp = drawable.getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }

        /**
         * Runs when a row view is reused, so the text and bitmap from its previous position do not
         * linger.
         */
        public void recycle() {
            nameView.setText("");
            recycleImage(iconView);
        }
    }

    public BlendImageAdapter(Context context) {
        items = new ArrayList<BlendItem>();
        this.context = context;
    }

    public List<BlendItem> getItems() {
        return items;
    }

    public void setSelected(int position) {
        selectedPosition = position;
    }


    public void addItems(List<BlendItem> itemList) {
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlendImageAdapter.BlendImageHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout) inflater.inflate(
                    R.layout.scroll_bar_layer_item, null);
            holder = new BlendImageAdapter.BlendImageHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.layer_item_text);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.layer_item_image);
            holder.newIcon = (ImageView) convertView
                    .findViewById(R.id.layer_item_new);
            holder.maskView = convertView
                    .findViewById(R.id.layer_item_mask);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (BlendImageAdapter.BlendImageHolder) convertView.getTag();
            holder.recycle();
        }

        if (items != null) {
            BlendItem item = items.get(position);
            holder.nameView.setText(item.getName());

            holder.iconView.setImageBitmap(item.getIconBitmap());
        }

        // A reused view may still show the mask from an earlier selected position, so the mask is
        // hidden first. For example, a view that showed position 2 while it was selected comes
        // back unmasked when it is reused for position 7.
        if(holder.maskView.getVisibility() == View.VISIBLE){
            holder.maskView.setVisibility(View.GONE);
        }
        if (position == selectedPosition) {
            holder.maskView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
