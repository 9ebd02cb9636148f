/*
 * Lists frame borders from a FrameBorderManager of the BASIC collage type and passes the tapped
 * one to a FrameSelectorListener. The constructor inflates the layout and fills the list
 * immediately through loadFrames. Each tap first marks its position as selected in the adapter,
 * then resolves the resource from the manager by the same position. release detaches and disposes
 * the adapter and drops the manager.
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
import org.syneno.bcollage.frame.res.FrameBorderManager;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener
{

    private FrameBorderManager frameManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private FrameSelectorListener listener;

    public ViewTemplateFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.c_view_template_frame, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.frameList);
        loadFrames();
    }

    /**
     * Copies every frame in manager order, so list position i is getRes(i); any earlier adapter is
     * disposed before the new one is set.
     */
    private void loadFrames() {
        if(frameManager == null){
            frameManager = new FrameBorderManager(getContext(),FrameBorderManager.CollageType.BASIC);
        }
        int size = frameManager.getCount();
        WBRes[] tmp = new WBRes[size];
        for(int i = 0; i < size; i++){
            WBRes wbri = frameManager.getRes(i);
            tmp[i] = wbri;
        }
        if(adapter != null){
            adapter.dispose();
        }

        adapter = null;

        adapter = new ResourceListAdapter(getContext(),tmp);
        // Items are 65 wide with 55 by 55 images.
        adapter.setItemAndImageSize(65, 55, 55);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Clears the list's adapter before disposing it; listView stays null afterwards, and a later
     * tap would pass null to the listener.
     */
    public void release(){
        if(frameManager != null){
            frameManager = null;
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

    public static interface FrameSelectorListener{
        public abstract void onFrameSelected(WBRes frameimg);
    }

    /**
     * The adapter is used directly here, so this relies on loadFrames having created it, which the
     * constructor guarantees.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        WBRes frameimg = null;
        adapter.setSelectPosition(position);
        if (frameManager != null) {
            frameimg = frameManager.getRes(position);
        }
        if(listener != null){
            listener.onFrameSelected(frameimg);
        }
    }

    public void setOnTemplateFrameSeletorListener(FrameSelectorListener listener){
        this.listener = listener;
    }

}
