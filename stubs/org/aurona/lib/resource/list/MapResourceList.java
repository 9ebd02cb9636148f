// Stand-in for the maker's map-based resource list: items added as maps, shown by ResImageLayout.
package org.aurona.lib.resource.list;

import android.content.Context;

import java.util.Map;

import org.aurona.lib.resource.adapter.ResImageAdapter;

public class MapResourceList extends ResImageAdapter {
    public MapResourceList(Context context) { super(context); }

    public void add(Map<String, Object> item) { items.add(item); }
}
