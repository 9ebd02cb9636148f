/*
 * Bottom control bar for the picture-in-picture editor, with a horizontal material list, a blur
 * seek bar, and foreground and background filter pickers. Every user choice is reported through
 * one PIPOperationListener. Construction inflates the layout, fills the adapter with the built-in
 * materials and starts the saved and online loads, then wires the list, icon, seek bar, tabs and
 * buttons. Three buttons switch the lower area between the seek bar and a filter container. That
 * container holds at most one filter view at a time, built from a bitmap passed to setOuterBitmap.
 * Two tabs switch between the material list and the filter panel.
 */
package com.syneno.photoeffect.effect.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import java.util.List;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class PIPOperationBar extends RelativeLayout {

    private ImageView module_iv;
    private ImageView img_icon;
    private ImageView fore_g_iv;
    private ImageView back_g_iv;
    private Context context;
    private WBHorizontalListView listView;
    private PIPMaterialAdapter adapter;
    /**
     * Holds the one filter view on show. removeFilterViews empties it before each new view is
     * added.
     */
    private FrameLayout filterContrainer;
    /**
     * Background (outbit) and foreground (fourebit) bitmaps from setOuterBitmap. A filter view is
     * added only when its bitmap is present and not recycled.
     */
    private Bitmap outbit;
    private Bitmap fourebit;
    private PIPOperationListener pipOpListener;
    private SeekBar fiterseekbar;
    private PIPFilterView backFilterView, foreFilterView;
    /**
     * Index of the material to select. 1 is the first built-in after the original shape at index
     * 0.
     */
    private int selectindex = 1;
    /**
     * Passed to every PIPFilterView made here; nothing in this class changes it.
     */
    private int filterStyle = 0;

    public PIPOperationBar(Context context) {
        super(context);
        initView(context);
    }

    public PIPOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PIPOperationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setImg_icon(Bitmap bm) {
        img_icon.setImageBitmap(bm);
    }

    private void bindViews() {
        module_iv = (ImageView) findViewById(R.id.pip_module_iv);
        fore_g_iv = (ImageView) findViewById(R.id.pip_fore_g_iv);
        back_g_iv = (ImageView) findViewById(R.id.pip_back_g_iv);
        module_iv.setOnClickListener(clickListener);
        fore_g_iv.setOnClickListener(clickListener);
        back_g_iv.setOnClickListener(clickListener);
        // Clears all three buttons, then marks the foreground one as the starting choice.
        reset();
        fore_g_iv.setSelected(true);
    }

    private void setUmengDotEvent(String event) {
    }

    /**
     * Reports the material at index to the listener but highlights selectindex in the list. Both
     * callers make the two equal before the call.
     */
    private void selectMaterial(final int index) {
        PIPMaterial material = (PIPMaterial) adapter.getItem(index);
        if (material != null && pipOpListener != null) {
            pipOpListener.onMaterialSelected(material);
        }
        adapter.setSelectedPosition(selectindex);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching with true makes the inflated views children of this bar, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.view_pip_op_bar, this, true);
        // Runs before the list is looked up, so the adapter exists when setAdapter is called.
        initMaterials();
        filterContrainer = (FrameLayout) findViewById(R.id.filter_container);

        img_icon = (ImageView) findViewById(org.aurona.SysSnap.R.id.img_icon);
        listView = (WBHorizontalListView) findViewById(R.id.pip_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setUmengDotEvent("pip_material_" + position);

                // Set first because selectMaterial highlights selectindex, not its argument.
                selectindex = position;
                selectMaterial(position);
            }
        });

        findViewById(org.aurona.SysSnap.R.id.img_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pipOpListener != null) {
                    pipOpListener.onImageIconClicked();
                }
            }
        });
        initBlurSeekBar();
        setupTabs();
        // Field initializers such as clickListener run before the constructor body, so the
        // listener registered in bindViews is already set.
        bindViews();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The foreground and background buttons show the filter container and hide the seek
            // bar; the module button does the reverse.
            switch (v.getId()) {
                case R.id.pip_fore_g_iv:
                    filterContrainer.setVisibility(VISIBLE);
                    fiterseekbar.setVisibility(GONE);
                    showForeFilter();
                    break;
                case R.id.pip_back_g_iv:
                    filterContrainer.setVisibility(VISIBLE);
                    fiterseekbar.setVisibility(GONE);
                    showBackFilter();
                    break;
                case R.id.pip_module_iv:
                    filterContrainer.setVisibility(GONE);
                    fiterseekbar.setVisibility(VISIBLE);
                    reset();
                    module_iv.setSelected(true);
                    break;
            }

        }
    };

    private void reset() {

        module_iv.setSelected(false);

        fore_g_iv.setSelected(false);
        back_g_iv.setSelected(false);

    }

    private void setupTabs() {
        final TextView tvTab = (TextView) findViewById(R.id.pip_tab);
        final ImageView tabIcon = (ImageView) findViewById(R.id.pip_tab_icon);

        final TextView tvFilter = (TextView) findViewById(R.id.pip_filter_tab);
        final ImageView tabFilterIcon = (ImageView) findViewById(R.id.pip_filter_tab_icon);

        FrameLayout tabContainer = (FrameLayout) findViewById(R.id.pip_tab_container);
        tabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIcon.setVisibility(View.VISIBLE);
                tabFilterIcon.setVisibility(View.INVISIBLE);

                tvTab.setTextColor(0xFFFF8822);
                tvFilter.setTextColor(0xFF333333);
                findViewById(R.id.pip_filter_op).setVisibility(GONE);
                findViewById(R.id.ll_bar_container).setVisibility(View.VISIBLE);
            }
        });

        tabContainer = (FrameLayout) findViewById(R.id.pip_filter_tab_container);
        tabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabFilterIcon.setVisibility(View.VISIBLE);
                tabIcon.setVisibility(View.INVISIBLE);

                tvFilter.setTextColor(0xFFFF8822);
                tvTab.setTextColor(0xFF333333);
                findViewById(R.id.pip_filter_op).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bar_container).setVisibility(View.GONE);

                if (pipOpListener != null) {
                    // Only the filter tab notifies the listener; switching back to the material
                    // tab does not.
                    pipOpListener.onFilterTabClicked();
                }
            }
        });
    }

    private void initMaterials() {
        adapter = new PIPMaterialAdapter(context);
        // Replaces any listener already on the shared manager, so only the most recently built bar
        // receives loaded materials.
        PIPMaterialManager.getInstance().setListener(new PIPMaterialManager.PIPMaterialListener() {
            @Override
            public void onMaterialsLoaded(List<PIPMaterial> materials) {
                adapter.addMaterials(materials);
            }

            @Override
            public void onCachedMaterialsLoaded(List<PIPMaterial> materials) {
                adapter.addMaterials(materials);
            }
        });
        // Built-ins go in first. Saved and online results are appended after them, keeping the
        // order built-ins, saved, online.
        adapter.addMaterials(PIPMaterialManager.getInstance().getMaterials());
        PIPMaterialManager.getInstance().loadFromCache(context);
        PIPMaterialManager.getInstance().loadMaterials(context);
    }

    /**
     * 模糊程度seekbar
     */
    private void initBlurSeekBar() {
        fiterseekbar = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        fiterseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (pipOpListener != null) {
                    // Only the final position of a drag is reported, once per touch.
                    pipOpListener.onBlurChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }


    private void showBackFilter() {
        reset();
        back_g_iv.setSelected(true);
        removeFilterViews();
        backFilterView = new PIPFilterView(context, filterStyle);
        if (outbit != null && !outbit.isRecycled()) {
            // Thumbnail side in pixels is 58 times the display density divided by 1.5. A density
            // of 3.0 gives 116 and 1.5 gives 58.
            int w = (int) (58 * getResources().getDisplayMetrics().density / 1.5);
            backFilterView.setFiterBitmap(BitmapUtil.scaleCrop(outbit, w, w));
            // The view was just made and the container emptied, so this is -1 and the view gets
            // added.
            int index = filterContrainer.indexOfChild(backFilterView);
            backFilterView.setOnSquareUiFilterToolBarViewListener(new PIPFilterView.OnSquareUiFilterToolBarViewListener() {

                @Override
                public void onFilterChanged(WBRes res, int index, int orientation, String patch) {
                    if (pipOpListener != null) {
                        pipOpListener.onBackFilterChanged(res, index, orientation, patch);
                    }
                }
            });
            if (index == -1) {
                filterContrainer.addView(backFilterView);
            }
        }
    }

    private void showForeFilter() {
        reset();
        fore_g_iv.setSelected(true);
        removeFilterViews();
        foreFilterView = new PIPFilterView(context, filterStyle);
        if (fourebit != null && !fourebit.isRecycled()) {
            int w = (int) (58 * getResources().getDisplayMetrics().density / 1.5);
            foreFilterView.setFiterBitmap(BitmapUtil.scaleCrop(fourebit, w, w));
            int index = filterContrainer.indexOfChild(foreFilterView);
            foreFilterView.setOnSquareUiFilterToolBarViewListener(new PIPFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onFilterChanged(WBRes res, int index, int orientation, String patch) {
                    if (pipOpListener != null) {
                        pipOpListener.onForeFilterChanged(res, index, orientation, patch);
                    }
                }
            });
            if (index == -1) {
                filterContrainer.addView(foreFilterView);
            }
        }
    }

    /**
     * Each filter view is released before its reference is dropped, and both references end up
     * null.
     */
    private void removeFilterViews() {
        filterContrainer.removeAllViews();
        if (backFilterView != null)
            backFilterView.release();
        backFilterView = null;

        if (foreFilterView != null)
            foreFilterView.release();
        foreFilterView = null;
    }

    public void setDefaultPIP() {
        selectMaterial(selectindex);
    }

    /**
     * Stores both bitmaps, then opens the foreground filter at once, as if its button had been
     * pressed.
     */
    public void setOuterBitmap(Bitmap outerBmp, Bitmap bm) {
        fourebit = bm;
        outbit = outerBmp;
        filterContrainer.setVisibility(VISIBLE);
        fiterseekbar.setVisibility(GONE);
        showForeFilter();
    }

    public void setPipOpListener(PIPOperationListener pipOpListener) {
        this.pipOpListener = pipOpListener;
    }

    public void setPositionFromIndex(int index) {
        // Index 0 and indexes past the list are ignored, keeping the previous choice. A new value
        // takes effect on the next setDefaultPIP.
        if (index >= 1 && adapter != null && index < adapter.getCount()) {
            selectindex = index;
        }
    }

    public static interface PIPOperationListener {
        public void onImageIconClicked();

        public void onMaterialSelected(PIPMaterial material);

        public void onBlurChanged(int progress);

        public void onForeFilterChanged(WBRes res, int index, int orientation, String patch);

        public void onBackFilterChanged(WBRes res, int index, int orientation, String patch);

        public void onFilterTabClicked();
    }

}
