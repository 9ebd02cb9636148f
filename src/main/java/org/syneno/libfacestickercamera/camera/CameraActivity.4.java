package org.syneno.libfacestickercamera.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.aurona.lib.activity.BaseActivity;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.util.DisplayUtil;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;
import org.syneno.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import org.syneno.libfacestickercamera.beauty.GroupFilter;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.view.RectOnCamera;
import org.syneno.libfacestickercamera.view.radioview.CameraRadioView;

// This part holds the drawing of the border layouts, the popup and file helpers,
// the filter setting, and the frame shape change.
// Members used here, declared elsewhere in the class:
// private Paint createBorderPaint()
// private void layoutShadeViews()
// private void openShareActivity()
// protected synchronized void resetFilter()
public class CameraActivity extends BaseActivity implements RectOnCamera.AutoFocusCallback {

	private GPUStickerImage stickerImage;
	private Bitmap capturedBitmap;
	private int previewWidth2;
	private int previewHeight2;
	protected List<byte[]> frameDataList = new ArrayList<byte[]>();
	protected FSBorderInfo borderInfo;
	int fileCount = 0;
	int counter = 0;
	private int borderSize = 0;
	private float aspectRatio = 16.0f / 9.0f;
	private boolean showBorder = false;
	private int borderIndex = 0;
	private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
	private FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
	private boolean drawGuides = false;
	
	// Draws one captured picture into its cell of the chosen layout; after the last
	// cell the guide lines are drawn when enabled.
	private void drawLayout(Bitmap bmp, int counter){

		// The canvas wraps capturedBitmap, so every call paints onto the same bitmap and the cells
		// build up over the captures of one layout. capturedBitmap must be mutable and at least
		// size wide and size*heightRatio tall.
		Canvas canvas = new Canvas(capturedBitmap);

	int size = borderSize;
	canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	// Only RECTANGLE gets a 4:3 height. FULLSCREEN and SQUARE both use 1, so a 720 border gives
	// 720x960 for RECTANGLE and 720x720 otherwise.
	float heightRatio = 1;
	if(frameShape == FSFrameBorderManager.FrameShape.RECTANGLE)
		heightRatio = 4f/3f;
	else
		heightRatio = 1;
	
	// counter is the 1-based number of the current capture. Each layout draws its guides only in
	// the case for its last cell. A counter outside a layout's range falls into the empty default
	// and draws nothing.
	switch(borderInfo.getLayoutId()) {
	case 1:
		// Only layout 1 scales: a null source rect takes the whole bitmap and stretches it into
		// size x size*heightRatio. Every other layout draws bmp at its own pixel size, so bmp must
		// already be cell-sized.
		canvas.drawBitmap(
				bmp,
				null, 
				new Rect(0, // left
						0, // top
						size, // right
						(int) (size * heightRatio))  // bottom
						, null);
		if(drawGuides){
			Paint paint = createBorderPaint();
			// Lines are centred on their coordinates, so the outer lines are moved in by half the
			// stroke to keep the whole stroke on the canvas. A 4 px stroke gives an offset of 2,
			// which puts the top line at y=2.
			float strokeOffset = paint.getStrokeWidth()/2f;
			//T
			canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint);
			//R
			canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
			//B
			canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
			//L
			canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
		}
		break;
	case 2:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	case 3:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, 0, size*heightRatio / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, size*heightRatio/2f, size, size*heightRatio/2f, paint);
			}
			break;
		default:
		}
		break;

	case 4:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// With size 720 the columns start at 0, 240 and 480.
			canvas.drawBitmap(bmp, size / 3f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size * 2 / 3f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/3f, 0, size/3f, size*heightRatio, paint);
				canvas.drawLine(2*size/3f, 0, 2*size/3f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;

	case 5:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// With size 720 at 4:3 the rows start at 0, 320 and 640.
			canvas.drawBitmap(bmp, 0, heightRatio*size / 3f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size * 2f / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/3f, size, heightRatio*size/3f, paint);
				canvas.drawLine(0, 2f*heightRatio*size/3f, size, 2f*heightRatio*size/3f, paint);
			}
			break;
		default:
		}
		break;
	case 6:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, size*heightRatio / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
				canvas.drawLine(size/2f, size*heightRatio/2f, size, size*heightRatio/2f, paint);
			}
			break;
		default:
		}
		break;
	case 7:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2f, heightRatio*size/2f, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	case 8:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2, 0, size/2, size*heightRatio, paint);
			} 
			break;
		default:
		}

		break;
	case 9:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 3f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 3f, null);
			break;
		case 5:
			canvas.drawBitmap(bmp, 0, heightRatio*size * 2f / 3f, null);
			break;
		case 6:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size * 2f / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/3f, size, heightRatio*size/3f, paint);
				canvas.drawLine(0, 2f*heightRatio*size/3f, size, 2f*heightRatio*size/3f, paint);
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
			}
			break;
		default:
		}
		break;
	
	case 10:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 10 splits the top row at two thirds of the width and the bottom row in
			// halves. With size 720 the second cell starts at x=480, and the guide at that x spans
			// only the top half.
			canvas.drawBitmap(bmp, (2f * size) / 3f, 0, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, 0, heightRatio*size / 2f, null);
			break;
		case 4:
			canvas.drawBitmap(bmp, size / 2f, heightRatio*size / 2f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(0, heightRatio*size/2f, size, heightRatio*size/2f, paint);
				canvas.drawLine(size/2f, heightRatio*size/2f, size/2f, size*heightRatio, paint);
				canvas.drawLine(2f*size/3f, 0, 2f*size/3f, heightRatio*size/2f, paint);
			}
			break;
		default:
		}
		break;
	case 11:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 11 fills the left column first, split at two thirds of the height (640 for
			// 720 at 4:3). The third capture then takes the full-height right half.
			canvas.drawBitmap(bmp, 0, heightRatio*2f*size / 3f, null);
			break;
		case 3:
			canvas.drawBitmap(bmp, size / 2f, 0, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				//Mid
				canvas.drawLine(size/2f, 0, size/2f, size*heightRatio, paint);
				canvas.drawLine(0, 2*heightRatio*size/3f, size/2f, 2*heightRatio*size/3f, paint);
				
			}
			break;
		default:
		}
		break;
	case 12:
		switch (counter) {
		case 1:
			canvas.drawBitmap(bmp, 0, 0, null);
			break;
		case 2:
			// Layout 12 has two full-width rows, with the upper one two thirds of the height.
			canvas.drawBitmap(bmp, 0, heightRatio*2f*size / 3f, null);
			if(drawGuides){
				Paint paint = createBorderPaint();
				float strokeOffset = paint.getStrokeWidth()/2f;
				//T
				canvas.drawLine(0, 0 + strokeOffset, size, 0 + strokeOffset, paint); 
				//R
				canvas.drawLine(size - strokeOffset, 0, size - strokeOffset, size*heightRatio, paint);
				//B
				canvas.drawLine(0, size*heightRatio - strokeOffset, size, size*heightRatio - strokeOffset, paint);
				//L
				canvas.drawLine(0+ strokeOffset, size*heightRatio, 0+ strokeOffset, 0, paint);
				
				canvas.drawLine(0, 2*heightRatio*size/3f, size, 2*heightRatio*size/3f, paint);
			}
			break;
		default:
		}
		break;
	}

	}

	/**
	 * The filter is reset and borderIndex goes back to 0 on every shape change. The 0 is also what
	 * gets stored as the orientation below.
	 */
	private void setFrameShape(FSFrameBorderManager.FrameShape shape){
		resetFilter();
		borderIndex = 0;
		frameShape = shape;
		switch (frameShape){
			// FULLSCREEN and RECTANGLE share the single-rectangle border type and differ only in
			// aspectRatio. SQUARE switches to the single-square type.
			case FULLSCREEN: // 16:9
				aspectRatio = 16.0f/9.0f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
				break;
			case RECTANGLE: // 4:3
				aspectRatio = 4f/3f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
				break;
			case SQUARE: // 1:1
				aspectRatio = 1f;
				borderInfo.update(previewWidth2, previewHeight2, FSBorderInfo.BorderType.ONE_SINGLE_SQUARE);
				borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
				break;
		}
		layoutShadeViews();
		// The stored settings take the values just assigned above. showBorder is stored as it
		// stands, since this method never changes it.
		CameraSettings.setFrameShape(frameShape);
		CameraSettings.setAspectRatio(aspectRatio);
		CameraSettings.setShowBorder(showBorder);
		CameraSettings.setBorderType(borderType);
		CameraSettings.setOrientation(borderIndex);
	}
	private GPUImageFilter filter;
	/**
	 * This is synchronized on the activity, as resetFilter is, so changes to filter cannot
	 * interleave between the two.
	 */
	private synchronized void setFilter(GPUImageFilter newFilter, GroupFilter groupFilter) {
		// When the current filter already belongs to the group, it is swapped in place inside that
		// group. Otherwise, including the first call, the whole group is installed with the new
		// filter. Short-circuiting means groupFilter is only dereferenced here when filter is
		// non-null.
		if(filter != null && groupFilter.containsFilter(filter)) {
			this.stickerImage.switchFilter(filter, newFilter);
			filter = newFilter;
		} else {
			filter = newFilter;
			this.stickerImage.setFilter(newFilter, groupFilter);
		}
	}
	class ShutterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openShareActivity();
		}
		
	}
	String title;
	private PopupWindow popupWindow;
	private CameraRadioView radioView;
	
	private void showPopup(View v) {
		// Any popup still shown is dismissed first, so only one exists at a time. The same
		// radioView is handed to each new popup as its content.
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
		this.popupWindow = new PopupWindow(this);
		this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		this.popupWindow.setContentView(this.radioView);
		// A transparent background drawable, together with outside-touchable and focusable, lets a
		// tap outside the popup or the back key dismiss it.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		// The negative offset lifts the popup 10dp, so it overlaps the bottom edge of the anchor.
		int offsetY = -DisplayUtil.dip2px(this, 10.0F);
		this.popupWindow.showAsDropDown(v, 0, offsetY);
	}
	/**
	 * This walks subdirectories recursively and counts only non-directory entries. fileCount is
	 * never reset here, so counts add up across calls.
	 */
	private void countFiles(File f){
		File[] files = f.listFiles();               
		for(int i = 0; i < files.length; i++)
		{
		     if(files[i].isDirectory())
		     {
		          countFiles(files[i]);
		     }
		     else
		     {
		          fileCount++;
		          System.out.println(files[i]);
		     }
		}	
	}
	// Logcat truncates long messages, so the text is logged in chunks of 4000 characters.
	private void logLongText(String entry, String title){
		if(entry.length() > 4000){
			
			// Each chunk's tag is the title plus its start offset. A 9000-character entry logs
			// under title0, title4000 and title8000, and the last chunk holds 1000 characters. An
			// entry of exactly 4000 characters goes out as one message.
			for (int i = 0; i < entry.length(); i+=4000) {
				if(i+4000<entry.length())
					Log.i(title+i, entry.substring(i, i+4000));
				else
					Log.i(title+i, entry.substring(i, entry.length()));
			}
		}else{
			Log.i(title, entry);
		}
		
	}
}
