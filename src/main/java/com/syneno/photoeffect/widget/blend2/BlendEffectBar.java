/*
 * Hosts two tabs under one bar. The blend tab holds a horizontal list of twelve BlendItem images
 * plus an alpha seek bar and a radius seek bar, and the edit tab shows a separate container. init
 * inflates the layout, binds a BlendImageAdapter to the list and fills it. Tapping a row, or
 * calling select, starts an async image load for that item and reports progress through
 * BlendOperationListener. Seek bar changes go to the same listener, and every callback is skipped
 * while no listener is set.
 */
package com.syneno.photoeffect.widget.blend2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.blend.BlendImageAdapter;
import com.syneno.photoeffect.widget.blend.BlendItem;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class BlendEffectBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener{

    private Context context;
    private BlendImageAdapter adapter;
    private WBHorizontalListView blendList;
    /**
     * Index last passed to selectItem; select falls back to it when it is given an index out of
     * range.
     */
    private int selectedIndex = 0;
    private LinearLayout dstContainer;

    private BlendOperationListener listener;

    private ImageView imgIcon;
    public BlendEffectBar(Context context) {
        super(context);
        init(context);
    }

    public BlendEffectBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlendEffectBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The two click handlers mirror each other. Each shows its own indicator icon and active text
     * color, dims the other tab, and swaps which of the mode container and the seek-bar container
     * is visible.
     */
    private void bindTabs() {

        final TextView txtBlend = (TextView) this.findViewById(R.id.blend_tab);
        final ImageView ivBlend = (ImageView) this.findViewById(R.id.blend_tab_icon);

        final TextView txtEdit = (TextView) this.findViewById(R.id.edit_tab);
        final ImageView ivEdit = (ImageView) this.findViewById(R.id.edit_tab_icon);

        FrameLayout blendTabContainer = (FrameLayout) this.findViewById(R.id.blend_tab_container);
        blendTabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBlend.setVisibility(View.VISIBLE);
                ivEdit.setVisibility(View.INVISIBLE);
                txtBlend.setTextColor(0xffff8822);
                txtEdit.setTextColor(0xff333333);

                dstContainer.setVisibility(View.GONE);
                findViewById(R.id.ll_bar_container).setVisibility(View.VISIBLE);
            }
        });

        FrameLayout editTabContainer = (FrameLayout) this.findViewById(R.id.edit_tab_container);
        editTabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEdit.setVisibility(View.VISIBLE);
                ivBlend.setVisibility(View.INVISIBLE);
                txtEdit.setTextColor(0xffff8822);
                txtBlend.setTextColor(0xff333333);
                dstContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bar_container).setVisibility(View.GONE);
            }
        });


    }



    /**
     * Order matters here. context is stored before createAdapter so the adapter receives it, and
     * the adapter exists before the list is bound to it. Items are added last, when the
     * notifyDataSetChanged inside addItems refreshes the already bound list. createItem also reads
     * the stored context.
     */
    private void init(Context context) {
        this.context = context;

        createAdapter();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.blend_effect_bar_view, this, true);

        dstContainer = (LinearLayout) this.findViewById(R.id.blend_mode_dst);

        blendList = (WBHorizontalListView) this.findViewById(R.id.img_2_blend_list);
        blendList.setAdapter(adapter);
        blendList.setOnItemClickListener(itemClickListener);

        SeekBar seekBarAlpha = (SeekBar) this.findViewById(R.id.selector_alpha_seek_bar);
        // This view itself handles alpha changes, while the radius bar gets an anonymous listener
        // below.
        seekBarAlpha.setOnSeekBarChangeListener(this);
        SeekBar seekBarRadius = (SeekBar) this.findViewById(R.id.selector_radius_seek_bar);
        seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null){
                    listener.onRadiusChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Uses the id from the org.aurona.SysSnap R class rather than the app's R.
        imgIcon = (ImageView) findViewById(org.aurona.SysSnap.R.id.img_icon);

        // Called after inflation, because bindTabs looks up views in the inflated layout and reads
        // dstContainer.
        bindTabs();

        List<BlendItem> items = buildItems();
        adapter.addItems(items);


    }



    private void createAdapter(){
        adapter = new BlendImageAdapter(context);
    }

    /**
     * Starts a load for the chosen item and marks it selected. position is final, so the callbacks
     * report the index that was tapped even if another tap changes selectedIndex meanwhile. The
     * highlight is set right after the load starts, not when it finishes.
     */
    private void selectItem(final int position) {

        selectedIndex = position;
        if(listener != null){
            listener.onLoadStart();
        }
        // An index outside 0 to getCount()-1 would throw here; select keeps its index in range
        // before calling.
        WBImageRes imgRes = adapter.getItems().get(position);
        imgRes.loadImageAsync(context, new WBImageRes.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                if (listener != null) {
                    listener.onImageLoaded(bitmap, position);
                }
            }

            @Override
            public void onImageLoadFailed() {
                if(listener != null){
                    Toast.makeText(context, "picture load failed", Toast.LENGTH_SHORT).show();
                    listener.onLoadFailed();
                }
            }
        });
        // setSelected only stores the position, so this explicit notify is what draws the mask on
        // the new row and clears it from the old one.
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds twelve items in a fixed order. The first two take their image from the asset folder
     * and the other ten from an online location, while every icon comes from assets.
     */
    private List<BlendItem> buildItems() {

        List<BlendItem> items = new ArrayList<>();

        //blendModel1
        BlendItem item = createItem("blend2/1.jpg", "blend2/img_1.jpg", true);
        items.add(item);
        //blendModel2
        item = createItem("blend2/2.jpg", "blend2/img_2.jpg", true);
        items.add(item);

        //blendModel3
        item = createItem("blend2/3.jpg", "http://assets.example/blend2?blend_name=3", false);
        items.add(item);

        //blendModel4
        item = createItem("blend2/4.jpg", "http://assets.example/blend2?blend_name=4", false);
        items.add(item);

        //blendModel5
        item = createItem("blend2/5.jpg", "http://assets.example/blend2?blend_name=5", false);
        items.add(item);

        //blendModel6
        item = createItem("blend2/6.jpg", "http://assets.example/blend2?blend_name=6", false);
        items.add(item);

        //blendModel7
        item = createItem("blend2/7.jpg", "http://assets.example/blend2?blend_name=7", false);
        items.add(item);

        //blendModel8
        item = createItem("blend2/8.jpg", "http://assets.example/blend2?blend_name=8", false);
        items.add(item);
        //blendModel9
        item = createItem("blend2/9.jpg", "http://assets.example/blend2?blend_name=9", false);
        items.add(item);
        //blendModel10
        item = createItem("blend2/10.jpg", "http://assets.example/blend2?blend_name=10", false);
        items.add(item);
        //blendModel11
        item = createItem("blend2/11.jpg", "http://assets.example/blend2?blend_name=11", false);
        items.add(item);
        //blendModel12
        item = createItem("blend2/12.jpg", "http://assets.example/blend2?blend_name=12", false);
        items.add(item);
        return items;
    }

    /**
     * The boolean picks only the image location: ASSERT when true and ONLINE otherwise. The icon
     * type is ASSERT in every case, so createItem("blend2/3.jpg", name, false) yields an asset
     * icon with an online image.
     */
    protected BlendItem createItem(final String icon, final String fileName, boolean isIconFromAssertDir) {
        BlendItem item = new BlendItem();
        item.setContext(context);
        item.setIconFileName(icon);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(fileName);
        if (isIconFromAssertDir) {
            item.setImageType(WBRes.LocationType.ASSERT);
        } else {
            item.setImageType(WBRes.LocationType.ONLINE);
        }
        return item;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);
        }
    };

    /**
     * An index below 0, or at least getCount(), leaves selectedIndex unchanged and reselects it.
     * For example, with 12 items, selectedIndex 3 and a call to select(20), item 3 is reloaded.
     * Because selectedIndex starts at 0, select(-1) before any tap loads item 0.
     */
    public void select(int index){
        if (index >= 0 && adapter != null) {
            if (index < adapter.getCount()) {
                selectedIndex = index;
            }
        }
        selectItem(selectedIndex);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(listener != null){
            listener.onAlphaChanged(seekBar,progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * onLoadStart fires before the async load starts, then onImageLoaded or onLoadFailed follows
     * as the loader reports.
     */
    public static interface BlendOperationListener{
        void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onRadiusChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onLoadStart();
        void onImageLoaded(Bitmap bitmap, int position);
        void onLoadFailed();
    }

    public void setBlendOperationListener(BlendOperationListener l){
        this.listener = l;
    }

    public void setImg_icon(Bitmap bmp){
        imgIcon.setImageBitmap(bmp);
    }
}
