// Stand-in for the maker's resource list adapter under its short name: the ResourceListAdapter with its short-named calls.
package org.aurona.lib.resource.widget;

import android.content.Context;

import org.aurona.lib.resource.WBRes;

public class a extends ResourceListAdapter {
    public a(Context context, WBRes[] resources) {
        super(context, resources);
    }

    /** Frees the icons (dispose). */
    public void a() { dispose(); }

    /** Item width and image size in dp (setItemAndImageSize). */
    public void a(int itemWidth, int imageWidth, int imageHeight) { setItemAndImageSize(itemWidth, imageWidth, imageHeight); }

    /** The selection frame's colour (setBorderColor). */
    public void g(int color) { setBorderColor(color); }

    /** Marks the selected item (setSelectPosition). */
    public void h(int position) { setSelectPosition(position); }
}
