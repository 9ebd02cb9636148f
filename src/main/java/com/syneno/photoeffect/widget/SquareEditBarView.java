/*
 * Shows the main edit bar: it inflates its layout, hosts a SquareEditToolsView and passes that
 * view's tool codes on as onSizeSelected calls. The cancel and confirm buttons call onCancel and
 * onSure on the same OnSizeEditListener. Every forward checks for a null listener first, so clicks
 * before setOnSizeEditBarViewListener is called are dropped. setFillScaleType only passes the
 * state down to the tools view.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

/**
 * Square界面，编辑主菜单
 *
 */
public class SquareEditBarView extends LinearLayout implements
		SquareEditToolsView.OnToolsClickedListener {

	// 编辑工具选择
	private SquareEditToolsView toolsView;
	/**
	 * This stays null until setOnSizeEditBarViewListener is called, and every click handler checks
	 * it first.
	 */
	private OnSizeEditListener listener;
	private View bgView;
	private View cancelView;
	private View sureView;
	private TextView titleView;

	public SquareEditBarView(Context context) {
		super(context);
		initView(context);
	}

	public SquareEditBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The layout is inflated and attached to this view first, because every findViewById that
	 * follows looks inside it.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_square_size_edit, this, true);

		toolsView = (SquareEditToolsView) findViewById(R.id.editToolView);
		toolsView.setOnToolsClickedListener(this);
		// The empty handler makes the background take taps, so they do not reach views underneath.
		bgView = findViewById(R.id.bg);
		// swallow clicks on the background
		bgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		titleView = (TextView) findViewById(R.id.fl_title);
		// The title text comes from a resource in a different library's R class, not this
		// module's.
		titleView.setText(org.syneno.libbeautiful.R.string.bootom_edit);
		cancelView = findViewById(R.id.fl_cancel);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		sureView = findViewById(R.id.fl_sure);
		sureView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSure();
				}
			}
		});
	}

	public interface OnSizeEditListener {
		// 取消制作图片
		public void onCancel();

		public void onSizeSelected(int type);

		// 完成制作图片
		public void onSure();
	}

	/**
	 * Tool codes 1 to 9 are passed on unchanged, and any other code is ignored.
	 * SquareEditToolsView only sends 3, 4, 5, 6, 8 and 9.
	 */
	@Override
	public void onToolClicked(int tool) {
		if (listener != null) {
			switch (tool) {
				case 1: {
					listener.onSizeSelected(1);
					break;
				}
				case 2: {
					listener.onSizeSelected(2);
					break;
				}
				case 3: {
					listener.onSizeSelected(3);
					break;
				}
				case 4: {
					listener.onSizeSelected(4);
					break;
				}
				case 5: {
					listener.onSizeSelected(5);

					break;
				}
				case 6: {
					listener.onSizeSelected(6);

					break;
				}
				case 7: {
					listener.onSizeSelected(7);
					break;
				}
				case 8: {
					listener.onSizeSelected(8);

					break;
				}
				case 9: {
					listener.onSizeSelected(9);

					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * The null check covers calls made before initView has assigned toolsView.
	 */
	public void setFillScaleType(int type) {
		if (toolsView != null) {
			toolsView.setFillScaleType(type);
		}
	}

	public void setOnSizeEditBarViewListener(
			OnSizeEditListener listener) {
		this.listener = listener;
	}
}
