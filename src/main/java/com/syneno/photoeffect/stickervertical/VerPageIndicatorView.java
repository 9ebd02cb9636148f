/*
 * Shows a centered horizontal row of dots, one per page, with the current page marked in the main
 * colour. Sizes and margins are 5 dp, converted to pixels once in init. setPageCount rebuilds the
 * row and must run before setSelectedPage, which reads the indicators list that setPageCount
 * creates.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;

public class VerPageIndicatorView extends LinearLayout {

	private Context context = null;
	private int indicatorSize = 5;
	private int indicatorMargin = 5;

	private List<View> indicators = null;

	public VerPageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VerPageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VerPageIndicatorView(Context context) {
		this(context, null);
	}
	
	private void init(Context context) {
		this.context = context;
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);

		this.indicatorSize = DisplayUtil.dpToPx(context, this.indicatorSize);
		this.indicatorMargin = DisplayUtil.dpToPx(context, this.indicatorMargin);
	}

	/**
	 * Each call removes the old dots and adds count new ones sharing one LayoutParams. A count of
	 * 0 leaves the row empty. The first dot gets a different background until setSelectedPage
	 * restyles the row.
	 */
	public void setPageCount(int count) {
		if (indicators == null) {
			indicators = new ArrayList<View>();
		} else {
			indicators.clear();
			this.removeAllViews();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
		for (int i = 0; i < count; i++) {
			View indicator = new View(context);
			indicator.setBackgroundResource(R.drawable.bg_white_center);
			this.addView(indicator, params);
			indicators.add(indicator);
		}
		if (indicators.size() > 0) {
			indicators.get(0).setBackgroundResource(R.drawable.bg_white_fff_center);
		}
	}

	/**
	 * An index outside 0..size-1 leaves every dot grey.
	 */
	public void setSelectedPage(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			if (i == index) {
				indicators.get(i).setBackgroundResource(R.drawable.bg_main_color_center); // Current Selected Item
			} else {
				indicators.get(i).setBackgroundResource(R.drawable.bg_gray_center);
			}
		}
	}
	
}
