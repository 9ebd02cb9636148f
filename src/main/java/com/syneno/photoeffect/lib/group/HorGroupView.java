/*
 * Lays out a horizontal row of cells: one flat-color header for each entry of a
 * BackgroundResourceList built from resourceIds, then three expandable groups for colors,
 * gradients and pictures. A color header reports its resource straight to the listener. A group
 * header expands its gallery and hides any other open one, then after 100 ms asks the listener to
 * scroll to it and marks it selected. Tapping an open group collapses it with a width animation.
 * The listener must be set before any cell is tapped.
 */
package com.syneno.photoeffect.lib.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.lib.group.preset.ColorGroup;
import com.syneno.photoeffect.lib.group.preset.GradientGroup;
import com.syneno.photoeffect.lib.group.preset.PicGroup;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.ColorRes;
import org.syneno.bcollage.widget.background.BackgroundResourceList;

public class HorGroupView extends LinearLayout {

	private Handler handler = new Handler();
	private List<HorGroupViewItem> items = new ArrayList<HorGroupViewItem>();
	/**
	 * Content view of the group tapped most recently, whether that tap expanded or collapsed it;
	 * it is hidden when a different group opens.
	 */
	private View selectedView;
	private OnGroupActionListener listener;
	private HorGroupViewItem selectedItem;
	private int cellCount;
	private int[] resourceIds;
	
	public HorGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorGroupView(Context context, int[] resourceIds) {
		super(context);
		this.resourceIds = resourceIds;
	    BackgroundResourceList list = new BackgroundResourceList(getContext(),
	    		2, resourceIds);
	    // Cell count that applyItemLayout divides the screen width by: the number of header
	    // resources plus four. The constructor that takes attributes leaves it at zero, which
	    // turns the spreading off.
	    cellCount = list.getCount() + 4;
		init();
	}

	//加item
	private void addItem(final HorGroupViewItem item) {
		
		// 设置监听器
		item.setOnHorGroupViewItemListener(new HorGroupViewItem.OnItemActionListener() {

			@Override
			public void onHeaderClicked(final View headerView,final View contentView) {
				//将没有点击的view折叠
				if (contentView.getVisibility() == View.GONE) {
					contentView.setVisibility(View.VISIBLE);
					if (selectedView != null && selectedView != contentView
									) {
						selectedView.setVisibility(View.GONE);
						selectedItem.setIsShowbackIconView(false);
					}
					if (listener != null) {
						// Deferred by 100 ms so the layout requested at the end of this method can
						// run before the header's screen position is read; the parent then scrolls
						// by that x, which moves the header toward the left edge.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								item.setIsShowbackIconView(true);
								
								int[] location = new int[2];
								headerView.getLocationOnScreen(location);
								int x = location[0];
								listener.onScrollRequested(x);
								listener.onHeaderSelected(headerView, true);
							}
						}, 100);
					}
				} else {
					// Collapsing: report the header as deselected so the parent scroller resumes
					// handling touches itself.
					item.setIsShowbackIconView(false);
					animateCollapse(contentView);
					if (listener != null) {
						listener.onHeaderSelected(headerView, false);
					}
				}
				selectedView = contentView;
				selectedItem = item;
				requestLayout();
			}

			//点击条目回调
			@Override
			public void onResourceClicked(WBRes resource) {
				listener.onResourceClicked(resource);
			}
			
		});
		
		//初始化
		item.showContent();
		addView(applyItemLayout(item));
	}

	//收缩动画
	private void animateCollapse(final View view) {
		// Width is captured before the animation so it can be restored at the end. For example, a
		// 300 px gallery is 150 px wide at interpolatedTime 0.5; at 1 it is hidden and set back to
		// 300 px, so a later expand shows it at full width.
		final int width = view.getWidth();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1f) {
					view.setVisibility(View.GONE);
					view.getLayoutParams().width = width;
					view.requestLayout();
				} else {
					view.getLayoutParams().width = width
							- (int) (width * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		a.setDuration(500);
		view.startAnimation(a);
	}


	private void init() {
		setOrientation(HORIZONTAL);
		
		loadItems();
	}
	
	//加首view
	private void addHeaderViews()
	{
		// One header per resource in the list. Each is cast to ColorRes, so every entry must be
		// one, and only the first gets its tag view shown.
		BackgroundResourceList list = new BackgroundResourceList(getContext(),
				2, resourceIds);
	    for(int i = 0 ;i <  list.getCount() ; i++)
	    {
	    	final WBRes res = list.getRes(i);
	    	View headerView =  View.inflate(getContext(), R.layout.hor_groupview_header, null);
			ImageView iv_header = (ImageView) headerView.findViewById(R.id.iv_header);
			if(i == 0)
			{
				headerView.findViewById(R.id.tag).setVisibility(View.VISIBLE);
			}
			ColorRes color = (ColorRes) res;
			ColorDrawable cd = new ColorDrawable(color.getColor());
			cd.setBounds(0, 0, iv_header.getWidth(), iv_header.getHeight());
            iv_header.setBackgroundDrawable(cd); 
			TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
			tv_header.setText(res.getShowText());
			addView(applyItemLayout(headerView));
			
			headerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			         listener.onResourceClicked(res);
				}
			});
	    }
		
	}
	
	public View applyItemLayout(View item)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Spreads cells only when they fit. With a 1080 px screen, 62 dp = 186 px and cellCount 5:
		// 5 × 186 = 930 < 1080, so marginH = 216 - 186 = 30 and each side gets 15 px. When the
		// cells overflow, no margins are added.
		if(cellCount > 0 && cellCount * DisplayUtil.dip2px(getContext(), 62) < DisplayUtil.getScreenWidth(getContext()))
		{
			int marginH = (DisplayUtil.getScreenWidth(getContext()) / (cellCount)) - DisplayUtil.dip2px(getContext(),62);
			layoutParams.leftMargin = marginH/2;
			layoutParams.rightMargin = marginH/2;
		}
		item.setLayoutParams(layoutParams);
		
		return item;
		
	}
	
	//加载items
	public void loadItems() {
		// Color headers are added first and the three groups after them, so they appear in that
		// order from left to right.
		addHeaderViews();
		HorGroupViewItem colorItem = new HorGroupViewItem(getContext(),
				new ColorGroup(getContext()));
		HorGroupViewItem gradientItem = new HorGroupViewItem(getContext(),
				new GradientGroup(getContext()));
		HorGroupViewItem picItem = new HorGroupViewItem(getContext(),
				new PicGroup(getContext()));
		addItem(colorItem);
		addItem(gradientItem);
		addItem(picItem);
		items.add(colorItem);
		items.add(gradientItem);
		items.add(picItem);

		requestLayout();
	}
	
	//回收BMP
	public void recycle()
	{
		for(HorGroupViewItem item:items)
		{
			item.releaseBitmaps();
			
		}
	}
	
	public void setOnHorMatchGroupViewgroupListener(OnGroupActionListener listener) {
		this.listener = listener;
	}

	//groupview动作监听
	public static interface OnGroupActionListener {
		void onHeaderSelected(View selectedView,boolean selected);

		void onScrollRequested(int requestedX);
		
		void onResourceClicked(WBRes resource);
	}
}
