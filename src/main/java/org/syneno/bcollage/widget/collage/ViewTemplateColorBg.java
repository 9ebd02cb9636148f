/*
 * Shows the background colours from a BackgroundResManager as a horizontal list and passes the
 * tapped entry, looked up by its position, to a ColorBgSelectorListener, which also receives taps
 * on the back button. The constructor inflates the layout and fills the list at once through
 * loadColorBgs, so the view is ready as soon as it is inflated. release detaches and disposes the
 * adapter and drops the manager; a tap handled after that reaches the listener with a null
 * resource.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.resource.background.BackgroundResManager;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener
{
    private BackgroundResManager colorBgManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private ColorBgSelectorListener listener;
    private View backButton;

    public ViewTemplateColorBg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.c_view_template_colorbg, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.colorbgList);
        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });
        loadColorBgs();
    }

    /**
     * Copies every resource into an array in manager order, so adapter position i and getRes(i)
     * name the same entry; an empty manager gives an empty list. Any earlier adapter is disposed
     * before the new one replaces it.
     */
    private void loadColorBgs() {
        if(colorBgManager == null){
            colorBgManager = new BackgroundResManager();
        }

        int size = colorBgManager.getCount();
        WBRes[] tmp = new WBRes[size];
        for(int i = 0; i < size; i++){
            tmp[i] = colorBgManager.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }

        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new ResourceListAdapter(getContext(),tmp);
        // Thumbnails are drawn at 40 by 40.
        adapter.setImageSize(40, 40);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Clears the list's adapter before disposing that adapter, so the list stops drawing from it.
     * Nothing in this class reloads afterwards, and listView stays null.
     */
    public void release(){
        if(colorBgManager != null){
            colorBgManager = null;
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

    public static interface ColorBgSelectorListener{
        public abstract void onColorBgSelected(WBRes colorRes);
        public abstract void onBackClicked();
    }

    /**
     * Resolves the resource from the manager rather than the adapter, relying on the matching
     * order set up in loadColorBgs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        WBRes colorres = null;
        if (colorBgManager != null) {
            colorres = colorBgManager.getRes(position);
        }
        if(listener != null){
            listener.onColorBgSelected(colorres);
        }
    }

    public void setOnSizeColorBgSeletorListener(ColorBgSelectorListener listener){
        this.listener = listener;
    }
}
