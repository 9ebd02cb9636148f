/*
 * Adapter that supplies icon tiles for a horizontal list of backgrounds, each tile showing an
 * image, a solid color or a gradient swatch with an optional caption below it. The items come
 * either from a BackgroundResourceList built for a type code or from a list handed in by the
 * caller. Every row holder it creates is kept in holders, so recycle() can release bitmaps even
 * for rows that are no longer on screen. Sizes are given to setItemSize in dp and stored in px,
 * and getView picks its drawing branch from the runtime class of each resource.
 */
package org.syneno.bcollage.widget.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.ColorRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.ScreenUtil;
import org.aurona.lib.view.image.BorderImageView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;
import org.syneno.bcollage.resource.background.ImageBackgroundRes;

public class BackgroundAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Resource
	 */
	private List<WBRes> items = new ArrayList<WBRes>();
	
	/**
	 * Each holder made by getView, kept so recycle() can reach every row's bitmaps.
	 */
	private List<ViewHolder> holders = new ArrayList<BackgroundAdapter.ViewHolder>();
	
	/**
	 * Tile height in px; the constructors default it to 50 dp.
	 */
	int itemHeight ;
	
	/**
	 * Tile width in px; stays 0 until setItemSize is called, so call that before rows are built.
	 */
	int itemWidth ;
	
	/**
	 * Gap between tiles in px, also 0 until setItemSize; half of it goes on each side of the icon.
	 */
	int itemSpacing ;
	
	/**
	 * The type is passed straight to BackgroundResourceList; see that class for what each code
	 * holds.
	 */
	public BackgroundAdapter(Context context,int type) {
		this.context = context;
		this.itemHeight = ScreenUtil.dpToPx(context, 50);
		
		loadItems(type);
	}
	
	/**
	 * The given list is stored as is, not copied, so a later recycle() or loadItems clears the
	 * caller's list too.
	 */
	public BackgroundAdapter(Context context,List items) {
		this.context = context;
		this.itemHeight = ScreenUtil.dpToPx(context, 50);
		
		recycle();
		this.items = items;
	}

	/**
	 * Empties the items, then for each tracked row unbinds and recycles the bitmap behind its icon
	 * and the holder's own bitmap, and forgets all holders. Afterwards getCount returns 0 until
	 * items are loaded again, and bitmaps shown earlier can no longer be drawn.
	 */
	public void recycle(){
		if(items!=null){
			items.clear();
		}
		for(int i=0;i<holders.size();i++){
			ViewHolder holder = holders.get(i);
			// The cast assumes the icon's current drawable is a BitmapDrawable, which is what
			// setImageBitmap installs.
			BitmapDrawable drawable = (BitmapDrawable) holder.iconView.getDrawable();
			if (drawable != null) {
				holder.iconView.setBackgroundResource(0);
				drawable.setCallback(null);
				Bitmap bitmap = drawable.getBitmap();
				// The drawable's bitmap and holder.iconBitmap are normally the same object
				// (getView sets one from the other), so the recycled checks keep it from being
				// recycled a second time.
				if (bitmap != null && !bitmap.isRecycled()) {
			     		bitmap.recycle();
				}
			}
			holder.iconView.setImageBitmap(null);
			if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
		}
		holders.clear();
	}
	
	/**
	 * recycle() runs first so old entries and their bitmaps are dropped; nothing here tells the
	 * list view that the data changed.
	 */
	public void loadItems(int type) {
		recycle();
		BackgroundResourceList resourceList = new BackgroundResourceList(context,type);
		if (resourceList != null) {
			int size = resourceList.getCount();
			for (int i = 0; i < size; ++i) {
				items.add(resourceList.getRes(i));
			}
		}
	}

	/**
	 * Arguments are in dp, in the order height, width, spacing. For example (60, 48, 8) gives 60
	 * dp high tiles, 48 dp wide icons and 8 dp gaps, each converted to px.
	 */
	public void setItemSize(int height, int width, int spaceing) {
		this.itemHeight = ScreenUtil.dpToPx(context, height);
		this.itemWidth = ScreenUtil.dpToPx(context, width);
		this.itemSpacing = ScreenUtil.dpToPx(context, spaceing);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}
	
	/**
	 * New rows are inflated, sized and tracked in holders. A reused row first drops and recycles
	 * the bitmap it showed, because it is about to show another item.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.c_view_image_bg_icon_item, parent,false);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// The root size is set only when the row is inflated, so a later setItemSize reaches
			// reused rows through the container and icon sizes below, not through the root.
			params.height = itemHeight;
			params.width = itemWidth;
			holder = new ViewHolder();
			holder.iconView = (BorderImageView) view.findViewById(R.id.img_icon);
			holder.container = view.findViewById(R.id.FrameLayout1);
			holder.textView = (TextView) view.findViewById(R.id.img_text);
			view.setTag(holder);
			holders.add(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// The view is unbound before its bitmap is recycled so it never draws a recycled
			// bitmap.
			holder.iconView.setImageBitmap(null);
			if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
		}
		
		WBRes background = items.get(position);
		// The caption view and its container are shown or hidden together.
		if(background.getIsShowText()){
			holder.textView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.img_text_container).setVisibility(View.VISIBLE);
			holder.textView.setText(background.getShowText());
			holder.textView.setTextColor(background.getTextColor());
			
			// The caption container's width is changed only when a caption background color is
			// set; otherwise it keeps its layout width.
			if(background.isSetTextBgColor()){
				view.findViewById(R.id.img_text_container).getLayoutParams().width = itemWidth;
				view.findViewById(R.id.img_text_container).setBackgroundColor(background.getTextBgColor());
			}
		}else{
			holder.textView.setVisibility(View.GONE);
			view.findViewById(R.id.img_text_container).setVisibility(View.GONE);
		}
		// Rows are reused, so the border is cleared on every bind and only the white-swatch case
		// turns it back on.
		holder.iconView.setShowBorder(false);
		if (background instanceof ImageBackgroundRes) {
			ImageBackgroundRes imageRes = (ImageBackgroundRes) background;
			if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			// The container is one icon width plus the gap. For a 48 dp icon with an 8 dp gap it
			// is 56 dp wide, and the icon gets 4 dp margins on each side.
			holder.container.getLayoutParams().height = itemHeight;
			holder.container.getLayoutParams().width = itemWidth+itemSpacing;
			FrameLayout.LayoutParams bmpParam = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
			if(bmpParam == null){
				bmpParam = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			}else{
				bmpParam.width = itemWidth;
				bmpParam.height = itemHeight;
			}
			// Integer division: an odd gap of 9 px gives 4 px on each side and loses one px.
			bmpParam.leftMargin = itemSpacing/2;
			bmpParam.rightMargin = itemSpacing/2;
			
			holder.iconView.setLayoutParams(bmpParam);
			holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.iconBitmap = null;
			// The holder keeps the bitmap returned by the resource so it can be recycled when the
			// row is reused or recycle() runs.
			holder.iconBitmap = imageRes.getIconBitmap();
			holder.iconView.setImageBitmap(holder.iconBitmap);
		} else if (background instanceof ColorRes) {
			ColorRes colorRes = (ColorRes) background;
			
			holder.iconView.setImageBitmap(null);

			holder.container.getLayoutParams().height = itemHeight;
			holder.container.getLayoutParams().width = itemWidth+itemSpacing;
			FrameLayout.LayoutParams bmpParam = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
			if(bmpParam == null){
				bmpParam = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			}else{
				bmpParam.width = itemWidth;
				bmpParam.height = itemHeight;
			}
			bmpParam.leftMargin = itemSpacing/2;
			bmpParam.rightMargin = itemSpacing/2;
			
			holder.iconView.setLayoutParams(bmpParam);
			holder.iconView.setImageBitmap(null);
			// A white swatch gets a black border so it stays visible
			if(context.getResources().getColor(R.color.white)==colorRes.getColor()){
				holder.iconView.setShowBorder(true);
				holder.iconView.setBorderColor(context.getResources().getColor(R.color.black));
				holder.iconView.setBorderWidth(ScreenUtil.dpToPx(context, 1));
			}
			
			ColorDrawable colorDrawable = new ColorDrawable(colorRes.getColor());
			colorDrawable.setBounds(0, 0, holder.iconView.getWidth(), holder.iconView.getHeight());
			// setBackground is used on SDKs newer than Jelly Bean and setBackgroundDrawable
			// otherwise; the NewApi suppression on this method covers that call.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
				holder.iconView.setBackground(colorDrawable);
			}else{
				holder.iconView.setBackgroundDrawable(colorDrawable);
			}
			holder.iconView.invalidate();
			
			// Color rows own no bitmap, so any left over from an earlier item is released here.
			if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
		}else if (background instanceof GradientBackgroundRes) {
			GradientBackgroundRes gradientres = (GradientBackgroundRes) background;
			if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.container.getLayoutParams().height = itemHeight;
			holder.container.getLayoutParams().width = itemWidth+itemSpacing;
			FrameLayout.LayoutParams bmpParam = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
			if(bmpParam == null){
				bmpParam = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			}else{
				bmpParam.width = itemWidth;
				bmpParam.height = itemHeight;
			}
			bmpParam.leftMargin = itemSpacing/2;
			bmpParam.rightMargin = itemSpacing/2;
			
			holder.iconView.setLayoutParams(bmpParam);
			holder.iconView.setImageBitmap(null);
			
			
			Drawable drawable = gradientres.getGradientDrawable();
			drawable.setBounds(0, 0, holder.iconView.getWidth(), holder.iconView.getHeight());
			// A fresh drawable is built from the resource drawable's constant state, so this row
			// gets its own instance rather than the resource's object; the cast assumes it is a
			// GradientDrawable.
			GradientDrawable gradientDrawable = (GradientDrawable) drawable.getConstantState().newDrawable();
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
				holder.iconView.setBackground(gradientDrawable);
			}else{
				holder.iconView.setBackgroundDrawable(gradientDrawable);
			}
		}
		holder.iconView.invalidate();
		return view;
	}

	/**
	 * Views of one row plus the bitmap that row owns and must release.
	 */
	public final class ViewHolder {
		public BorderImageView iconView;
		public View container;
		public Bitmap iconBitmap;
		public TextView textView;
	}
}
