// Stand-in for the maker's base library folder list adapter: one row per picture folder (thumbnail, name, count).
package org.aurona.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ImageMediaResult;
import org.aurona.lib.service.MediaCacheManager;

public class PhotoFolderAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    private List<List<ImageMediaItem>> folders = new ArrayList<List<ImageMediaItem>>();

    public PhotoFolderAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(ImageMediaResult result, List<List<ImageMediaItem>> folders) {
        this.folders = folders == null ? new ArrayList<List<ImageMediaItem>>() : folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    /** The folder's list of items. */
    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The folder's display name, taken from its first picture. */
    public String getFolderName(int position) {
        for (ImageMediaItem item : folders.get(position)) {
            if (!item.isCameraItem()) return item.getBucketDisplayName();
        }
        return "";
    }

    private int pictureCount(List<ImageMediaItem> folder) {
        int n = 0;
        for (ImageMediaItem item : folder) if (!item.isCameraItem()) n++;
        return n;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float d = context.getResources().getDisplayMetrics().density;
        int thumb = (int) (64 * d);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            row.setPadding((int) (8 * d), (int) (4 * d), (int) (8 * d), (int) (4 * d));
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumb + (int) (8 * d)));
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.LTGRAY);
            row.addView(iv, new LinearLayout.LayoutParams(thumb, thumb));
            TextView tv = new TextView(context);
            tv.setTextColor(Color.BLACK);
            tv.setPadding((int) (12 * d), 0, 0, 0);
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        List<ImageMediaItem> folder = folders.get(position);
        String first = null;
        for (ImageMediaItem item : folder) {
            if (!item.isCameraItem()) { first = item.getPath(); break; }
        }
        MediaCacheManager.loadThumbnail((ImageView) row.getChildAt(0), first, thumb);
        ((TextView) row.getChildAt(1)).setText(getFolderName(position) + " (" + pictureCount(folder) + ")");
        return row;
    }

    /** Drops the folders and detaches from the list. */
    public void dispose() {
        folders = new ArrayList<List<ImageMediaItem>>();
        listView = null;
    }
}
