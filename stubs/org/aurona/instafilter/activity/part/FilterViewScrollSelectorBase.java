// Stand-in for the filter library's scrolling filter chooser: a horizontal list of filter items that reports the chosen one.
package org.aurona.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;
import org.aurona.lib.resource.view.WBOnResourceChangedListener;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    protected WBHorizontalListView listView;
    protected ResourceListAdapter adapter;
    protected WBOnResourceChangedListener listener;
    protected ResourceProvider dataAdapter;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the provider's items in the list. */
    public void setDataAdapter(ResourceProvider dataAdapter) {
        this.dataAdapter = dataAdapter;
        WBRes[] items = new WBRes[dataAdapter.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = dataAdapter.getRes(i);
        if (adapter != null) adapter.dispose();
        adapter = new ResourceListAdapter(getContext(), items);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /** Rebuilds the list from the data set last given, so items pick up a new source picture. */
    public void initData() {
        if (dataAdapter != null) setDataAdapter(dataAdapter);
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return;
        adapter.setSelectedPosition(position);
        if (listener != null) listener.onResourceChanged((WBRes) adapter.getItem(position), "", adapter.getCount(), position);
    }

    /** Frees the item icons and drops the list. */
    public void dispose() {
        if (listView != null) listView.setAdapter(null);
        if (adapter != null) adapter.dispose();
        adapter = null;
    }
}
