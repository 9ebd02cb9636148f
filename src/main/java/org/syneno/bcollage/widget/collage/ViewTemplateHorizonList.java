/*
 * Lists collage templates horizontally and reports the tapped one, with its icon bitmap as the
 * mask, to a TemplateChangedListener. Unlike the other lists, nothing is loaded at construction:
 * the list stays empty until setManager supplies a CollageTemplateManager and calls loadTemplates.
 * Taps mark the position as selected in the adapter, then look the template up in the manager by
 * the same position. release detaches and disposes the adapter and drops the manager.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.collagelib.resource.TemplateRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.res.manager.CollageTemplateManager;

public class ViewTemplateHorizonList extends FrameLayout implements
        AdapterView.OnItemClickListener {

    String tag = "CollageTemplateBarView";
    private CollageTemplateManager templateManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.c_view_collage_template, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.templateList);
    }

    /**
     * Copies every template in manager order so list positions match manager indices, disposing
     * any earlier adapter first; calling setManager again replaces the list.
     */
    private void loadTemplates() {
        int size = templateManager.getCount();
        WBRes[] tmp = new WBRes[size];
        for(int i = 0; i < size; i++){
            tmp[i] = templateManager.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }

        adapter = null;

        adapter = new ResourceListAdapter(getContext(),tmp);
        // Items are 60 wide with 55 by 55 images.
        adapter.setItemAndImageSize(60, 55, 55);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Clears the list's adapter before disposing it; listView stays null afterwards.
     */
    public void release(){
        if(templateManager != null){
            templateManager = null;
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

    /**
     * A null manager is ignored, keeping whatever manager and list were already set.
     */
    public void setManager(CollageTemplateManager templateManager) {
        if (templateManager != null) {
            this.templateManager = templateManager;
            loadTemplates();
        }
    }

    public static interface TemplateChangedListener {
        public abstract void onTemplateChanged(Bitmap mask, WBRes newTemplate);
    }

    public TemplateChangedListener templateListener;

    /**
     * The icon bitmap of the tapped template is passed as the mask argument, alongside the
     * template itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        adapter.setSelectPosition(position);
        TemplateRes manager = templateManager.getRes(position);
        if(templateListener != null)
            templateListener.onTemplateChanged(manager.getIconBitmap(), manager);
    }

    /**
     * Needs an adapter, so it has effect only after setManager has loaded the templates.
     */
    public void setBorderColor(int bordercolor){
        adapter.setBorderColor(bordercolor);
    }

    public void setOnTemplateChangedListener(TemplateChangedListener listener) {
        this.templateListener = listener;
    }
}
