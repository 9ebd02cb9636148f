/*
 * Sticker picker bar that pairs a ViewPager of sticker grids with a row of group icons and a
 * capture button. The constructor sets up each grid and its adapter, reads the icon resource ids,
 * inflates the layout and marks group 0 as selected, but only when at least one grid is given. The
 * current group index is kept in step from both sides: tapping an icon moves the pager, and
 * swiping the pager updates the icons. The StickerChangeListener is told of each change. Touches
 * on the capture button go to the same listener, which must be set before the user interacts.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.screen.DisplayUtil;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.sticker.StickerAdapter2;
import org.syneno.libfacestickercamera.sticker.StickerPagerAdapter;

public class StickerGridView extends LinearLayout {
    private ViewPager viewPager;
    private List<GridViewWithFooterView> gridViews = new ArrayList<>();
    private List<StickerAdapter2> adapters = new ArrayList<>();
    private StickerPagerAdapter pagerAdapter;
    private Context context;
    private int groupCount;
    private int currentIndex = 0;
    private int[] iconIds;
    private StickerChangeListener listener;
    private LinearLayout iconContainer;
    private int[] selectIds;
    private List<Bitmap> iconBitmaps = new ArrayList<>();
    private List<View> iconViews = new ArrayList<>();
    private Bitmap selectedBitmap;
    /**
     * Total passed to the capture button's progress ring, 10,000 units.
     */
    private long total = 10 * 1000l;

    public StickerShowCircularProgressView progressView;

    public StickerGridView(Context c, List<GridViewWithFooterView> gridviews, List<StickerAdapter2> adapters) {
        super(c);
        this.context = c;
        this.gridViews = gridviews;
        this.adapters = adapters;
        // groupCount follows the adapter list size and bounds the loops that build the icon row
        // and set the selection.
        groupCount = this.adapters.size();

        if (gridViews.size() > 0) {
            for (int i = 0; i < gridViews.size(); i++) {
                gridViews.get(i).setNumColumns(5);
                gridViews.get(i).setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridViews.get(i).setChoiceMode(GridViewWithFooterView.CHOICE_MODE_SINGLE);
                // Grids beyond the end of the adapter list are left without an adapter.
                if (i < this.adapters.size()) {
                    gridViews.get(i).setAdapter(this.adapters.get(i));
                }
            }
            pagerAdapter = new StickerPagerAdapter(c, this.gridViews, this.adapters);
            // Icon ids must be read before setupViews, which decodes them, and setupViews must run
            // before setselectItem, which needs the icon views it creates.
            getIcons();
            setupViews();
            currentIndex = 0;
            setselectItem(currentIndex);
        }

    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_bar_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        progressView = (StickerShowCircularProgressView) findViewById(R.id.btn_captrue);
        progressView.setTotal((int) total);
        // Always returns true so the button keeps receiving the gesture; the listener's own return
        // value is ignored.
        progressView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onTouch(v, event);
                }
                return true;
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        iconContainer = (LinearLayout) findViewById(R.id.ll_icon);
        if (iconContainer.getChildCount() > 0) {
            iconContainer.removeAllViews();
        }
        // Builds one 50 by 30 dp icon per group, tagged with its index; the icon resource array
        // must hold at least groupCount entries.
        for (int i = 0; i < groupCount; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconIds[i]);
            iconBitmaps.add(bitmap);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker_group_icon, null);
            itemView.setTag(Integer.valueOf(i));
            iconViews.add(itemView);
            iconContainer.addView(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) (DisplayUtil.dip2px(context, 50));
            params.height = (int) (DisplayUtil.dip2px(context, 30));
            itemView.setLayoutParams(params);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set when the row was built gives back the group index this icon
                    // stands for.
                    int tagIndex = (int) view.getTag();

                    // Tapping the icon of the group already shown does nothing.
                    if (currentIndex != tagIndex) {
                        currentIndex = tagIndex;
                        setselectItem(currentIndex);

                        // 点击的分组有对应页面时，切换并刷新表情列表
                        if (currentIndex < adapters.size()) {
                            // 切换到对应的表情页
                            viewPager.setCurrentItem(currentIndex);
                            viewPager.getAdapter().notifyDataSetChanged();
                            adapters.get(currentIndex).notifyDataSetChanged();
                            // When the page changes, viewPager.setCurrentItem above also fires
                            // PageChangeListener.onPageSelected, which reports the same group
                            // index to the listener.
                            listener.onStickerChanged(currentIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Releases each adapter's held views and empties the pager. The pager must exist, so this
     * applies only to a bar that was built with grids.
     */
    public void clearViews() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).clearHolders();
        }
        viewPager.removeAllViews();
    }

    /**
     * 获取各个表情组的icon资源
     */
    private void getIcons() {
        // Selected-state ids and normal icon ids come from two typed arrays with matching
        // positions. The id arrays are sized on the first call only, and each TypedArray is
        // recycled after reading.
        TypedArray typeArray = context.getResources().obtainTypedArray(R.array.camerasticker_select);
        if (selectIds == null) {
            selectIds = new int[typeArray.length()];
        }
        for (int i = 0; i < typeArray.length(); i++) {
            selectIds[i] = typeArray.getResourceId(i, 0);
        }
        typeArray.recycle();

        TypedArray iconTypeArray = context.getResources().obtainTypedArray(R.array.camerasticker_icon);
        if (iconIds == null) {
            iconIds = new int[iconTypeArray.length()];
        }
        for (int i = 0; i < iconTypeArray.length(); i++) {
            iconIds[i] = iconTypeArray.getResourceId(i, 0);
        }
        iconTypeArray.recycle();
    }

    public int getCurrentGroupIndex() {
        return currentIndex;
    }

    /**
     * 设置adapter集合
     */
    public void setAdapterList(List<StickerAdapter2> adapterList) {
        if (adapterList != null) {
            // The given list is kept, and groupCount is not recomputed.
            this.adapters = adapterList;
        }
    }

    /**
     * 设置表情改变监听者
     */
    public void setOnStickGroupChangeListener(StickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置状态
     */
    void setselectItem(int index) {

        // Every icon is first reset to its normal bitmap, and then only the chosen one gets the
        // selected image. An index at or above groupCount leaves all icons normal.
        for (int i = 0; i < groupCount; i++) {
            ((ImageView) iconViews.get(i).findViewById(R.id.group_icon)).setImageBitmap(iconBitmaps.get(i));
        }

        if (index < groupCount) {
            ImageView selectImageView = (ImageView) iconViews.get(index).findViewById(R.id.group_icon);
            // Only one selected bitmap is kept. The previous one is recycled before the next is
            // decoded, and it is no longer shown because the loop above replaced it.
            if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                selectedBitmap.recycle();
                selectedBitmap = null;
            }
            selectedBitmap = BitmapFactory.decodeResource(context.getResources(), selectIds[index]);
            selectImageView.setImageBitmap(selectedBitmap);
        }

    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping the pager updates the icon row and notifies the listener with the new page
            // position.
            currentIndex = position;
            setselectItem(currentIndex);
            viewPager.getAdapter().notifyDataSetChanged();
            listener.onStickerChanged(position);
        }
    }

    public interface StickerChangeListener {
        boolean onTouch(View view, MotionEvent motionEvent);

        void onStickerChanged(int group);
    }
}
