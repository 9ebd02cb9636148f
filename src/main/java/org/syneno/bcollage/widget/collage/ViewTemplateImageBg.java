/*
 * Lists background images from a ResourceProvider horizontally and passes the tapped one to an
 * ImageBgSelectorListener, which also receives back-button taps. The constructor only inflates the
 * layout and wires the back button; the list is filled when setBgImageManager supplies a provider.
 * Each tap marks its position as selected in the adapter, then resolves the resource from the
 * provider by that position. release detaches and disposes the adapter and drops the provider.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResourceProvider;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;

public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener
{
    private ResourceProvider imageBgManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private ImageBgSelectorListener listener;
    private View backButton;

    public ViewTemplateImageBg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.c_view_template_imgbg, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.imgbgList);
        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });
    }

    /**
     * Copies every resource from the provider in order so list positions match provider indices;
     * an earlier adapter is disposed before being replaced.
     */
    private void loadImageBgs() {
        int size = imageBgManager.getCount();
        WBRes[] tmp = new WBRes[size];
        for(int i = 0; i < size; i++){
            WBRes res = imageBgManager.getRes(i);
            tmp[i] = res;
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
     * Clears the list's adapter before disposing it; listView stays null afterwards.
     */
    public void release(){
        if(imageBgManager != null){
            imageBgManager = null;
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

    public static interface ImageBgSelectorListener{
        public abstract void onImageBgSelected(WBRes imageBgRes);
        public abstract void onBackClicked();
    }

    /**
     * Uses the adapter directly, so a tap can only be handled once setBgImageManager has loaded
     * the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        adapter.setSelectPosition(position);
        WBRes imgbg = null;
        if (imageBgManager != null) {
            imgbg = imageBgManager.getRes( position);
        }
        if(listener != null){
            listener.onImageBgSelected(imgbg);
        }
    }

    /**
     * Replaces the provider and reloads the list on every call; a non-null provider is required,
     * because loadImageBgs reads its count at once.
     */
    public void setBgImageManager(ResourceProvider imageBgManager)
    {
        this.imageBgManager = imageBgManager;
        loadImageBgs();
    }

    public void setOnTemplateImageBgSeletorListener(ImageBgSelectorListener listener){
        this.listener = listener;
    }
}
