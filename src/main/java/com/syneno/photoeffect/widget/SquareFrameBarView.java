/*
 * Shows the frame picker: a horizontal list of the border resources from FrameIconManager, plus
 * cancel and confirm buttons. loadFrameIcons copies the manager's entries into an array for a
 * TemplateAdapter. Clicking an item marks it as selected, scrolls it to the center and passes the
 * matching resource to the OnSquareFrameChangedListener. Clicking the mask hides the bar. release
 * detaches the adapter and drops the manager.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.frame.view.HorizontalListView;
import com.syneno.photoeffect.free.res.TemplateAdapter;

import org.aurona.lib.display.DisplayUtil;
import org.aurona.lib.resource.WBRes;

/**
 * Square界面，添加边框
 *
 */
public class SquareFrameBarView extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private OnSquareFrameChangedListener listener;
	private HorizontalListView frameListView;
	private Context context;
	public FrameIconManager frameIconManager;
	TemplateAdapter frameAdapter;
	/**
	 * This is static, so every instance of the bar shares it. -1 is its starting value.
	 */
	public static int selectedPosition = -1;
	private View functionAreaView;
	private View pagerLayout;
	private View maskView;
	private LinearLayout controllerLayout;
	/**
	 * The value is applied to the controller row only through setShowController.
	 */
	private boolean showController = true;

	final String TAG = "SquareFrameBarView";

	public SquareFrameBarView(Context context) {
		super(context);
		initView(context);
	}

	public SquareFrameBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private FrameLayout cancelLayout;
	private FrameLayout sureLayout;

	/**
	 * frameIconManager must be built before loadFrameIcons runs, because that method reads the
	 * manager's count and entries.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_square_frame, this, true);

		controllerLayout = (LinearLayout) findViewById(R.id.rl_controller);

		TextView titleView = (TextView) findViewById(R.id.fl_title);
		titleView.setText(getResources().getText(R.string.bootom_frame));
		frameIconManager = new FrameIconManager(getContext());

		frameListView = (HorizontalListView) findViewById(R.id.horizontalListView22);
		pagerLayout = findViewById(org.aurona.SysSnap.R.id.layout_pager);
		maskView = findViewById(org.aurona.SysSnap.R.id.layout_mask);
		maskView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bar hides itself only when a listener has been set, and the listener is not
				// told about it.
				if (listener != null) {
					setVisibility(View.INVISIBLE);
				}
			}
		});
		functionAreaView = findViewById(org.aurona.SysSnap.R.id.bg_function_area);
		// swallow clicks on the function area
		functionAreaView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		cancelLayout = (FrameLayout) findViewById(R.id.fl_cancel);
		sureLayout = (FrameLayout) findViewById(R.id.fl_sure);

		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		sureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSure();
				}
			}
		});
		loadFrameIcons();
	}

	/**
	 * For example, a manager with nine borders fills a nine-element array at positions 0 to 8, in
	 * the manager's order.
	 */
	private void loadFrameIcons() {
		int frameCount = frameIconManager.getCount();

		WBRes[] frames = new WBRes[frameCount];
		for (int i = 0; i < frameCount; i++) {
			frames[i] = frameIconManager.getRes(i);
		}

		// Any previous adapter's holders are released before it is replaced, so reloading does not
		// leave the old adapter's holders unreleased.
		if (frameAdapter != null) {
			frameAdapter.releaseHolders();
		}
		frameAdapter = null;
		frameListView.setVisibility(View.VISIBLE);
		frameAdapter = new TemplateAdapter(getContext(), frames, 64);
		frameListView.setAdapter(frameAdapter);
		frameListView.setOnItemClickListener(this);

	}

	/**
	 * After this call, frameAdapter, frameListView and frameIconManager are null. onItemClick uses
	 * all three, so the bar should not receive item clicks afterwards.
	 */
	public void release() {

		if (frameIconManager != null) {
			frameIconManager = null;
		}
		if (frameListView != null) {
			frameListView.setAdapter(null);
			frameListView = null;
		}
		if (frameAdapter != null) {
			frameAdapter.releaseHolders();
		}
		frameAdapter = null;
	}

	public interface OnSquareFrameChangedListener {
		// 完成制作图片
		public void onSure();

		// 选择边框,移动边框
		public void onFrameSelected(WBRes frame);

		// 取消制作图片
		public void onCancel();
	}

	public FrameIconManager getFrameIconManager() {
		return frameIconManager;
	}

	/**
	 * The adapter was built from the manager in the same order, so a list position maps directly
	 * to getRes(position).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		frameAdapter.setSelectedIndex(position);
		// scroll so that the selected item is centered on screen
		int offset = DisplayUtil.dip2px(getContext(), 80.0F) * position
				+ (DisplayUtil.dip2px(getContext(), 80.0F) - DisplayUtil.getScreenWidth(getContext())) / 2;
		// The offset puts the item's left edge scrolled back by half of (screen width minus item
		// width). For example, at 2x density an item is 160px wide; at position 3 on a 1080px
		// screen the offset is 480 + (160 - 1080)/2 = 20. That puts the item's center, at 560,
		// exactly at the screen center of 540.
		frameListView.scrollTo(offset);
		if (listener != null) {
			WBRes frame = frameIconManager.getRes(position);
			listener.onFrameSelected(frame);
		}
	}

	public void setOnSquareFrameChangedListener(
			OnSquareFrameChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * This must be called after initView, because controllerLayout is only found there.
	 */
	public void setShowController(boolean showController) {
		this.showController = showController;
		controllerLayout.setVisibility(this.showController ? View.VISIBLE
				: View.GONE);
	}
}
