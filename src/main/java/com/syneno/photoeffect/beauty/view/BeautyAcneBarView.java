/*
 * Builds the acne tool bar and forwards its controls to one AcneOperationListener: the switch, the
 * cancel and confirm buttons, the auto-acne entry, presses on the compare button, and a
 * five-button size group reported as indices 0 to 4. A mode flag starts in auto mode. Tapping the
 * auto entry shows the manual layer and clears the flag, and cancel reports the current mode
 * before returning to auto. The size group also gets a wider touch area through
 * bindRadioGroupTouch, and its middle button is checked during setup.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.util.DisplayUtil;

public class BeautyAcneBarView extends RelativeLayout
{

	private Context context;

	private Switch acneSwitch;

	/**
	 * Starts true. It is cleared when the auto entry opens the manual layer and set again by
	 * cancel, which passes it to onCancel so the host knows which mode is being cancelled.
	 */
	private boolean isAutoMode = true;

	private RelativeLayout manualLayer;

	/**
	 * The only receiver of bar events. Each callback checks it for null, so events fired before
	 * setAcneOperationListener are dropped.
	 */
	private AcneOperationListener listener;

	public BeautyAcneBarView(Context context)
	{
		super(context);
		initView(context);
	}

	public BeautyAcneBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public BeautyAcneBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void setupLevelGroup()
	{
		RadioGroup  levelGroup = (RadioGroup) findViewById(R.id.rg_level);
		levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
			{
				// Maps size_1 to size_5 to indices 0 to 4 in order. Any other id, including -1
				// sent when the check is cleared, is ignored.
				switch(checkedId)
				{
					case R.id.size_1:
						if(listener != null)
						{
							listener.onLevelChanged(0);
						}
						break;
					case R.id.size_2:
						if(listener != null)
						{
							listener.onLevelChanged(1);
						}
						break;
					case R.id.size_3:
						if(listener != null)
						{
							listener.onLevelChanged(2);
						}
						break;
					case R.id.size_4:
						if(listener != null)
						{
							listener.onLevelChanged(3);
						}
						break;
					case R.id.size_5:
						if(listener != null)
						{
							listener.onLevelChanged(4);
						}
						break;
				}
			}
		});

		// 为5个按钮的父级布局添加一个触摸监听器
		int innerSize = DisplayUtil.dip2px(context, 50.0F);
		// innerSize is 50 dp in pixels, the smallest square each size button should answer to. The
		// parent layout takes the touch so that taps just outside a small button can still select
		// it.
		LinearLayout groupContainer = (LinearLayout) findViewById(R.id.group_container);
		bindRadioGroupTouch(groupContainer, levelGroup,innerSize);

		// This runs during construction while the listener is still null, so onLevelChanged(2) is
		// not delivered and the host must treat index 2 as the starting level.
		RadioButton button = (RadioButton) findViewById(R.id.size_3);
		button.setChecked(true);
	}

	private void initView(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children to this view, so every findViewById below must come after
		// this call.
		inflater.inflate(R.layout.module_beauty_acne_bar, this, true);

		acneSwitch = (Switch) findViewById(R.id.switch_acne);
		acneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(listener != null)
				{
					listener.onSwitchChanged(isChecked);
				}
			}
		});

		FrameLayout cancelLayout = (FrameLayout) findViewById(R.id.fl_cancel);
		cancelLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(listener != null)
				{
					// The mode is reported before it is reset. The manual layer is hidden and auto
					// mode restored only when a listener is set.
					listener.onCancel(isAutoMode, acneSwitch.isChecked());
					if(!isAutoMode)
					{
						isAutoMode = true;
						manualLayer.setVisibility(View.GONE);
					}
				}
			}
		});

		FrameLayout sureLayout = (FrameLayout) findViewById(R.id.fl_sure);
		sureLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(listener != null)
				{
					listener.onSure();
				}
			}
		});

		manualLayer = (RelativeLayout) findViewById(R.id.rl_acne_manual);

		LinearLayout autoLayout = (LinearLayout) findViewById(R.id.ll_auto_acne);
		autoLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Manual mode is entered and the layer shown even when no listener is set.
				manualLayer.setVisibility(View.VISIBLE);
				isAutoMode = false;
				if(listener != null)
				{
					listener.onAutoAcne();
				}
			}
		});

		final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
		compareView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				boolean result = false;
				// Consuming ACTION_DOWN makes this view the touch target, so the matching UP or
				// CANCEL arrives to end the comparison. Moves return false.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(listener != null)
					{
						listener.onCompareTouch(true);
					}
					compareView.setPressed(true);
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					if(listener != null)
					{
						listener.onCompareTouch(false);
					}
					compareView.setPressed(false);
					result = true;
				}
				return result;
			}
		});

		setupLevelGroup();
	}

	/**
	 * Widens the tap area of small radio buttons by listening for touches on their parent instead
	 * of on the buttons.
	 */
	public static void bindRadioGroupTouch(ViewGroup viewGroup, final RadioGroup radioGroup, final int innerSize)
	{
		viewGroup.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				Rect groupHitRect = new Rect();
				radioGroup.getHitRect(groupHitRect);
				// A first filter: the group's hit rect, in its parent's coordinates, grown by a
				// fixed 50 pixels on each side. Touches outside it fall through with false.
				if(event.getY() >= groupHitRect.top - 50 && event.getY() <= groupHitRect.bottom + 50
						&& event.getX() >= groupHitRect.left - 50 && event.getX() <= groupHitRect.right + 50)
				{
					int radioButtonCount = radioGroup.getChildCount();
					for(int i = 0; i < radioButtonCount; i++)
					{
						View radioButtonView = radioGroup.getChildAt(i);
						if(radioButtonView instanceof RadioButton)
						{
							Rect btnHitRect = new Rect();
							radioButtonView.getHitRect(btnHitRect);
							// Button hit rects are relative to the group, so the group's left and
							// top are added to compare them with the parent's event coordinates.
							Rect hitRect = new Rect(btnHitRect.left + groupHitRect.left, btnHitRect.top + groupHitRect.top,
									btnHitRect.right + groupHitRect.left, btnHitRect.bottom + groupHitRect.top);

							boolean widthInvalid = btnHitRect.width() < innerSize;
							boolean heightInvalid = btnHitRect.height() < innerSize;
							// Only buttons smaller than innerSize in both width and height get the
							// wider area, an innerSize square centred on the button. For a 30 px
							// button and innerSize 100, each side grows by (100 - 30) / 2 = 35 px.
							// A button at least innerSize wide or tall never matches here.
							if(widthInvalid && heightInvalid &&
									(event.getX() >= hitRect.left - (innerSize - hitRect.width()) / 2
											&& event.getX() <= (hitRect.right + (innerSize - hitRect.width()) / 2)
											&& event.getY() >= hitRect.top - (innerSize - hitRect.height()) / 2
											&& event.getY() <= (hitRect.bottom + (innerSize - hitRect.height()) / 2)))
							{
								((RadioButton)radioButtonView).setChecked(true);
								// Checking the button fires the group's change listener, and
								// returning true consumes the touch.
								return true;
							}
						}
					}
				}
				// Nothing matched, so the touch is left unhandled for normal dispatch.
				return false;
			}
		});
	}

	public void setAcneOperationListener(AcneOperationListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Callbacks sent to the host. checkIndex runs 0 to 4 in the order of buttons size_1 to size_5.
	 */
	public interface AcneOperationListener
	{
		void onCompareTouch(boolean isTouch);
		void onAutoAcne();
		void onSwitchChanged(boolean isChecked);
		void onLevelChanged(int checkIndex);
		void onCancel(boolean isAuto, boolean isSwitchChecked);
		void onSure();
	}
}
