/*
 * A horizontal strip of filter thumbnails backed by FilterItemAdapter. The constructor inflates
 * the layout, finds the list view and hands the adapter to setDataAdapter. That method wraps the
 * items in a styled ResourceListAdapter and makes this view the click handler. A tap highlights
 * the item and reports it to the listener. setSrcBitmap only stores a small square preview; the
 * items receive it when setDataAdapter runs, so the preview must be set before that call to reach
 * them.
 */
package com.syneno.photoeffect.square.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

/**
 * 图片处理后滤镜效果选择器
 *
 */
public class SquareViewSelectorFilter extends FilterViewScrollSelectorBase {
	FilterItemAdapter filterAdapter;
	Context context;

	private Bitmap previewBitmap;
	
	public SquareViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		filterAdapter = new FilterItemAdapter(context);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.square_sel_filter, this, true);
		listView = (WBHorizontalListView) findViewById(org.aurona.SysSnap.R.id.horizontalListView2);
		setDataAdapter(filterAdapter);
	}

	/**
	 * Scales the image so its shorter side equals maxWidth, then cuts out the centred square.
	 * Example: 400x300 with maxWidth 120 scales to 160x120, starts the crop at x 20, y 0 and
	 * returns 120x120. An image with either side at most maxWidth comes back as the same instance.
	 * Null input, a maxWidth of 0 or less, or a failed scale or crop give null.
	 */
	public static Bitmap cropToSquare(Bitmap scaleBitmapImage,int maxWidth) {
		Bitmap cropedBitmap = null;
		if(scaleBitmapImage != null && maxWidth > 0){
			if (scaleBitmapImage.getWidth() <= maxWidth || scaleBitmapImage.getHeight() <= maxWidth) {
				return scaleBitmapImage;
			}

			int width = scaleBitmapImage.getWidth();
			int height = scaleBitmapImage.getHeight();
			int newSize = Math.max(width, height) * maxWidth / Math.min(width, height);
			int newWidth = (width > height) ? newSize: maxWidth;
			int newHeight = (width > height) ? maxWidth: newSize;

            Bitmap b = null;
            try {
                b = Bitmap.createScaledBitmap(scaleBitmapImage, newWidth,
                        newHeight, true);
            }catch (Exception e){
                return null;
            }

			int cropStartX = (newWidth - maxWidth) / 2;
			int cropStartY = (newHeight - maxWidth) / 2;

            try {
                cropedBitmap =  Bitmap.createBitmap(b, cropStartX, cropStartY, maxWidth, maxWidth);
                b.recycle();
            }catch (Exception e){
                cropedBitmap = null;
            }
		}

		return cropedBitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Updates the highlight first, then reports the resource, the item count and the position
		// to the listener held by the base class.
		if (adapter != null) {
			adapter.setSelectedPosition(position);
			WBRes res = (WBRes) adapter.getItem(position);
			listener.onResourceChanged(res, "", adapter.getCount(), position);
		}
	}

	public void setCurrentFilterType(int filterType) {
		if (adapter != null) {
			// Unlike a tap, this highlights the item without notifying the listener.
			adapter.setSelectedPosition(filterType);
			// Scrolls to position filterType times dip2px(70), so the argument is a list position,
			// not a GPUFilterType.
			listView.scrollToX(DisplayUtil.dip2px(context, 70.0F) * filterType);
		}
	}

	@Override
	public void setDataAdapter(org.aurona.lib.resource.provider.ResourceProvider dataAdapter) {
		this.dataAdapter = dataAdapter;
		int pic_sum = dataAdapter.getCount();
		final GPUFilterRes[] resList = new GPUFilterRes[pic_sum];

		for (int i = 0; i < pic_sum; i++) {
			resList[i] = (GPUFilterRes) dataAdapter.getRes(i);
			// Every item gets the same preview instance, and setSrcBitmap recycles that instance
			// before making a new one.
			resList[i].setSrcBitmap(previewBitmap);
		}
		if (adapter != null) {
			// The previous list adapter is disposed before it is replaced.
			adapter.dispose();
		}
		adapter = null;

		adapter = new org.aurona.lib.resource.widget.ResourceListAdapter(getContext(), resList);
		if(context != null) {
			adapter.setTextColor(context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
		} else {
			adapter.setTextColor(Color.BLACK);
		}

		adapter.setImageLayout(80, 70, 68);

		adapter.setBorderColor(Color.rgb(246, 203, 76));
		adapter.setImageCornerRadius(true, 300f);
		adapter.setBorderWidth(3.0F);
		// Each call resets the highlight to position 0.
		adapter.setSelectedPosition(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	public void setSrcBitmap(Bitmap mSrcBitmap) {
		if(previewBitmap != null && !previewBitmap.isRecycled()){
			previewBitmap.recycle();
			previewBitmap = null;
		}
		
		// A source larger than 120 on both sides becomes a 120x120 centre crop.
		previewBitmap = cropToSquare(mSrcBitmap,120);

		//如果没办法裁剪，就copy出来一个
		if(previewBitmap == mSrcBitmap){
			// cropToSquare returns the caller's own bitmap when either side is 120 or less.
			// Copying it keeps that bitmap out of the recycle at the top of the next call.
			previewBitmap = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
	}
}
