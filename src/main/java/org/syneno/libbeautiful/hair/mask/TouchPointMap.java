/*
 * Converts a touch in view pixels to texture coordinates on a quad drawn through the held matrix.
 * mapToView turns the pixel into normalized device coordinates. mapToTexture then places that
 * point between where the matrix sends the quad's top-left corner (-1,1) and its bottom-right
 * corner (1,-1). Instances come from the nested Builder, and the matrix, touch point and view size
 * must all be set before mapping.
 */
package org.syneno.libbeautiful.hair.mask;

public class TouchPointMap {
	private SgMatrix mMatrix;
	// view
	private float mTouchX;
	private float mTouchY;
	private float mViewW;
	private float mViewH;

	protected TouchPointMap() {
	}

	public float[] mapToTexture() {
		float[] texPoint = new float[2];

		float[] tl = mMatrix.mapPoint(new float[] { -1, 1 });
		float[] br = mMatrix.mapPoint(new float[] { 1, -1 });
		float[] viewPoint = mapToView();

		// Example: with the identity matrix, a touch at the view centre gives NDC (0,0) and
		// texture (0.5,0.5); texture y grows downward because tl[1] is the larger value.
		texPoint[0] = (viewPoint[0] - tl[0]) / (br[0] - tl[0]);
		texPoint[1] = (viewPoint[1] - tl[1]) / (br[1] - tl[1]);

		return texPoint;
	}

	public float[] mapToView() {
		float[] viewPoint = new float[2];
		// Pixel to NDC with y flipped: touch (0,0) gives (-1,1) and touch (viewW,viewH) gives
		// (1,-1).
		viewPoint[0] = -1 + mTouchX / mViewW * 2;
		viewPoint[1] = 1 - mTouchY / mViewH * 2;
		return viewPoint;
	}

	public void setMatrix(SgMatrix matrix) {
		mMatrix = matrix;
	}

	public void setTouchX(float touchX) {
		mTouchX = touchX;
	}

	public void setTouchY(float touchY) {
		mTouchY = touchY;
	}

	public void setViewH(float viewH) {
		mViewH = viewH;
	}

	public void setViewW(float viewW) {
		mViewW = viewW;
	}

	public static class Builder {
		private TouchPointMap mTouchPointMap;

		public Builder() {
			// Each Builder wraps one instance, and build returns that same object, so later setter
			// calls on the builder still change it.
			mTouchPointMap = new TouchPointMap();
		}

		public TouchPointMap build() {
			return mTouchPointMap;
		}

		public Builder setSgMatrix(SgMatrix matrix) {
			mTouchPointMap.setMatrix(matrix);
			return this;
		}

		public Builder setTouchX(float touchX) {
			mTouchPointMap.setTouchX(touchX);
			return this;
		}

		public Builder setTouchY(float touchY) {
			mTouchPointMap.setTouchY(touchY);
			return this;
		}

		public Builder setViewH(float viewH) {
			mTouchPointMap.setViewH(viewH);
			return this;
		}

		public Builder setViewW(float viewW) {
			mTouchPointMap.setViewW(viewW);
			return this;
		}
	}
}
