/*
 * A horizontal pager that lays PagerItem views side by side and lets the user drag through them
 * with a page-dot PointView drawn over it, both inside parentLayout. setChildViewGroups builds the
 * pages, replaces the indicator, computes contentWidth and re-inserts this view into parentLayout.
 * It reads parentLayout, pageWidth and pageHeight, so those must be set before it is called.
 * dispatchTouchEvent drags the content with scrollBy inside the range 0 to contentWidth minus the
 * screen width. On release it picks a page and calls scrollToPage, which starts a 400 ms Scroller
 * animation that computeScroll plays out frame by frame.
 */
package com.syneno.photoeffect.activity.stickercamera;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.syneno.photoeffect.view.PagerItem;
import com.syneno.photoeffect.view.PointView;

import java.util.List;

import org.aurona.lib.display.DisplayUtil;

public class ScrollPagerHor extends LinearLayout{

	
	/**
	 * Holds the snap animation: scrollToPage starts it, computeScroll reads it each frame, and a
	 * new touch aborts it.
	 */
	private Scroller scroller;
	List<PagerItem> pages;
	/**
	 * downX and downY mark where the gesture began and decide page changes; lastX and lastY hold
	 * the previous event and give the step size of each drag move.
	 */
	float downX, downY, lastX, lastY;
	int pageWidth, pageHeight;
	int pageGap = 0;
	/**
	 * contentWidth is the total width of all pages plus gaps, set in setChildViewGroups and used
	 * as the right scroll limit.
	 */
	int pageCount, currentPage, contentWidth;
	FrameLayout parentLayout;
	PointView pointView;

	protected ScrollPagerHor() {
		super(null);
		scroller = new Scroller(getContext());
	}

	private void onScrollStart(){
	}
	
	private void updatePointView(int index){
		if(index == pageCount -1){
			pointView.setPoint(index,pageCount);
		}else{
			pointView.setPoint(index,pageCount);
		}
	}
	
	/**
	 * The last page targets contentWidth minus the screen width, so its right edge meets the
	 * screen edge. Middle pages target pageWidth*index. With pageWidth 300, index 1 and scrollX
	 * 450, the animation moves -150 px.
	 */
	private void scrollToPage(int index){
		if(index == 0){
			scroller.startScroll(getScrollX(), 0, 0-getScrollX(), 0, 400);
		}else if(index == pageCount -1){
			scroller.startScroll(getScrollX(), 0, contentWidth-DisplayUtil.getScreenWidth(getContext())-getScrollX(), 0, 400);
		}else{
			scroller.startScroll(getScrollX(), 0, pageWidth*index-getScrollX(), 0, 400);
		}
		updatePointView(index);
		invalidate();
	}
	/**
	 * The framework calls this while drawing; each call advances the Scroller and invalidates
	 * again until the animation finishes.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }

	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getRawX();
		float y = ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap lets a new drag start from the current position instead of
			// fighting the animation.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx, so the content scrolls right: lastX 500
			// and x 480 give dx 20.
			float dx = lastX - x;
				float toX = dx + getScrollX();
				// A move that would pass either edge is dropped whole rather than trimmed. With
				// contentWidth 900 and a 720 px screen, scrollX must stay within 0..180.
				if(toX < 0 || toX > contentWidth-DisplayUtil.getScreenWidth(getContext())){
					dx = 0;
				}
				if (dx != 0) {
					onScrollStart();
				}
				scrollBy((int) dx,0);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_SCROLL:
			// Travel from the down point decides the page. Beyond -100 px goes to the next page
			// and beyond +100 px to the previous one. At either end the event is handed on without
			// snapping. Anything shorter snaps back to the current page.
			float dragOffset = x - downX;
			if (dragOffset < -100) {
				if (currentPage == pageCount - 1) {
					return super.onTouchEvent(ev);
				}
				currentPage++;
				scrollToPage(currentPage);
			}else if(dragOffset > 100){
				if (currentPage == 0) {
					return super.onTouchEvent(ev);
				}
				currentPage--;
				scrollToPage(currentPage);
			}else {
				scrollToPage(currentPage);
			}
			break;
		}
		invalidate();
		// Once the finger has moved more than 100 px sideways, the event is consumed here and not
		// passed on to the page views.
		if(Math.abs((int)(downX-x)) > 100){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	
	/**
	 * Page i is placed at width*i + pageGap*i. With width 300 and gap 10, page 2 spans 620..920.
	 * The indicator is laid out across the screen width when the first page is placed.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int top1 = (parentLayout.getMeasuredHeight() - pageHeight) / 2;
		int index = 0;
		for(PagerItem pi : pages){
		ViewGroup item = (ViewGroup)pi;
			int width = item.getMeasuredWidth();
			int height = item.getMeasuredHeight();
			if(index != 0){
				item.layout(width*index+pageGap*index, 0, width*(index+1)+pageGap*index, pageHeight);
			}else{
				if(null != pointView){
					pointView.layout(0, 0, DisplayUtil.getScreenWidth(getContext()), height);
				}
				item.layout(width*index, 0, width*(index+1), height);
			}
			index++;
		}
	}
	/**
	 * Each page is measured exactly pageWidth by pageHeight, but this view's own width is forced
	 * to the screen width, so pages beyond it are reached only by scrolling.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		for (PagerItem item : pages) {
			ViewGroup pi = (ViewGroup)item;
			int w = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
			int h = MeasureSpec.makeMeasureSpec(
					pageHeight,
					MeasureSpec.EXACTLY);
			pi.measure(w, h);
		}
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				DisplayUtil.getScreenWidth(getContext()),
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
	}
	
	public void requestLayout () {
		super.requestLayout();
	}
	
	/**
	 * This view is detached from parentLayout before it is rebuilt, then reset to scroll 0. Each
	 * item is reloaded and animated before being added at pageWidth by pageHeight, centred
	 * vertically.
	 */
	public void setChildViewGroups(List<PagerItem> pagerItems) {

		parentLayout.removeView(this);
		this.removeAllViews();
		scrollTo(0, 0);
		for (PagerItem pi : pagerItems) {
			pi.reload();
			
			pi.playAnimation();
			
		
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pageWidth, pageHeight);
			lp.gravity = Gravity.CENTER_VERTICAL;
			
			this.addView((View)pi, lp);
		}
		

		setClickable(true);
		pageCount = pagerItems.size();
		currentPage = 0;
		pages = pagerItems;
		
		// The old indicator is removed first, so only one PointView stays in parentLayout.
		if(null != pointView){
			parentLayout.removeView(pointView);
		}
		pointView = new PointView(getContext(),DisplayUtil.getScreenWidth(getContext()),pageHeight);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(getContext()),FrameLayout.LayoutParams.MATCH_PARENT);
		parentLayout.addView(pointView, flp);
		scrollToPage(currentPage);
		
		// Three 300 px pages with a gap of 10 give 920. scrollToPage(0) above does not read this
		// value.
		contentWidth = pageWidth* pages.size() + (pages.size() - 1) * pageGap;
		flp = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(getContext()),FrameLayout.LayoutParams.MATCH_PARENT);
		// Index 0 makes this view the first child of the FrameLayout, so it is drawn beneath the
		// PointView.
		parentLayout.addView(this, 0, flp);
	}

}
