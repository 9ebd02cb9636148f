/*
 * Panel with two horizontal background lists. The top list shows the type 1 resources, and tapping
 * its third item hides that list, shows the color layout and builds the bottom list of type 0
 * swatches once. Any other tap, in either list, sends the chosen resource and its position to the
 * registered listener. The back button restores the top list, and releaseAdapters detaches and
 * recycles both adapters.
 */
package org.syneno.bcollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.widget.collage.BackKeyHandler;

public class CollageBackgroundView extends FrameLayout implements BackKeyHandler{
	private WBHorizontalListView topListView;
	private WBHorizontalListView bottomListView;
	private BackgroundAdapter topAdapter;
	private BackgroundAdapter bottomAdapter;
	private OnBgItemClickListener listener;
	private View colorLayout;
	private View backButton;
	private Context context;
	public CollageBackgroundView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}
	
	public CollageBackgroundView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public CollageBackgroundView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}
	
	/**
	 * The layout is inflated into this frame before any lookups. colorLayout is assigned after the
	 * top list's click handler is set, which works because the handler reads it only when a tap
	 * happens.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_view_image_bg_view, this, true);
        
        topListView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The third item opens the color list
				if(position==2){
					colorLayout.setVisibility(View.VISIBLE);
					topListView.setVisibility(View.INVISIBLE);
					loadBottomAdapter();
				}else if(listener!=null){
					if(topAdapter!=null){
						// The position is relative to the list that was tapped, so positions from
						// the top and bottom lists overlap.
						listener.onBackgroundSelected((WBRes) topAdapter.getItem(position),position);
					}
				}
			}
		});
        reloadTopAdapter();
        bottomListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
					if(listener!=null){
						if(bottomAdapter!=null){
							listener.onBackgroundSelected((WBRes) bottomAdapter.getItem(position),position);
						}
					}
			}
		});
        
        colorLayout = findViewById(R.id.color_layout);
        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				colorLayout.setVisibility(View.INVISIBLE);
				topListView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The old adapter's bitmaps are recycled before a new type 1 adapter, with tiles 60 dp high,
	 * 48 dp wide and 8 dp apart, is put on the top list.
	 */
	public void reloadTopAdapter()
	{
		if(topAdapter!=null){
			topAdapter.recycle();
		}
		topAdapter = new BackgroundAdapter(context, 1);
		topAdapter.setItemSize(60, 48, 8);
		topListView.setAdapter(topAdapter);
	}
	
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Never consumes the back key.
		return false;
	}

	/**
	 * The bottom adapter is built on first use and reused after that, until releaseAdapters clears
	 * it.
	 */
	public void loadBottomAdapter(){
		if(bottomAdapter==null){
			bottomAdapter = new BackgroundAdapter(context, 0);
			bottomAdapter.setItemSize(60, 48, 8);
			bottomListView.setAdapter(bottomAdapter);
		}
	}
	
	/**
	 * Each list drops its adapter before that adapter recycles its bitmaps, so neither list draws
	 * a recycled bitmap. Afterwards taps find no adapter and are ignored, and reloadTopAdapter or
	 * loadBottomAdapter can rebuild the lists.
	 */
	public void releaseAdapters(){
		if (bottomAdapter != null) {
			bottomListView.setAdapter(null);
			bottomAdapter.recycle();
        }
        bottomAdapter = null;
        if (topAdapter != null) {
        	topListView.setAdapter(null);
        	topAdapter.recycle();
		}
        topAdapter = null;
		
	}
	
	/**
	 * Only one listener is kept; a new call replaces the previous one, and null stops the
	 * callbacks.
	 */
	public void setOnNewBgItemClickListener(OnBgItemClickListener listener){
		this.listener = listener;
	}
	
	public interface OnBgItemClickListener{
		/**
		 * Receives the chosen resource and its position within the list it was picked from.
		 */
		void onBackgroundSelected(WBRes res,int pos);
	}
}
