/*
 * Inflates a layout containing a recycler view and lays its items out as a five-column grid. The
 * StickerAdapter is supplied afterwards through setAdapter.
 */
package org.syneno.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.sticker.StickerAdapter;

/**
 * 贴图的栅格视图
 *
 */

public class StickerPagerItemView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;

    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attrs,
                                int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_pager_item, this,
                true);
        this.context = context;


        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);

        // Five columns: for example, seven stickers make one full row and a row of two.
        GridLayoutManager manager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(manager);
        // At construction the adapter field is still null, so the grid shows nothing until
        // setAdapter is called.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Swaps the adapter on the existing recycler; the grid layout manager set during inflation
     * stays in place.
     */
    public void setAdapter(StickerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

}
