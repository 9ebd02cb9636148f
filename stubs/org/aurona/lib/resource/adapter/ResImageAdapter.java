// Stand-in for the maker's image-row adapter: a list of maps (image, text, textColor, imageSelAssetFile, id).
package org.aurona.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResImageAdapter {
    protected Context context;
    protected final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    protected int imageWidth = 40, imageHeight = 40;

    public ResImageAdapter(Context context) { this.context = context; }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public int getImageWidth() { return imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public int getCount() { return items.size(); }
    public Map<String, Object> getItem(int index) { return items.get(index); }

    /** Recycles the item images and empties the list. */
    public void dispose() {
        for (Map<String, Object> m : items) {
            Object img = m.get("image");
            if (img instanceof Bitmap && !((Bitmap) img).isRecycled()) ((Bitmap) img).recycle();
        }
        items.clear();
    }
}
