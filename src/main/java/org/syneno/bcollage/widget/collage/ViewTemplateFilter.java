/*
 * Lists the filters from a FilterResManager horizontally and passes the tapped filter resource to
 * a FilterSelectorListener. The constructor inflates the layout and fills the list at once through
 * loadFilters, building the manager from the view's context. Taps are resolved by position against
 * the manager, whose order the adapter's array copies. release detaches and disposes the adapter
 * and drops the manager; a tap handled after that passes null.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.res.manager.FilterResManager;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener
{
    private FilterResManager filterManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private GPUFilterType selectedFilterType = null;

    private FilterSelectorListener listener;

    public ViewTemplateFilter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.c_view_template_filter, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.hrzList);
        loadFilters();
    }

    /**
     * Builds the manager only on first use, then copies all its filters in order so list positions
     * match manager indices; a previous adapter is disposed before being replaced.
     */
    private void loadFilters() {
        if(filterManager == null){
            filterManager = new FilterResManager(getContext());
        }
        int filtertypes = filterManager.getCount();
        WBRes[] tmp = new WBRes[filtertypes];
        for(int i = 0; i < tmp.length; i++){
            tmp[i] = filterManager.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }

        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new ResourceListAdapter(getContext(),tmp);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The list's adapter is cleared before that adapter is disposed; listView stays null
     * afterwards.
     */
    public void release(){
        if(filterManager != null){
            filterManager = null;
        }

        if(listView != null){
            listView.setAdapter(null);
            listView = null;
        }

        if(adapter != null){
            adapter.dispose();
        }
        adapter = null;
    }

    public static interface FilterSelectorListener{
        public abstract void onFilterSelected(WBRes filterRes);
    }

    /**
     * Unlike the frame and template lists, this does not mark the tapped position in the adapter,
     * so the list shows no selected item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        WBRes filter = null;
        if (filterManager != null) {
            filter = filterManager.getRes(position);
        }
        if(listener != null){
            listener.onFilterSelected(filter);
        }
    }

    public void setOnTemplateFilterSeletorListener(FilterSelectorListener listener){
        this.listener = listener;
    }
}
