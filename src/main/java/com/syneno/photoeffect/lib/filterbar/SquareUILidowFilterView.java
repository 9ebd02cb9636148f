/*
 * Renders a filter picker: six collapsible filter groups laid out side by side in a horizontal
 * scroll view, with a like button and an optional native ad slot. Expanding a group collapses the
 * others, builds that group's filter list through FilterResManager, and wraps it in a
 * FilterAdapter. Tapping a list item reports the filter to SquareUIToolBarListener. The like
 * button adds or removes the selected filter in a comma-separated string kept in SnapPrefUtil. The
 * bitmap set through setFiterBitmap is what every later group expansion hands to FilterResManager,
 * and release() recycles it.
 */
package com.syneno.photoeffect.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.ad.FacebookButtonAdManager;
import com.syneno.photoeffect.lib.EventLogger;

import java.io.File;
import java.util.HashMap;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.SnapPrefUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class SquareUILidowFilterView extends FrameLayout {
	String TAG = "SquareUILidowFilterView";
	private Bitmap sourceBitmap;
	
	private WBHorizontalListView filterList;
	private FilterAdapter filterAdapter;

	protected ResourceListAdapter resourceHolder;
	private FilterResManager filterListAdapter;
	private SquareUIToolBarListener toolBarListener;
	private String[] filterNames = { "Favorite", "Winter", "Classic", "Sweet",
			"Lomo", "Movie", "Fade", "B&W", "Vintage", "Halo" };

	private View likeButton;
	private View cancelButton;
	private View sureButton;
	private TextView titleView;
	
	private ExpandableLayout favoriteGroup;
	private ExpandableLayout classicGroup;
	private ExpandableLayout sweetGroup;
	private ExpandableLayout lomoGroup;
	private ExpandableLayout filmGroup;
	private ExpandableLayout bwGroup;

	/**
	 * Holds the six groups, indexed by the values in groupIndexes, so that scrollToGroup can count
	 * the visible groups that come before a given group.
	 */
	private ExpandableLayout[] expandLayouts;

	private ImageView favoriteIcon;
	private ImageView classicIcon;
	private ImageView sweetIcon;
	private ImageView lomoIcon;
	private ImageView filmIcon;
	private ImageView bwIcon;

	private HorizontalScrollView scrollView;

	/**
	 * Holds the item count of the group whose list was built last. Every group's onCollapsed
	 * resets it to 0, and collapseOtherGroups reads it to scroll back.
	 */
	private int filterCount = 0;
	private int scrollOffset;

	/**
	 * Holds the groupIndexes position of the group expanded last. collapseOtherGroups compares it
	 * with the newly expanded group to choose the scroll direction.
	 */
	private int lastGroupIndex = 0;
	private Context context;
	/**
	 * Sets the width of one filter item in dp. It sizes the list width and the scroll offsets.
	 */
	private int itemWidthDp = 65;
	private final String favoriteName = "Favorite";
	private final String classicName = "Classic";
	private final String sweetName = "Sweet";
	private final String lomoName = "Lomo";
	private final String filmName = "Film";
	private final String bwName = "B&W";
	String currentGroup = "";
	/**
	 * Holds the FilterResManager group number (0, 2, 3, 4, 5 or 7), which is not the groupIndexes
	 * position. The item click handler uses it to spot the first item of the favorite group.
	 */
	private int groupIndex = 0;
	HashMap<String, String> groupTitles = new HashMap<String, String>();
	HashMap<String, Integer> groupIndexes = new HashMap<String, Integer>();
	HashMap<String, Integer> listViewIds = new HashMap<String, Integer>();

	/**
	 * Holds the list position last tapped in the current group. The like button reads this
	 * position back through filterListAdapter.
	 */
	protected int selectedPosition;

	public SquareUILidowFilterView(Context context, int defStyle) {
		super(context);

		this.context = context;
		// The icon cache directory is deleted, and the filter directory created, before the layout
		// is inflated and before any group can build its list.
		clearIconCache();
		ensureFilterDir();
		initViews(context);
	}

	public SquareUILidowFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		this.context = context;
		clearIconCache();
		ensureFilterDir();
		initViews(context);
	}

	/**
	 * The order of these steps matters. Inflating must come first so that findViewById works.
	 * initGroups must run before expandLayouts is filled, because it assigns the six group fields.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.square_ui_filter_view, this, true);

		groupTitles.put(favoriteName, favoriteName);
		groupTitles.put(classicName, classicName);
		groupTitles.put(sweetName, sweetName);
		groupTitles.put(lomoName, lomoName);
		groupTitles.put(filmName, filmName);
		groupTitles.put(bwName, bwName);

		// These positions give the left-to-right order used for scrolling (favorite, classic,
		// film, sweet, B&W, lomo). They are separate from the numbers each group passes to
		// setupFilterList.
		groupIndexes.put(favoriteName, 0);
		groupIndexes.put(classicName, 1);
		groupIndexes.put(filmName, 2);
		groupIndexes.put(sweetName, 3);
		groupIndexes.put(bwName, 4);
		groupIndexes.put(lomoName, 5);

		titleView = (TextView) this.findViewById(R.id.fl_title);
		titleView.setText(org.syneno.libbeautiful.R.string.bootom_filter);
		cancelButton = findViewById(R.id.fl_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (toolBarListener != null) {
					toolBarListener.onCancel();
				}

			}
		});
		sureButton = findViewById(R.id.fl_sure);
		sureButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (toolBarListener != null) {
					toolBarListener.onSure();
				}

			}
		});

		initGroups();

		// The array length is the map size, 6. Each name maps to a distinct value from 0 to 5, so
		// every slot below is filled.
		expandLayouts = new ExpandableLayout[groupIndexes.size()];
		expandLayouts[groupIndexes.get(favoriteName)] = favoriteGroup;
		expandLayouts[groupIndexes.get(classicName)] = classicGroup;
		expandLayouts[groupIndexes.get(sweetName)] = sweetGroup;
		expandLayouts[groupIndexes.get(lomoName)] = lomoGroup;
		expandLayouts[groupIndexes.get(filmName)] = filmGroup;
		expandLayouts[groupIndexes.get(bwName)] = bwGroup;

		// setupFilterList looks up the list view by currentGroup. Each group's onExpanded must
		// therefore set currentGroup before it calls setupFilterList.
		listViewIds.put(favoriteName, R.id.hrzlvFilter0);
		listViewIds.put(classicName, R.id.hrzlvFilter2);
		listViewIds.put(filmName, R.id.hrzlvFilter5);
		listViewIds.put(sweetName, R.id.hrzlvFilter3);
		listViewIds.put(bwName, R.id.hrzlvFilter7);
		listViewIds.put(lomoName, R.id.hrzlvFilter4);

	}

	/**
	 * Deletes recursively: plain files first, then each subdirectory in turn, and finally the
	 * directory itself. A path that names a plain file, or does not exist, is left untouched.
	 */
	private void deleteDirectory(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (File child : children) {
					if (child.isFile()) {
						child.delete();
					} else if (child.isDirectory()) {
						deleteDirectory(child);
					}
				}
				file.delete();
			}
		}

	}

	private void deleteDirectory(String folder) {
		File file = new File(folder);
		deleteDirectory(file);
	}

	/**
	 * Loads the six group icons through BitmapLoader, sets the icons and titles, attaches an
	 * expand and collapse listener to each group, and wires the like button.
	 */
	private void initGroups() {
		Bitmap likeBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/like.png");
		Bitmap classicBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/classic.png");
		Bitmap sweetBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/sweet.png");
		Bitmap lomoBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/lomo.png");
		Bitmap filmBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/film.png");
		Bitmap bwBitmap = BitmapLoader.loadBitmap(getResources(),
				"filter/group/bw.png");

		/**
		 * Group Favorite
		 */
		favoriteIcon = (ImageView) this
				.findViewById(R.id.img_FilterGroup_icon);
		favoriteIcon.setImageBitmap(likeBitmap);

		TextView tvFavorite = (TextView) this
				.findViewById(org.syneno.libbeautiful.R.id.txt_name);
		tvFavorite.setText(groupTitles.get(favoriteName));

		/**
		 * Group Classic
		 */
		classicIcon = (ImageView) this
				.findViewById(R.id.img_FilterGroup_icon2);
		classicIcon.setImageBitmap(classicBitmap);

		TextView tv = (TextView) this.findViewById(R.id.txt_name2);
		tv.setText(groupTitles.get(classicName));

		/**
		 * Group Sweet
		 */
		sweetIcon = (ImageView) this.findViewById(R.id.img_FilterGroup_icon3);
		sweetIcon.setImageBitmap(sweetBitmap);
		tv = (TextView) this.findViewById(R.id.txt_name3);
		tv.setText(groupTitles.get(sweetName));

		/**
		 * Group Lomo
		 */
		lomoIcon = (ImageView) this.findViewById(R.id.img_FilterGroup_icon4);
		lomoIcon.setImageBitmap(lomoBitmap);
		tv = (TextView) this.findViewById(R.id.txt_name4);
		tv.setText(groupTitles.get(lomoName));

		/**
		 * Group Film
		 */
		filmIcon = (ImageView) this.findViewById(R.id.img_FilterGroup_icon5);
		filmIcon.setImageBitmap(filmBitmap);
		tv = (TextView) this.findViewById(R.id.txt_name5);
		tv.setText(groupTitles.get(filmName));

		/**
		 * Group Black & White
		 */
		bwIcon = (ImageView) this.findViewById(R.id.img_FilterGroup_icon7);
		bwIcon.setImageBitmap(bwBitmap);
		tv = (TextView) this.findViewById(R.id.txt_name7);
		tv.setText(groupTitles.get(bwName));

		/**
		 * Group Favorite
		 */
		favoriteGroup = (ExpandableLayout) this
				.findViewById(R.id.filter_group_favorite);
		// The six group listeners follow the same pattern and differ only in name and group
		// number. In onExpanded, collapseOtherGroups must run before lastGroupIndex is updated,
		// because it compares against the previous value.
		favoriteGroup
				.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

					@Override
					public void onExpanded() {
						collapseOtherGroups(groupIndexes.get(favoriteName));
						currentGroup = favoriteName;
						// Group number 0 matches the hrzlvFilter0 list view registered for this
						// group. The other groups pair their numbers the same way (2, 3, 4, 5, 7).
						setupFilterList(0);
						lastGroupIndex = groupIndexes.get(favoriteName);
						if (context != null) {
							EventLogger.logFilterGroup(context, "Favorite");
						}
					}

					@Override
					public void onCollapsed() {
						// Collapsing hides the like button and clears filterCount, so a later
						// collapseOtherGroups scrolls back by nothing unless a new list has been
						// built.
						likeButton.setVisibility(View.INVISIBLE);
						filterCount = 0;
					}

					@Override
					public void onExpanding() {
						// Scrolls while the expand animation is still running, so that the group's
						// left edge comes into view.
						scrollToGroup(groupIndexes.get(favoriteName));
					}

					@Override
					public void onCollapsing() {
						// Re-enables every item in the shared adapter before the group closes.
						refreshAdapter();
					}
				});

		/**
		 * Group Classic
		 */
		classicGroup = (ExpandableLayout) this
				.findViewById(R.id.filter_group_classic);
		classicGroup
				.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

					@Override
					public void onExpanded() {
						collapseOtherGroups(groupIndexes.get(classicName));
						currentGroup = classicName;
						setupFilterList(2);
						lastGroupIndex = groupIndexes.get(classicName);
						if (context != null) {
							EventLogger.logFilterGroup(context, "Classic");
						}
					}

					@Override
					public void onCollapsed() {
						likeButton.setVisibility(View.INVISIBLE);
						filterCount = 0;
					}

					@Override
					public void onExpanding() {
						scrollToGroup(groupIndexes.get(classicName));
					}

					@Override
					public void onCollapsing() {
						refreshAdapter();
					}
				});

		/**
		 * Group Sweet
		 */

		sweetGroup = (ExpandableLayout) this
				.findViewById(R.id.filter_group_sweet);
		sweetGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

			@Override
			public void onExpanded() {
				collapseOtherGroups(groupIndexes.get(sweetName));
				currentGroup = sweetName;
				setupFilterList(3);
				lastGroupIndex = groupIndexes.get(sweetName);
				if (context != null) {
					EventLogger.logFilterGroup(context, "Sweet");
				}
			}

			@Override
			public void onCollapsed() {
				likeButton.setVisibility(View.INVISIBLE);
				filterCount = 0;
			}

			@Override
			public void onExpanding() {
				scrollToGroup(groupIndexes.get(sweetName));
			}

			@Override
			public void onCollapsing() {
				refreshAdapter();
			}
		});
		/**
		 * Group Lomo
		 */

		lomoGroup = (ExpandableLayout) this.findViewById(R.id.filter_group_lomo);
		lomoGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

			@Override
			public void onExpanded() {
				collapseOtherGroups(groupIndexes.get(lomoName));
				currentGroup = lomoName;
				setupFilterList(4);
				lastGroupIndex = groupIndexes.get(lomoName);
				if (context != null) {
					EventLogger.logFilterGroup(context, "Lomo");
				}
			}

			@Override
			public void onCollapsed() {
				likeButton.setVisibility(View.INVISIBLE);
				filterCount = 0;
			}

			@Override
			public void onExpanding() {
				scrollToGroup(groupIndexes.get(lomoName));
			}

			@Override
			public void onCollapsing() {
				refreshAdapter();
			}
		});

		/**
		 * Group Film
		 */

		filmGroup = (ExpandableLayout) this.findViewById(R.id.filter_group_film);
		filmGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

			@Override
			public void onExpanded() {
				collapseOtherGroups(groupIndexes.get(filmName));
				currentGroup = filmName;
				setupFilterList(5);
				lastGroupIndex = groupIndexes.get(filmName);
				if (context != null) {
					EventLogger.logFilterGroup(context, "Film");
				}
			}

			@Override
			public void onCollapsed() {
				likeButton.setVisibility(View.INVISIBLE);
				filterCount = 0;
			}

			@Override
			public void onExpanding() {
				scrollToGroup(groupIndexes.get(filmName));
			}

			@Override
			public void onCollapsing() {
				refreshAdapter();
			}
		});

		/**
		 * Group B&W
		 */
		bwGroup = (ExpandableLayout) this.findViewById(R.id.filter_group_bw);
		bwGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {

			@Override
			public void onExpanded() {
				collapseOtherGroups(groupIndexes.get(bwName));
				currentGroup = bwName;
				setupFilterList(7);
				lastGroupIndex = groupIndexes.get(bwName);
				if (context != null) {
					EventLogger.logFilterGroup(context, "BW");
				}
			}

			@Override
			public void onCollapsed() {
				likeButton.setVisibility(View.INVISIBLE);
				filterCount = 0;
			}

			@Override
			public void onExpanding() {
				scrollToGroup(groupIndexes.get(bwName));
			}

			@Override
			public void onCollapsing() {
				refreshAdapter();
			}
		});

		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.hrzScrollView);

		likeButton = findViewById(R.id.btn_filter_like);
		// Toggles the selected filter in the "FilterLike"/"IsFilterLike" preference. The value
		// stores each filter as a name,type,icon triple, and triples are joined with commas. For
		// example, liking A and then B gives "A,T,a.png,B,T,b.png".
		likeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FilterRes sourceFilter = (FilterRes) filterListAdapter.getRes(selectedPosition);
				String filterName = sourceFilter.getName();
				String filterType = sourceFilter.getFilterType().toString();
				String filterIconFileNane = sourceFilter.getIconFileName();

				String isFiltersLiked = SnapPrefUtil.getString(context, "FilterLike", "IsFilterLike");

				if (null != filterName && null != filterType) {
					// With no stored value, the triple alone becomes the whole string, with no
					// leading comma.
					if (isFiltersLiked == null || "".equals(isFiltersLiked)) {
						String filters = filterName + "," + filterType + "," + filterIconFileNane;
						SnapPrefUtil.putString(context, "FilterLike", "IsFilterLike", filters);
						sourceFilter.setLiked(true);
						v.setSelected(true);
						filterAdapter.notifyDataSetChanged();
						return;
					}

					if (isFiltersLiked.contains(filterName + "," + filterType + "," + filterIconFileNane)) {
						// The three replacements handle each position in the string. Removing A
						// from "A,T,a.png,B,T,b.png" matches "triple," and leaves "B,T,b.png".
						// Removing B from the same string matches ",triple" and leaves
						// "A,T,a.png". When the triple is the only one stored, the bare replace
						// empties the string.
						isFiltersLiked = isFiltersLiked
								.replace(filterName + "," + filterType + "," + filterIconFileNane + ",", "")
								.replace("," + filterName + "," + filterType + "," + filterIconFileNane, "")
								.replace(filterName + "," + filterType + "," + filterIconFileNane, "");
						SnapPrefUtil.putString(context, "FilterLike", "IsFilterLike", isFiltersLiked);
						sourceFilter.setLiked(false);
						v.setSelected(false);
						filterAdapter.notifyDataSetChanged();
					} else {
						// Appends with a leading comma, because a non-empty stored value already
						// holds at least one triple.
						isFiltersLiked += "," + filterName + "," + filterType + "," + filterIconFileNane;
						SnapPrefUtil.putString(context, "FilterLike", "IsFilterLike", isFiltersLiked);
						sourceFilter.setLiked(true);
						v.setSelected(true);
						filterAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Deletes the SquareMakerFilterIcon directory under external storage. Both constructors and
	 * release() call it.
	 */
	private void clearIconCache() {
		String filterIconDirPath = Environment.getExternalStorageDirectory()
				.getPath() + "/SquareMakerFilterIcon";
		deleteDirectory(filterIconDirPath);
	}

	/**
	 * Rebuilds the list for a group. It loads the resources for the group number, together with
	 * the liked string and sourceBitmap, and sizes the list view to fit every item. It then swaps
	 * in a new FilterAdapter, releasing the old one first, and installs the click handler.
	 */
	private void setupFilterList(final int filterGroupIndex) {
		groupIndex = filterGroupIndex;
		// The liked string is read once here and captured by the click handler. Likes toggled
		// after this point reach the listener only after the group is expanded again.
		final String savedFilters = SnapPrefUtil.getString(context, "FilterLike", "IsFilterLike");
		filterList = (WBHorizontalListView) this.findViewById(listViewIds.get(currentGroup));

		filterListAdapter = new FilterResManager(getContext(), filterGroupIndex, savedFilters, sourceBitmap);
		filterCount = filterListAdapter.getCount();

		int itemWidth = DisplayUtil.toPx(context, itemWidthDp);
		ViewGroup.LayoutParams layoutParams = filterList.getLayoutParams();
		// The list width is the item width in pixels times the item count. For example, 65dp at a
		// density of 2 is 130px, so 10 filters give 1300px.
		layoutParams.width = itemWidth * filterCount;

		FilterRes[] sourceList = new FilterRes[filterCount];

		for (int i = 0; i < filterCount && i < filterCount; i++) {
			sourceList[i] = (FilterRes) filterListAdapter.getRes(i);
		}

		if (filterAdapter != null) {
			filterAdapter.release();
		}

		filterAdapter = new FilterAdapter(context, sourceList);
		filterList.setAdapter(filterAdapter);

		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection, highlighting and the like-button update all run only while a listener
				// is set. Without one, a tap only records selectedPosition.
				selectedPosition = position;
				FilterRes sourceFilter = (FilterRes) filterListAdapter.getRes(position);
				if (toolBarListener != null) {
					toolBarListener.onFilterSelected(sourceFilter, position,
							savedFilters);
					filterAdapter.setSelectedPosition(position);
					// The first item of the favorite group hides the like button. Every other item
					// shows the button, marked selected when that filter is already liked.
					if (groupIndex == 0 && position == 0) {
						likeButton.setVisibility(View.INVISIBLE);
					} else {
						likeButton.setVisibility(View.VISIBLE);

						likeButton.setSelected(sourceFilter.isLiked());
					}
				}

			}

		});

	}

	/**
	 * Creates the directory that FilterAdapter reports, if it does not exist yet. The result of
	 * mkdirs is not checked.
	 */
	private void ensureFilterDir() {
		String filterDirPath = FilterAdapter.getFilterDirPath();
		File filterDir = new File(filterDirPath);
		if (!filterDir.exists()) {
			filterDir.mkdirs();
		}

	}

	/**
	 * Dereferences filterAdapter directly, so it relies on setupFilterList having created the
	 * adapter and on release() not having run yet.
	 */
	protected void refreshAdapter() {
		filterAdapter.setEnabledAll(true);
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts the visible groups before the given position, then scrolls to that count times one
	 * item width. For example, index 3 with groups 0 to 2 visible at a density of 2 gives 3 × 130
	 * = 390px.
	 */
	protected void scrollToGroup(int index) {
		int groupCount = 0;
		for (int i = 0; i < index; i++) {
			if (expandLayouts[i].getVisibility() == View.VISIBLE) {
				groupCount += 1;
			}
		}

		scrollOffset = groupCount * DisplayUtil.toPx(context, itemWidthDp);
		scrollView.smoothScrollTo(scrollOffset, 0);
	}

	/**
	 * Clears the list adapter, the FilterAdapter, the resource holder and the icon cache, then
	 * recycles sourceBitmap. Callers must not use the bitmap they passed to setFiterBitmap after
	 * this call.
	 */
	public void release() {
		if (filterList != null) {
			filterList.setAdapter(null);
			filterList = null;
		}
		if (filterAdapter != null) {
			filterAdapter.release();
			filterAdapter = null;
		}
		if (resourceHolder != null)
			resourceHolder.clear();
		resourceHolder = null;

		clearIconCache();

		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}

		sourceBitmap = null;
	}

	/**
	 * Hides the like button and calls collapse() on all six groups. When the new group lies to the
	 * right of the last one, it also scrolls left by the width of the previous list, which is
	 * filterCount items. For example, 8 items scroll back by 520dp.
	 */
	protected void collapseOtherGroups(int index) {
		likeButton.setVisibility(View.INVISIBLE);
		favoriteGroup.collapse();
		classicGroup.collapse();
		sweetGroup.collapse();
		lomoGroup.collapse();
		filmGroup.collapse();
		bwGroup.collapse();

		if (index > lastGroupIndex) {
			scrollView.scrollBy(DisplayUtil.toPx(context, -(itemWidthDp * filterCount)), 0);
		}
	}

	/**
	 * Bundles the ad slot's views returned by showAd, so that setFilterBarAd can fill in the
	 * title, icon, call-to-action and AdChoices container.
	 */
	public class AdViewHolder {
		public View container;
		public View background;
		public ImageView iconView;
		public TextView titleView;
		public FrameLayout adLayout;
		public TextView ctaButton;

		public AdViewHolder(View container, ImageView iconView,
				TextView titleView, FrameLayout adLayout, TextView ctaButton, View background) {
			this.container = container;
			this.background = background;
			this.iconView = iconView;
			this.titleView = titleView;
			this.adLayout = adLayout;
			this.ctaButton = ctaButton;
		}
	}

	/**
	 * Defaults index is 5 show ad
	 */
	private int adPosition = 5;

	/**
	 * A position of 0 or less hides the fb_ad slot and returns null. A positive position shows the
	 * slot. Any position other than adPosition first moves the slot to child index position − 1
	 * inside hrzLinearlayout; for example, 3 puts it at index 2. setFilterBarAd always passes
	 * adPosition, so those calls keep the slot where the layout places it.
	 */
	public AdViewHolder showAd(int position) {
		View fbView = findViewById(org.aurona.admanager.R.id.fb_ad);
		if (position <= 0) {
			fbView.setVisibility(View.GONE);
			return null;
		} else {
			fbView.setVisibility(View.VISIBLE);
		}

		if (position != adPosition) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.hrzLinearlayout);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fbView
					.getLayoutParams();
			layout.removeView(fbView);
			layout.addView(fbView, position - 1, layoutParams);
		}
		ImageView nativeAdIcon = (ImageView) findViewById(R.id.ad_icon);
		TextView nativeAdTitle = (TextView) findViewById(R.id.txt_rec);
		FrameLayout adLayout = (FrameLayout) findViewById(R.id.adcLayout);
		TextView callToActionButton = (TextView) findViewById(R.id.btnView);
		
		View nativeBackGround = findViewById(R.id.action_bg);
		AdViewHolder holder = new AdViewHolder(fbView, nativeAdIcon, nativeAdTitle, adLayout, callToActionButton, nativeBackGround);
		return holder;
	}

	private NativeAd nativeAd = null;

	/**
	 * The ad is shown only when a NativeAd is given and both the caller's flag and isAdLoaded()
	 * are true. Otherwise showAd(0) hides the slot. Only the call-to-action view is registered for
	 * clicks.
	 */
	public void setFilterBarAd(NativeAd nativeAd, boolean isLoaded) {
		this.nativeAd = nativeAd;
		if (this.nativeAd != null) {
			if (isLoaded && nativeAd.isAdLoaded()) {
				AdViewHolder holder = showAd(adPosition);
				holder.container.setVisibility(View.VISIBLE);
				holder.titleView.setText(this.nativeAd.getAdTitle());
				holder.ctaButton.setText(this.nativeAd.getAdCallToAction());
				this.nativeAd.registerViewForInteraction(holder.ctaButton);
				holder.background.setVisibility(View.VISIBLE);
				this.nativeAd.setAdListener(adListener);
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.iconView);
				// Building the AdChoicesView sits in a try block that swallows any Exception or
				// Throwable, so a failure here leaves the rest of the ad shown.
				try{
					AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
					holder.adLayout.addView(adChoicesView);
				}catch (Exception e){
				} catch (Throwable t){}
			} else {
				showAd(0);
			}
		} else {
			showAd(0);
		}

	}

	/**
	 * Logs ad errors and impressions. On a click it marks the cached home-button ad, looked up by
	 * homebutton_facebook_id, as clicked. A missing cache entry is caught and printed.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onError(Ad ad, AdError error) {
			Log.i(TAG, error.getErrorMessage());
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		Log.i(TAG, "filter_onLoggingImpression");
		}

		@Override
		public void onAdClicked(Ad ad) {
			Log.i(TAG, "filter_onAdClicked");
			try {
				FacebookButtonAdManager.getAdCache()
						.get(context.getString(R.string.homebutton_facebook_id)).setClicked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			try {
				// Ignores load callbacks for any ad other than the one currently held. For that ad
				// it unregisters its views.
				if (null == nativeAd || nativeAd != ad) {
					return;
				}
				nativeAd.unregisterView();
				Log.i(TAG, "onAdLoaded");
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable ethrow) {
				ethrow.printStackTrace();
			}
		}
	};

	/**
	 * Stores the bitmap that later group expansions pass to FilterResManager. This view recycles
	 * it in release().
	 */
	public void setFiterBitmap(Bitmap bmp) {
		this.sourceBitmap = bmp;
	}

	public void setOnSquareUiFilterToolBarViewListener(SquareUIToolBarListener listener) {
		this.toolBarListener = listener;
	}

	/**
	 * Callbacks for the cancel and confirm buttons and for item taps. onFilterSelected receives
	 * the tapped resource, its position, and the liked string as it was when the group's list was
	 * built.
	 */
	public interface SquareUIToolBarListener {
		void onCancel();

		void onFilterSelected(WBRes res, int index, String likeFilterNames);

		void onSure();
	}
}
