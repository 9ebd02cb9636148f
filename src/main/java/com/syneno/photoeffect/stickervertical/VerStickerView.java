/*
 * Sticker picker panel with a horizontal strip of categories above a ViewPager of pages. Pages are
 * numbered across all categories: StickerGroupAdapter.toGroupPosition maps a page to its category,
 * and each category starts at getStartPage. A StickerManager loads the data, and its onLoaded
 * callback builds the pages, so the pager is empty until then. Online categories get a banner page
 * with a download button. Other categories reuse one of five grid views, chosen by page number
 * modulo 5. A tap on a grid item, or on the panel's buttons, goes to the StickerChooseListener.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.frame.view.HorizontalListView;
import com.syneno.photoeffect.lib.statistics.EventStatistics;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlineImage.ImageViewOnline;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.DisplayUtil;

public class VerStickerView extends FrameLayout {

	public interface StickerChooseListener {

		void onStickersChosen(List<WBRes> resource);

		void onCancel();

		void onGroupDownload(StickerGroup group);

		void onAddMore();

	}

	HorizontalListView categoryList;
	private StickerGroupAdapter categoryAdapter;
	private List<StickerGridPageAdapter> gridAdapters;
	private ViewPager viewPager;
	private ViewPagerHelper pagerHelper;
	private StickerChooseListener listener;
	StickerManager stickerManager;
	private Context context;
	/**
	 * When false, the panel scrolls to the category named by a stored statistics value once
	 * loading finishes.
	 */
	private boolean normalShow = true;

	public VerStickerView(Context context, boolean normalShow) {
		super(context);
		this.normalShow = normalShow;
		initView(context);
		init();
	}

	public VerStickerView(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
		init();
	}

	/**
	 * A tap from the strip skips scrolling the strip, since the icon is already on screen. Other
	 * callers centre the icon: with 60 dp = 120 px, a 1080 px screen and index 5, scrollX = 600 -
	 * 480 = 120. In both cases the pager then moves to the category's first page.
	 */
	private void scrollToGroup(int index, boolean clickFlag) {
		if (!clickFlag) {
			// centre the chosen category icon in the horizontal list
			int iconSize = DisplayUtil.dpToPx(this.getContext(), 60.0F);
			int totalWidth = DisplayUtil.getScreenWidth(this.getContext());
			int scrollX = iconSize * index - (totalWidth - iconSize) / 2;
			categoryList.scrollToX(scrollX);
		}
		StickerCategory category = categoryAdapter.getGroup(index);
		pagerHelper.scrollTo(category.getStartPage(), false);
	}

	/**
	 * The category itself is reported as the single chosen resource. Asset-based categories are
	 * switched to ASSERT for location and icon type first.
	 */
	private void chooseSticker(StickerCategory category) {
		if (listener != null) {
			List<WBRes> stickers = new ArrayList<WBRes>();
			if (category.isFromAssets()) {
				category.setLocation(WBRes.LocationType.ASSERT);
				category.setIconFileName(category.getIconFileName());
				category.setIconType(WBRes.LocationType.ASSERT);
			}
			stickers.add(category);
			listener.onStickersChosen(stickers);
		}
	}

	/**
	 * Builds a new StickerManager and category adapter and attaches them to the strip. Pages come
	 * later, from onLoaded. release calls this again to start over.
	 */
	private void init() {
		stickerManager = new StickerManager(getContext());
		categoryAdapter = new StickerGroupAdapter(getContext(), this, stickerManager);

		categoryAdapter.setSelectedIndex(0);
		categoryList = (HorizontalListView) findViewById(R.id.HorizontalListView);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scrollToGroup(position, true);
			}
		});

		stickerManager.setOnLoadedListener(new StickerManager.OnLoadedListener() {
			@Override
			public void onLoaded() {
				categoryAdapter.notifyDataSetChanged();
				setupPages();
				if (normalShow == false) {
					String group_name = EventStatistics.getValue(context, "sp_smd", "key_smd_apply");
					final int index = categoryAdapter.findGroupIndex(group_name);
					if (index != -1) {
						// The scroll is posted 300 ms later, not run inside the load callback.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								scrollToGroup(index, false);
							}
						}, 300);
					}
				}
			}
		});
	}

	/**
	 * Creates five grid views, each with its own adapter. Pages five apart share a grid and
	 * adapter, so instantiating one page overwrites the content of the other.
	 */
	private void setupPages() {
		final List<View> pageViews = new ArrayList<View>();
		gridAdapters = new ArrayList<StickerGridPageAdapter>();

		// prepare page views
		for (int i = 0; i < 5; i++) {
			final GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.ver_gridview, null, false);
			pageViews.add(gridView);
			final StickerGridPageAdapter gridAdapter = new StickerGridPageAdapter(getContext());
			gridAdapters.add(gridAdapter);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StickerCategory toSet = gridAdapter.getCategory(position);
					chooseSticker(toSet);
				}
			});
		}

		// setup pages
		viewPager = (ViewPager) findViewById(org.syneno.bcollage.R.id.view_pager);
		pagerHelper = new ViewPagerHelper(viewPager);
		final VerPageIndicatorView indicator = (VerPageIndicatorView) findViewById(R.id.vp_indicator);

		// Sets the strip selection and the indicator for page 0's category before any page-change
		// event arrives. The selected dot is 0 - startPage.
		int foldGroupPosition = categoryAdapter.toGroupPosition(0);
		categoryAdapter.setSelectedIndex(foldGroupPosition);

		StickerCategory foldGroup = categoryAdapter.getGroup(foldGroupPosition);
		if (foldGroup != null && foldGroup.isOnlineGroup()) {
			indicator.setVisibility(View.GONE);
		}

		if (foldGroup != null) {
			indicator.setPageCount(foldGroup.getPageCount());
			indicator.setSelectedPage(0 - foldGroup.getStartPage());
		}

		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				int groupPosition = categoryAdapter.toGroupPosition(position);
				StickerCategory category = categoryAdapter.getGroup(groupPosition);
				if (category.isOnlineGroup()) {
					final StickerGroup onlineGroup;

					// Finds the online group by exact name. If none matches, the banner page is
					// added without an image, name or download handler.
					List<StickerGroup> list = StickerRepository.getInstance().getStickerGroups();
					StickerGroup tempGroup = null;
					for (StickerGroup group : list) {
						if (category.getName().equals(group.getName())) {
							tempGroup = group;
							break;
						}
					}
					onlineGroup = tempGroup;

					View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker_bar_item_style_one, null, false);

					if (onlineGroup != null) {
						final ImageViewOnline ivSticker = (ImageViewOnline) view.findViewById(R.id.rec_icon);
						ivSticker.setImageBitmapFromUrl(onlineGroup.getBanner());

						final TextView tvName = (TextView) view.findViewById(R.id.rec_name);
						tvName.setText(onlineGroup.getName());

						view.findViewById(R.id.rec_download).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (onlineGroup != null) {
									if (listener != null) {
										listener.onGroupDownload(onlineGroup);
									}
								}
							}
						});
					}

					container.addView(view);
					return view;
				} else {
					// Page 7 uses grid slot 2, scrolled to that page's first item in its category.
					int pageIndex = position % 5;
					StickerGridPageAdapter adapter = gridAdapters.get(pageIndex);
					int scrollPostion = categoryAdapter.calcScrollPosition(category, position);
					adapter.setCategory(category, scrollPostion);
					View view = pageViews.get(pageIndex);
					// destroyItem leaves grid views attached. A reused grid view must be removed
					// from its old parent before it can be added again.
					ViewGroup parent = (ViewGroup) view.getParent();
					if (parent != null) {
						parent.removeView(view);
					}
					container.addView(view);
					return view;
				}

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return stickerManager.getPageCount();
			}

			// Only banner views are removed here.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if (!pageViews.contains(object)) {
					container.removeView((View) object);
				}
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the strip selection to the category that owns the page and rebuilds the
				// dots for it. A page at position 5 in a category starting at page 4 selects dot
				// 1.
				int groupPosition = categoryAdapter.toGroupPosition(position);
				categoryAdapter.setSelectedIndex(groupPosition);

				StickerCategory category = categoryAdapter.getGroup(groupPosition);
				if (category.isOnlineGroup()) {
					indicator.setPageCount(0);
					indicator.setVisibility(View.GONE);
				} else {
					indicator.setPageCount(category.getPageCount());
					indicator.setVisibility(View.VISIBLE);
				}
				indicator.setSelectedPage(position - category.getStartPage());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Frees all bitmaps and then rebuilds through init, which loads the data again and builds new
	 * pages when it finishes. gridAdapters is read without a null check, so this needs setupPages
	 * to have run.
	 */
	public void release() {
		if (categoryAdapter != null) {
			categoryAdapter.releaseHolders();
		}
		categoryAdapter = null;

		for (StickerGridPageAdapter adapter : gridAdapters) {
			adapter.release();
		}

		viewPager.setAdapter(null);
		viewPager = null;
		gridAdapters.clear();
		gridAdapters = null;

		init();
	}

	/**
	 * Inflates the panel layout into this view and wires its buttons. The listener is read at
	 * click time, so it may be set after construction.
	 */
	public void initView(Context context) {
		this.context = context;

		LayoutInflater.from(getContext()).inflate(R.layout.st_view_sticker_v, this);

		findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		findViewById(R.id.fl_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		TextView tvfn = (TextView) findViewById(R.id.fl_title);
		tvfn.setText("Sticker");
		findViewById(R.id.btn_addmore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddMore();
				}
			}
		});

	}

	/**
	 * Frees bitmaps only, without rebuilding. It is safe to call before pages exist.
	 */
	public void releaseResources() {
		if (categoryAdapter != null) {
			categoryAdapter.releaseHolders();
		}

		if (gridAdapters != null) {
			for (int i = 0; i < gridAdapters.size(); i++) {
				StickerGridPageAdapter adapter = gridAdapters.get(i);
				adapter.release();
			}
		}
	}

	public void setNormalShow(boolean normalShow) {
		this.normalShow = normalShow;
	}

	public void setOnStickerNewChooseListener(StickerChooseListener l) {
		this.listener = l;
	}
}
