/*
 * Shows a brightness bar with one SeekBar and cancel and confirm buttons, inflated into this
 * RelativeLayout. The host registers an OnBrightenActionListener. A value is sent only when the
 * user releases the thumb, as progress divided by 100, so a progress of 45 arrives as 0.45f. The
 * view keeps no value of its own between releases.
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

public class BeautyBrighten extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;

    public interface OnBrightenActionListener {
        void onCancel();

        void onBrightnessChanged(float brightness);

        void onConfirm();
    }

    private OnBrightenActionListener clickListener;

    public BeautyBrighten(Context context) {
        super(context);
        initView(context);
    }

    public BeautyBrighten(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautyBrighten(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The inflater comes from the Context's system service, and attachToRoot is true, so the
        // bar's children live inside this layout.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.module_beauty_brighten_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_brighten_seek_bar);
        // This view is its own SeekBar listener. Of the three callbacks, only onStopTrackingTouch
        // does any work.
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
     * Intermediate positions during a drag are ignored, so the host gets one value per gesture.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * The current progress is read at release and scaled by 100.0f, so 75 becomes 0.75f. With no
     * listener set, the release is dropped and nothing is kept for later.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (clickListener != null) {
            float brightness = seekBar.getProgress() / 100.0f;
            clickListener.onBrightnessChanged(brightness);
        }
    }

    /**
     * Replaces any earlier listener. Null silences brightness, cancel and confirm events.
     */
    public void setClickListener(OnBrightenActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
