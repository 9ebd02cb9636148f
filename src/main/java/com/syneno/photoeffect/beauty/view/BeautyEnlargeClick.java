/*
 * Shows an enlarge bar with a single SeekBar and cancel and confirm buttons inside this
 * RelativeLayout. An OnEnlargeActionListener gets one value per gesture, taken when the thumb is
 * released and equal to progress divided by 100, so a progress of 60 is sent as 0.6f. No level is
 * stored in the view itself.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

public class BeautyEnlargeClick extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;

    public interface OnEnlargeActionListener {
        void onCancel();

        void onEnlargeChanged(float enlargeLevel);

        void onConfirm();
    }

    private OnEnlargeActionListener clickListener;

    public BeautyEnlargeClick(Context context) {
        super(context);
        initView(context);
    }

    public BeautyEnlargeClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautyEnlargeClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The inflater comes from the Context's system service, and attachToRoot is true, so the
        // bar becomes part of this view.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.module_beauty_enlarge_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_enlarge_seek_bar);
        // This view is the SeekBar's listener, and only onStopTrackingTouch sends a value.
        seekBar.setOnSeekBarChangeListener(this);

        FrameLayout cancelLayout = (FrameLayout)findViewById(R.id.fl_cancel);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });

        FrameLayout sureLayout = (FrameLayout)findViewById(R.id.fl_sure);
        sureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Changes during a drag are ignored, so the host gets just the final position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Float division by 100.0f turns progress into a fraction; for example, 25 becomes 0.25f.
     * Without a listener, the release has no effect.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (clickListener != null) {
            float enlargeLevel = seekBar.getProgress() / 100.0f;
            clickListener.onEnlargeChanged(enlargeLevel);
        }
    }

    /**
     * The new listener replaces any earlier one, and null stops all callbacks.
     */
    public void setClickListener(OnEnlargeActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
