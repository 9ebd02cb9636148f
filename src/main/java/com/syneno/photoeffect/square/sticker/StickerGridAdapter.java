/*
 * Shows one page of sticker resources for a group as a grid of small thumbnails decoded from
 * assets. setContext must run before loadPage or getView, because it supplies the Context they use
 * and sets itemHeight. loadPage appends up to ten resources from a StickerResourceProvider2 to
 * items, and getView decodes a bitmap for each StickerImageRes row. Every ViewHolder that is
 * created is also kept in holders, so release can recycle all thumbnails still held by the grid.
 * After release, items is null and getCount reports 0.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syneno.beauty.photoeffect.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.view.image.BorderImageView;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private List<WBRes> items = new ArrayList<WBRes>();
    private int pageSize = 10;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    /**
     * Reads the image bounds first, then decodes it with an inSampleSize chosen from its width
     * against itemHeight. The stream is closed only on success, and any exception is printed and
     * yields null, so callers must accept a null bitmap.
     */
    public Bitmap loadBitmapFromAssets(Context context, String imgUrl,
                                       int itemHeight) {
        Bitmap tempBmp = null;
        try {
            if (imgUrl != null) {
                InputStream is = context.getResources().getAssets()
                        .open(imgUrl);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                options.inJustDecodeBounds = false;
                // Only the sampling target is capped at 80 px; the row height set from itemHeight
                // in getView is not.
                if (itemHeight > 80) {
                    itemHeight = 80;
                }
                // Integer division rounds the factor down, which can leave the decoded width above
                // itemHeight. That case is retested against a target 10 px smaller: width 300
                // gives 300/80 = 3, 300/3 = 100 > 80, so the factor becomes 300/70 = 4.
                int sampleRate = options.outWidth / itemHeight;
                if (options.outWidth * 1.0f / (sampleRate * 1.0f) > itemHeight) {
                    sampleRate = options.outWidth / (itemHeight - 10);
                }
                // An image narrower than itemHeight gives a factor of 0, which is raised to 1 so
                // the image is decoded at full size.
                options.inSampleSize = sampleRate > 0 ? sampleRate : 1;
                // RGB_565 uses two bytes per pixel and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                tempBmp = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempBmp;
    }

    /**
     * Drops the data and recycles every thumbnail held by a tracked holder. Each ImageView is
     * cleared before its bitmap is recycled, so nothing draws a recycled bitmap.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.image.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    /**
     * Creates the provider on first use and copies the slice [10*pageIndex, 10*pageIndex+10) that
     * exists in the group: page 2 of a 25-item group adds items 20 to 24. Items are appended, so a
     * second call adds to the current page instead of replacing it.
     */
    public void loadPage(int pageIndex, int groupIndex) {
        if (provider == null) {
            provider = new StickerProvider(context);
        }
        StickerResourceProvider2 resProvider = provider.createPage(-1,
                groupIndex);
        if (resProvider != null) {
            pageSize = 10;
            int startIndex = pageSize * pageIndex;
            int endIndex = startIndex + pageSize;
            for (int i = startIndex; i < endIndex; i++) {
                if (i < resProvider.getCount()) {
                    WBRes wbRes = resProvider.getRes(i);
                    items.add(wbRes);
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
        // Thumbnail row height in pixels for 55 dp on this screen.
        itemHeight = DisplayUtil.dpToPx(context, 55.0F);
    }

    @Override
    public int getCount() {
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

    int itemHeight;
    StickerProvider provider;

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A fresh row is inflated and its holder is registered for release. A recycled row first
        // gives up the bitmap of the item it showed before.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.view_collage_icon_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (BorderImageView) v
                    .findViewById(org.aurona.SysSnap.R.id.img_icon);
            holder.frame = v.findViewById(org.aurona.lib.R.id.FrameLayout1);
            v.setTag(holder);
            holders.add(holder);
        } else {
            ViewHolder holder = (ViewHolder) v.getTag();

            holder.image.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        WBRes res = items.get(position);
        // Only StickerImageRes rows get a thumbnail. Rows for any other WBRes type stay blank
        // because the reused holder was already cleared.
        if (res instanceof StickerImageRes) {
            // The frame height is set before the decode, so each row is itemHeight tall whatever
            // the bitmap size.
            holder.frame.getLayoutParams().height = itemHeight;
            StickerImageRes stickerRes = (StickerImageRes) res;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
            holder.bitmap = loadBitmapFromAssets(context, stickerRes.getImageFileName(),
                    itemHeight);
            holder.image.setImageBitmap(holder.bitmap);
        }
        holder.image.invalidate();
        return v;
    }

    public final class ViewHolder {
        public BorderImageView image;
        public Bitmap bitmap;
        public View frame;
    }
}
