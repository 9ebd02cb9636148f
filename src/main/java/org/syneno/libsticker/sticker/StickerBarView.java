/*
 * Bottom bar for picking stickers. It inflates a layout that holds a close button, a horizontal
 * tab list and a ViewPager of sticker pages, and keeps the selected tab and the current page in
 * step. A tab click turns to that page, and a page change marks its tab and scrolls the tab list
 * so that tab sits in the centre. Item clicks on the pages come back to onItemClick, which looks
 * up the sticker resource and hands it to the registered StickerChooseListener, as the close click
 * does.
 */
package org.syneno.libsticker.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.display.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.libsticker.R;
import org.syneno.libsticker.sticker2.StickerModeManager;
import org.syneno.libsticker.sticker2.StickerPageAdapter;
import org.syneno.libsticker.sticker2.StickerTabAdapter;

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {


    private ViewPager viewPager;
    private StickerTabAdapter barAdapter;
    private WBHorizontalListView tabList;
    private StickerChooseListener stickerChooseListener;
    /**
     * Kept for the page-change listener and onItemClick, which run later and need it for pixel
     * conversion and StickerModeManager lookup.
     */
    private Context context;

    public StickerBarView(Context context) {
        super(context);
        this.context = context;

        initView(context);
    }

    public StickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(context);
    }

    /**
     * 初始化视图
     */
    public void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this FrameLayout, so the findViewById calls
        // below search it.
        inflater.inflate(R.layout.st_view_tool_sticker2, this, true);

        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stickerChooseListener != null) {
                    stickerChooseListener.onClose();
                }
            }
        });
        tabList = (WBHorizontalListView) findViewById(R.id.group_horizontalListView);
        barAdapter = new StickerTabAdapter(context);
        tabList.setAdapter(barAdapter);

        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab highlight and the page both move here. When the page really changes,
                // onPageSelected also runs and centres the tab list.
                barAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        //viewpager最多看到的page个数
        viewPager.setOffscreenPageLimit(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                barAdapter.setSelectedPosition(position);
                // 滚动标签栏，让选中的标签居中
                int temp =
                        DisplayUtil.dip2px(StickerBarView.this.context, 90) * position
                                + (DisplayUtil.dip2px(StickerBarView.this.context, 90) - DisplayUtil.getScreenWidth(
                                StickerBarView.this.context)) / 2;
                tabList.scrollToX(temp);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        StickerPageAdapter adapter = new StickerPageAdapter(context);
        viewPager.setAdapter(adapter);
        // Registers this view as the click listener of the pages' adapter.
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked list's tag has to hold the StickerMode of its page, and position then
        // indexes that mode's resources. A tag of another type throws ClassCastException.
        StickerModeManager.StickerMode mode = (StickerModeManager.StickerMode) parent.getTag();
        if (stickerChooseListener != null) {
            stickerChooseListener.onStickerChosen(StickerModeManager.getManager(context, mode).getRes(position));
        }
    }

    /**
     * Both callbacks are skipped while no listener is set.
     */
    public interface StickerChooseListener {
        public void onStickerChosen(WBRes res);
        public void onClose();
    }

    public void setOnStickerChooseListener(StickerChooseListener l) {
        stickerChooseListener = l;
    }
}
