/*
 * Builds a sticker picker: a horizontal list of sticker groups above a ViewPager of sticker pages
 * with a circle page indicator. The constructor inflates the layout, fills the group list from a
 * type 0 StickerResourceProvider and shows the pages of group 0. Clicking a group highlights it
 * and swaps in a new pager adapter for that group. Sticker clicks reach OnStickerClickListener
 * with an empty url, and the back view sends onBackClick. The context must be a FragmentActivity,
 * because the pager adapter uses its support fragment manager.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.onlinestore.model.helper.OnlineStoreHelper;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.viewpagerindicator.CirclePageIndicator;
import org.aurona.viewpagerindicator.PageIndicator;
import org.syneno.bcollage.R;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener{

	ViewPager viewPager;
	PageIndicator pageIndicator;
	ResourceListAdapter groupAdapter;
	StickerResourceProvider groupProvider;
	StickerPagerAdapter stickerPagerAdapter;
	private WBHorizontalListView horizontalListView;
	private OnStickerClickListener stickerClickListener;
	View backView;
	Context context;
	/**
	 * The provider and horizontalListView must exist before setStickerGroupAdapter runs. Clicks
	 * made before setStickerOnClickListener is called are dropped, because the listener field is
	 * null.
	 */
	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.st_view_selector_sticker,this,true);
		viewPager = (ViewPager) findViewById(org.aurona.SysSnap.R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(org.aurona.SysSnap.R.id.indicator);
		this.context = context;
        OnlineStoreHelper.init(getContext());
        groupProvider = new StickerResourceProvider(context, 0,OnlineStoreHelper.getItems());
        horizontalListView = (WBHorizontalListView)findViewById(com.syneno.beauty.photoeffect.R.id.horizontalListView1);
        horizontalListView.setOnItemClickListener(this);
        backView = findViewById(org.syneno.libsticker.R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(stickerClickListener != null){
					stickerClickListener.onBackClick();
				}
			}
		});
        setStickerGroupAdapter(groupProvider);
        setStickerAdapter(0);
	}
	
	/**
	 * Throws ClassCastException when the view's context is not a FragmentActivity.
	 */
	private FragmentActivity getMyContext() {
        return (FragmentActivity) getContext();
    }
	
	/**
	 * Detaches the listener from the old adapter before dropping it, so stickers on old pages no
	 * longer reach this bar. The indicator is then reset to page 0 and notified, so its dots match
	 * the new group's pages.
	 */
	private void setStickerAdapter(int position) {
        if(stickerPagerAdapter != null) {
            stickerPagerAdapter.setListener(null);
            stickerPagerAdapter.refreshFragment();
            stickerPagerAdapter = null;
        }
        stickerPagerAdapter = new StickerPagerAdapter(
                    getMyContext().getSupportFragmentManager(),
                    getMyContext(), position);
        stickerPagerAdapter.setListener(new StickerResourceClickListener());
        viewPager.setAdapter(stickerPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);
        pageIndicator.notifyDataSetChanged();
    }
	
	 /**
	  * Builds the adapter only once, and later calls do nothing. Each item gets an equal share of
	  * the screen width, for example 1080 px / 6 groups = 180 px. A provider with zero entries
	  * would divide by zero.
	  */
	 private void setStickerGroupAdapter(ResourceProvider resourceProvider) {
	        if(groupAdapter == null) {
	            int count = resourceProvider.getCount();
	            WBRes[] effects = new WBRes[count];
	            for (int i = 0; i < count; i++) {
	                effects[i] = resourceProvider.getRes(i);
	            }
	            groupAdapter = new ResourceListAdapter(getContext(), effects);
	            groupAdapter.setImageLayout(45, 36, 36);
	            int width = DisplayUtil.getScreenWidth(getContext()) / effects.length;
	            groupAdapter.setItemWidth(width);
	            groupAdapter.setShowName(true);
	            groupAdapter.setTextSize(15);

	            groupAdapter.setSelectedPosition(0);
	            horizontalListView.setAdapter(groupAdapter);
	            horizontalListView.setOnItemClickListener(this);
	        }
	    }

	/**
	 * Moves the highlight first and then rebuilds the pager, so the selected group and the shown
	 * pages stay in step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 ((ResourceListAdapter) horizontalListView.getAdapter()).setSelectedPosition(position);
		setStickerAdapter(position);
	}
	
	/**
	 * Passes a sticker click from the grid fragment to the outer listener. The position is dropped
	 * and an empty url is sent.
	 */
	public class StickerResourceClickListener implements StickerGridFragment.OnStickerClickListener{

        @Override
        public void onStickerClick(WBRes resource, int position) {
            if(stickerClickListener != null) {
                stickerClickListener.onStickerSelected(resource, "");
            }
        }

    }

	/**
	 * Passing null stops sticker and back events from being forwarded.
	 */
	public void setStickerOnClickListener(OnStickerClickListener stickerOnClickListener){
		this.stickerClickListener=stickerOnClickListener;
	}
	public interface OnStickerClickListener{  
        void onStickerSelected(WBRes resource, String url);
        void onBackClick();
    }
}
