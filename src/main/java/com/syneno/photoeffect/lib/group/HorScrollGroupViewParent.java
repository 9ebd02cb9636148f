/*
 * Wraps a HorGroupView in a horizontal scroller with no scroll bar and relays its resource clicks
 * to an OnParentActionListener. While a group is reported as selected, the scroller neither
 * intercepts nor handles touches, which leaves gestures to the open group's gallery. Deselecting
 * the group restores normal scrolling.
 */
package com.syneno.photoeffect.lib.group;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.aurona.lib.resource.WBRes;

public class HorScrollGroupViewParent extends HorizontalScrollView {

	HorGroupView groupView;
	private View touchedView;
	private boolean innerScrolling;
	private int[] resourceIds;
	public OnParentActionListener listener;
	
	public HorScrollGroupViewParent(Context context) {
		super(context);
		init();
	}

	public HorScrollGroupViewParent(Context context, int[] resourceIds) {
		super(context);
		this.resourceIds = resourceIds;
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		setBackgroundColor(Color.parseColor("#ffffffff"));
		groupView = new HorGroupView(getContext(),resourceIds);
		groupView.setOnHorMatchGroupViewgroupListener(new HorGroupView.OnGroupActionListener() {
			
			@Override
			public void onScrollRequested(int requestedX) {
					// requestedX is the header's on-screen x, so scrolling by it moves the header
					// toward the left edge. For example, a header at x = 400 shifts 400 px, as far
					// as the scroll range allows.
					scrollBy(requestedX, 0);
			}

			@Override
			public void onHeaderSelected(View sender, boolean selected) {
				innerScrolling = selected;
				touchedView = sender;

			}

			//资源点击回调
			@Override
			public void onResourceClicked(WBRes resource) {
				listener.onResourceClicked(resource);
			}
		});

		addView(groupView, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void setParentScrollAble(boolean flag) {
		requestDisallowInterceptTouchEvent(!flag);
	}
	
	//回收资源
	public void recycleGroup()
	{
		groupView.recycle();
	}

	public boolean isInnerScrolling() {
		return innerScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets the inner gallery receive the whole gesture.
		if (isInnerScrolling()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes the event without scrolling, so the strip stays still while a group is open.
		if (isInnerScrolling()) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	
	public void setOnHorScrollGroupViewParentListener(OnParentActionListener listener) {
		this.listener = listener;
	}
	
	public static interface OnParentActionListener
	{
		void onResourceClicked(WBRes resource);
	}
}
