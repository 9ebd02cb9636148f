/*
 * Adapts an array of resources into rows that show each resource's icon, with a check image
 * visible only on the row at selectedIndex. getView inflates a row once and keeps its image views
 * in a ViewHolder. On every bind it recycles the bitmaps that holder showed before setting the new
 * icon. releaseHolders recycles the bitmaps of every row created so far.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;

public class TemplateAdapter extends BaseAdapter {
	private Context context;
	private int itemHeight;
	private LayoutInflater inflater;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private WBRes[] resources = null;
	
	private int selectedIndex = 0;
	ImageView selectedView;
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	/**
	 * The pHeight argument is replaced by 64 dp converted to pixels, so every row gets that height
	 * whatever value is passed.
	 */
	public TemplateAdapter(Context pContext, WBRes[] pResources, int pHeight) {
		this.context = pContext;
		this.itemHeight = pHeight;
		this.resources = pResources;
		this.itemHeight = DisplayUtil.dip2px(context, 64.0F);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Invalidating makes the attached view rebuild its rows, which moves the check image to the
	 * new position.
	 */
	public void setSelectedIndex(int pSelectedIndex) {
		this.selectedIndex = pSelectedIndex;
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * Afterwards the rows' bitmaps are recycled and the holder list is empty, so rows must be
	 * bound again before they are drawn.
	 */
	public void releaseHolders() {
		for (int i = 0; i < holders.size(); i++) {
			holders.get(i).recycle();
		}
		holders.clear();
	}
	
	@Override
	public int getCount() {
		return this.resources != null ? this.resources.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.resources != null ? this.resources[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		
		if (view == null) {
			// The row height is set here, only when a row is first inflated.
			view = inflater.inflate(R.layout.collage_template_collage_item, parent, false);
			
			ViewGroup ly_item = (ViewGroup)view.findViewById(org.syneno.libbeautiful.R.id.ly_item);
			ViewGroup.LayoutParams lp = ly_item.getLayoutParams();
			lp.height = itemHeight;
			ly_item.setLayoutParams(lp);

			ImageView imageView = (ImageView)view.findViewById(org.syneno.libbeautiful.R.id. img_main);
			ImageView selectedView = (ImageView)view.findViewById(R.id.img_select);
			
			holder = new ViewHolder();
			holder.imageView = imageView;
			holder.checkView = selectedView;
			view.setTag(holder);
			holders.add(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		if (holder == null) {
			view = null;
		}else{
			if (resources != null) {
				// Recycling before the new bitmap is set frees the icon this reused row showed for
				// an earlier position.
				holder.recycle();
				
				WBRes sticker = resources[position];
				// Each resource receives this adapter's context before its icon is read.
				sticker.setContext(this.context);
				
				holder.imageView.setImageBitmap(sticker.getIconBitmap());
				if (position == selectedIndex) {
					holder.checkView.setVisibility(View.VISIBLE);
					selectedView = holder.checkView;
				}else{
					holder.checkView.setVisibility(View.INVISIBLE);
				}
			}
			
			// Keeps the latest view bound for each position, replacing earlier entries.
			viewCache.put(position, view);
		}
		
		return view;
	}
	
	
	private static class ViewHolder{
		public ImageView imageView;
		public ImageView checkView;
		
		/**
		 * Casts any drawable present to BitmapDrawable. The image view is emptied before its
		 * bitmap is recycled, so it never draws a recycled bitmap.
		 */
		private void recycleImage(ImageView view){
			if (view != null) {
				Drawable bitmapDrawable = view.getDrawable();
				view.setImageBitmap(null);
				if (bitmapDrawable != null) {					
					BitmapDrawable bd = (BitmapDrawable) bitmapDrawable;
					bd.setCallback(null);
					Bitmap bitmap = bd.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {			
						bitmap.recycle();
					}
				}
			}
		}
		
		public void recycle(){
			recycleImage(imageView);
			recycleImage(checkView);
		}
	}
}
