/*
 * Turns one drag on the photo into a wig-warp step. The press and release points are converted to
 * fractions of the displayed image and given to the adjust filter as source and destination. The
 * adjust filter then runs over the current wig bitmap, and its result replaces that bitmap and is
 * handed to the change filter before the GPU image is asked to re-render. Because each result
 * becomes the next input, successive drags build on each other. When no adjust filter is passed
 * in, it is built on the first release from asset files and the face points.
 */
package org.syneno.libbeautiful.hair.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.aurona.lib.filter.gpu.AsyncGPUFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.syneno.libbeautiful.data.FacePoints;
import org.syneno.libbeautiful.data.TransformFaceParam;
import org.syneno.libbeautiful.hair.GPUImageAdjustWigFilter;
import org.syneno.libbeautiful.hair.GPUImageChangeWigFilter;
import org.syneno.libbeautiful.hair.TextReadUtil;
import org.syneno.libbeautiful.render.GPUImage;

public class HiarStyleMaskView extends View {

	/**
	 * Press position, kept from ACTION_DOWN until ACTION_UP reads it; only the two ends of a drag
	 * are used, since moves are not handled.
	 */
	private float downX = 0;
	private float downY = 0;

	private GPUImage mGPUImage;
	private GPUImageAdjustWigFilter mAdjustWigFilter;
	private GPUImageChangeWigFilter mChangeWigFilter;
	private Bitmap src_bitmap = null;
	private Bitmap mWigBmp;

	private FacePoints mFacePoints;

	/**
	 * Reused buffers for the normalized drag start and end, each holding x and y as fractions of
	 * the scaled image size.
	 */
	private float[] adjustSrc = new float[2];
	private float[] adjustDst = new float[2];

	/**
	 * Placement of the scaled image inside the view, in view pixels: its top-left offset and its
	 * displayed size, used to normalize touches.
	 */
	private float mImageOffsetX;
	private float mImageOffsetY;
	private float mAfterScaleImageWidth;
	private float mAfterScaleImageHeight;

	public HiarStyleMaskView(Context context, GPUImage gpuImage, GPUImageAdjustWigFilter adjustWigFilter,
							 GPUImageChangeWigFilter changeWigFilter, Bitmap src_bitmap,
							 FacePoints mFacePoints, float mImageOffsetX, float mImageOffsetY,
							 float mAfterScaleImageWidth, float mAfterScaleImageHeight) {
		super(context);

		mGPUImage = gpuImage;
		mAdjustWigFilter = adjustWigFilter;
		mChangeWigFilter = changeWigFilter;
		// The wig to adjust is the one the change filter already draws.
		mWigBmp = changeWigFilter != null ? changeWigFilter.getBitmap() : null;
		this.src_bitmap = src_bitmap;
		this.mFacePoints = mFacePoints;
		this.mImageOffsetX = mImageOffsetX;
		this.mImageOffsetY = mImageOffsetY;
		this.mAfterScaleImageWidth = mAfterScaleImageWidth;
		this.mAfterScaleImageHeight = mAfterScaleImageHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float newX = event.getX();
				float newY = event.getY();
				// With no filter supplied, it is built once from the shader asset and the JSON
				// parameter asset, whose index array picks the face points the shader gets; its
				// length sets the number of location slots.
				if (mAdjustWigFilter == null) {
					String adjustFragmentShader = TextReadUtil.readTextFromAsset(getContext(), "beauty/adjust_wig.glsl");
					String adjustFile = TextReadUtil.readTextFromAsset(getContext(), "beauty/adjust_wig_params.txt");
					TransformFaceParam transformFaceParam = JSON.parseObject(adjustFile, TransformFaceParam.class);
					int[] indexs = transformFaceParam.getPointindexarray();

					int pointNum = indexs.length;
					mAdjustWigFilter = new GPUImageAdjustWigFilter(adjustFragmentShader, pointNum);
					mAdjustWigFilter.setScaleRatioLocation(0.42f);
					// Width-to-height ratio of the source photo, e.g. 1200x1600 gives 0.75.
					mAdjustWigFilter.setSrcWHRatioLocation(1.f * src_bitmap.getWidth() / src_bitmap.getHeight());

					for (int i = 0; i < indexs.length; i++) {
						mAdjustWigFilter.setLocation(i, mFacePoints.getPoint(indexs[i]));
					}
				}

				// View pixels to image fractions: with offset 40 and width 800, a touch at x 440
				// gives 0.5; touches outside the image fall below 0 or above 1.
				adjustSrc[0] = (downX - mImageOffsetX) / mAfterScaleImageWidth;
				adjustSrc[1] = (downY - mImageOffsetY) / mAfterScaleImageHeight;
				adjustDst[0] = (newX - mImageOffsetX) / mAfterScaleImageWidth;
				adjustDst[1] = (newY - mImageOffsetY) / mAfterScaleImageHeight;

				mAdjustWigFilter.setAdjustSrcLocation(adjustSrc);
				mAdjustWigFilter.setAdjustDstLocation(adjustDst);

				// The callback stores the result in mWigBmp, so the next drag warps the already
				// warped wig.
				AsyncGPUFilter.executeAsyncFilter(mWigBmp, mAdjustWigFilter, new OnPostFilteredListener() {
					@Override
					public void postFiltered(Bitmap tempbmp) {
						mWigBmp = tempbmp;
						// Without a change filter the result is still kept, but nothing is
						// redrawn.
						if (mChangeWigFilter != null) {
							mChangeWigFilter.setBitmap(mWigBmp);
							mGPUImage.requestRender();
						}
					}
				});
				break;
		}
		// Every event is consumed so the view keeps receiving the gesture through ACTION_UP.
		return true;
	}
}
