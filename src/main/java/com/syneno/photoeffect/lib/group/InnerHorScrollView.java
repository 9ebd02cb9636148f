/*
 * Horizontal LinearLayout that scrolls its own children. Drags are tracked in
 * onInterceptTouchEvent, and short swipes continue as a Scroller fling in computeScroll. Both
 * paths stop at the left edge and stop again once the last child's right edge reaches the screen's
 * right edge.
 */
package com.syneno.photoeffect.lib.group;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import org.aurona.lib.util.DisplayUtil;

public class InnerHorScrollView extends LinearLayout {
	
	private Scroller scroller;
	public InnerHorScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(scroller.computeScrollOffset())
		{
			if(scroller.getCurrX() < 0)
			{
				scroller.abortAnimation();
				scrollTo(0, 0);
			}
			else {
				View lastView = getChildAt(getChildCount()-1);
				int[] location = new int[2];
				lastView.getLocationOnScreen(location);
				int x = location[0];
				// Right-edge stop: with a 1080 px screen, a last child at x 900 that is 150 px
				// wide ends at 1050, so offx = 30 and the view scrolls back 30 px to line its
				// right edge up with the screen.
				if(x + lastView.getWidth() <= DisplayUtil.getScreenWidth(getContext()))
				{
					scroller.abortAnimation();
					int offx = DisplayUtil.getScreenWidth(getContext()) -x-lastView.getWidth();
					scrollTo(getScrollX() - offx, 0);
				}
				else {
					scrollTo(scroller.getCurrX(), scroller.getCurrY());
				}
			}
			invalidate();
		}
		 
	}
	
	boolean dragging;
	float scrollOffset;
	float lastX;
	float downX;
	long downTime;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			{
				if(!scroller.isFinished())
				{
					scroller.abortAnimation();
				}
				lastX = ev.getX();
				downX = ev.getX();
				downTime = System.currentTimeMillis();
				dragging = false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			{
				float move_x = lastX - ev.getX();
				// lastX is not updated below the 20 px threshold, so small moves add up until
				// together they pass it.
				if(Math.abs(move_x)  < 20)
				{
					return super.onInterceptTouchEvent(ev);
				}
				if(getScrollX() + move_x < 0)
				{
					scrollTo(0, 0);
					dragging = true;
				}
				else {
					View lastView = getChildAt(getChildCount()-1);
					int[] location = new int[2];
					lastView.getLocationOnScreen(location);
					int x = location[0];
					if(x + lastView.getWidth() <= DisplayUtil.getScreenWidth(getContext()))
					{
						int offx = DisplayUtil.getScreenWidth(getContext()) -x-lastView.getWidth();
						scrollOffset = scrollOffset - offx;
						scrollTo((int)scrollOffset, 0);
						if(move_x < 0)
						{
							scrollBy((int)move_x, 0);
						}
						dragging = true;
					}
					else {
						scrollBy((int)move_x, 0);
						scrollOffset = getScrollX();
						dragging = true;
					}
				}
				
				lastX = ev.getX();
			}
			
			break;
		case MotionEvent.ACTION_UP:
			{
				float up_move = downX - ev.getX();
				long up_time = System.currentTimeMillis();
				long time = up_time - downTime;
				// A drag that lasts under 400 ms flings three times its total distance over 500
				// ms; for example, 100 px to the left in 300 ms scrolls a further 300 px.
				if(dragging && time < 400)
				{
					scroller.startScroll(getScrollX(), 0, (int)up_move * 3, 0, 500);
					invalidate();
				}
				if(dragging)
				{
					dragging = false;
					// Intercepting the up event after a drag sends the child a cancel, so a drag
					// does not also count as a click on a cell.
					return true;
				}
			}
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

}
