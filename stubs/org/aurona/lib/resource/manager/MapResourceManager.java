// Stand-in for the maker's map-based resource manager: items added as maps, shown by ResImageLayout.
package org.aurona.lib.resource.manager;

import android.content.Context;

import java.util.Map;

import org.aurona.lib.resource.adapter.ResImageAdapter;

public class MapResourceManager extends ResImageAdapter {
    public MapResourceManager(Context context) { super(context); }

    public void addItem(Map<String, Object> item) { items.add(item); }
}
