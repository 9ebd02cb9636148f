/*
 * Bottom bar that lists adjustment items in a ResImageLayout. show rebuilds the item adapter and
 * makes the bar visible, and taps on items pass through a relay to whatever listener is set when
 * the tap happens.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.aurona.lib.resource.adapter.ResImageAdapter;
import org.aurona.lib.resource.view.ResImageLayout;
import org.syneno.libbeautiful.R;

public class AdjustModeBar extends RelativeLayout {

    private ResImageLayout imageLayout;
    private ResImageAdapter adapter;
    private Context context;

    public AdjustModeBar(Context context) {
        super(context);
        initView(context);
    }

    public AdjustModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_adjust_bar, this,
                true);
        this.context = context;
        imageLayout = (ResImageLayout) this.findViewById(R.id.bottomImageLayout);
        // The relay is installed once here, so setItemClickListener can be called before or after
        // show.
        imageLayout.itemClickListener = new ItemClickRelay();
    }
    public ResImageLayout.OnItemClickListener itemClickListener;
    public void setItemClickListener(ResImageLayout.OnItemClickListener listener){
        itemClickListener = listener;
    }

    private void resetSelection(){

    }

    public void show(){
        // Each show disposes the previous adapter before building a new list, then resets the
        // selection to the first item.
        if(adapter != null){
            adapter.dispose();
            adapter = null;
        }
        adapter = new AdjustResourceList(context);
        // Item images are requested at 35 by 35.
        adapter.setImageSize(35, 35);
        imageLayout.setSelectImageLocation(0);
        imageLayout.setAdapter(adapter);
        this.setVisibility(View.VISIBLE);
    }

    private class ItemClickRelay implements ResImageLayout.OnItemClickListener {

        @Override
        public void onItemClick(View view, int index, String value) {
            resetSelection();
            // Taps are dropped while no listener is set.
            if(itemClickListener != null){
                itemClickListener.onItemClick(view,index,value);
            }
        }
    }

}
