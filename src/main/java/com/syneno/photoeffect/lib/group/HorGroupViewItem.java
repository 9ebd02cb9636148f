/*
 * Builds one expandable group cell from a BaseGroup: a header with the group's icon and title, and
 * a horizontal gallery with one cell per item of the group, which starts hidden. A header click
 * passes both views to the listener, which decides whether to expand or collapse. A gallery cell
 * click passes its item as a WBRes. showContent must be called once to attach the header and the
 * gallery, and releaseBitmaps recycles the group icon and the tracked item bitmaps.
 */
package com.syneno.photoeffect.lib.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.lib.group.preset.BaseGroup;

import java.util.HashMap;
import java.util.Map;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.ColorRes;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;

public class HorGroupViewItem extends LinearLayout {

	private View headerView;
	private View contentView;
	private OnItemActionListener listener;
	private BaseGroup source;
	/**
	 * Holds only the items drawn from a bitmap, keyed by the gallery ImageView that shows them, so
	 * releaseBitmaps can detach and recycle them.
	 */
	private Map<ImageView,Bitmap> iconBitmaps = new HashMap<ImageView,Bitmap>();
	public HorGroupViewItem(Context context,BaseGroup source) {
		super(context);
		this.source = source;
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		bindHeader();
		buildContent();
	}
	/**
	 * Header icon and back indicator, kept for releaseBitmaps and setIsShowbackIconView.
	 */
	ImageView iconView;
	View backIconView;
	private void bindHeader() {
		headerView = View.inflate(getContext(), R.layout.hor_groupview_header, null);
		iconView = (ImageView) headerView.findViewById(R.id.iv_header);
		backIconView = headerView.findViewById(R.id.fl_back);
		iconView.setImageBitmap(source.getIcon());
		TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
		tv_header.setText(source.getTitle());
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHeaderClicked(headerView, contentView);
				}
			}
		});
	}

	private void buildContent() {
		 InnerHorScrollView gallery = new InnerHorScrollView(getContext());
		// Every item must be a WBRes. Color and gradient items are drawn as drawables, and any
		// other item is drawn from its icon bitmap.
		for (final Object item : source.getItems()) {
			View view = View.inflate(getContext(), R.layout.hor_groupview_header, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.iv_header);
			TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
			tv_header.setBackgroundColor(Color.parseColor("#50000000"));
			
			if(item instanceof ColorRes)
			{
				ColorRes color = (ColorRes) item;
				ColorDrawable cd = new ColorDrawable(color.getColor());
				cd.setBounds(0, 0, iconView.getWidth(), iconView.getHeight());
	            iconView.setImageDrawable(cd);  
			}
			else if(item instanceof GradientBackgroundRes)
			{
				GradientBackgroundRes color = (GradientBackgroundRes) item;
				
				
				Drawable cd=color.getDrawable();
				cd.setBounds(0, 0, iconView.getWidth(), iconView.getHeight());
				
				// A new drawable from the constant state gives each icon its own instance; the
				// cast requires the resource's drawable to be a GradientDrawable.
				iconView.setImageDrawable((GradientDrawable)cd.getConstantState().newDrawable());
			}
			else {
				iconView.setImageBitmap(((WBRes)item).getIconBitmap());			
				//添加回收图标
				iconBitmaps.put(iconView, ((WBRes)item).getIconBitmap());
			}
			tv_header.setText(((WBRes)item).getShowText());
			
			gallery.addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					listener.onResourceClicked((WBRes)item);
				}
			});
		}

		contentView = gallery;
		// Starts hidden; HorGroupView makes it visible when the header is tapped.
		contentView.setVisibility(View.GONE);
	}

	public void showContent() {
		addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		LinearLayout.LayoutParams csp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		csp.leftMargin = DisplayUtil.dip2px(getContext(),0);
		addView(contentView, csp);
		requestLayout();
	}

	public static interface OnItemActionListener {
		void onHeaderClicked(View v,View view);
		void onResourceClicked(WBRes res);
	}

	//回收BMP
	public void releaseBitmaps() {
		// Detaches each bitmap from its view before recycling it and skips any already recycled;
		// an exception ends the loop silently.
		try {
			if(iconView != null)
			{
				iconView.setImageBitmap(null);
				Bitmap bmp = this.source.getIcon();
				if (bmp !=null && !bmp.isRecycled()) {
					bmp.recycle();
				}					
			}

			
			if(iconBitmaps.size() != 0)
			{
				for(ImageView icon:iconBitmaps.keySet())
				{
					icon.setImageBitmap(null);
					Bitmap b = iconBitmaps.get(icon);
					if ( b !=null && !b.isRecycled()) {
						b.recycle();
					}					
				}
			}

		} catch (Exception e) {


		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	public void setIsShowbackIconView(boolean isShow) {
		// INVISIBLE rather than GONE keeps the indicator's space, so the header's size does not
		// change when it toggles.
		this.backIconView.setVisibility(isShow? View.VISIBLE : View.INVISIBLE);
	}


	public void setOnHorGroupViewItemListener(OnItemActionListener listener) {
		this.listener = listener;

	}
}
