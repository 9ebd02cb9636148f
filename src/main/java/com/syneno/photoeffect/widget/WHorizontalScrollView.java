/*
 * A horizontal scroll view that holds a single LinearLayout row of items. addItem appends a view
 * to the row and gives it a click handler that reports the view and its zero-based position to the
 * ItemClickListener. The listener is read at click time, so it can be set before or after items
 * are added.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.aurona.lib.display.DisplayUtil;

/**
 * Horizontally scrolling row of clickable items.
 *
 */
public class WHorizontalScrollView extends HorizontalScrollView {
	public interface ItemClickListener {
		public void onChildClick(View child, int index);
	}

	private LinearLayout contentLayout;

	public WHorizontalScrollView(Context context) {
		super(context);
		initView(context);
	}

	public WHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The row is the scroll view's only child and carries 10dp of padding on the left and right.
	 * The horizontal scrollbar is hidden.
	 */
	private void initView(Context context) {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setPadding(DisplayUtil.dip2px(context, 10.0F), 0,
				DisplayUtil.dip2px(context, 10.0F), 0);
		addView(contentLayout);
		setHorizontalScrollBarEnabled(false);
	}

	public void addItem(final View item) {
		contentLayout.addView(item);
		// The count is read after the add, so it is one-based. The first item sees 1 and reports
		// 0. The position is fixed when the item is added and is not renumbered if children are
		// later removed through getLinearLayout.
		final int index = contentLayout.getChildCount();
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onChildClick(item, index - 1);
				}
			}
		});
	}

	/**
	 * This returns the live row, so views added here directly get no click handler from addItem.
	 */
	public LinearLayout getLinearLayout() {
		return contentLayout;
	}

	private ItemClickListener itemClickListener;

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
