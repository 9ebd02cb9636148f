/*
 * Shows the smoothing controls: a seek bar plus cancel and confirm buttons, all forwarding to a
 * single SmoothBarCallback set through setClickListener. The level is reported only when the user
 * releases the bar, not while dragging, and every event is dropped while no callback is set.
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

/**
 * Registers itself as the seek bar's listener in init, so only the release handler below does any
 * work.
 */
public class BeautySmoothBarView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private SmoothBarCallback callback;

    public BeautySmoothBarView(Context context) {
        super(context);
        init(context);
    }

    public BeautySmoothBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautySmoothBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.module_beauty_smooth_bar, this, true);
        SeekBar mSeekBar = (SeekBar) findViewById(R.id.selector_smooth_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);

        FrameLayout cancelLayout = (FrameLayout) findViewById(R.id.fl_cancel);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        FrameLayout sureLayout = (FrameLayout) findViewById(R.id.fl_sure);
        sureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            // Turns 0 to 100 progress into a 0 to 1 level, e.g. progress 45 gives 0.45; this
            // assumes the layout sets the bar's maximum to 100.
            float level = seekBar.getProgress() / 100f;
            callback.onSmoothChanged(level);
        }
    }

    /**
     * Replaces any earlier callback; passing null turns off all three notifications.
     */
    public void setClickListener(SmoothBarCallback callback) {
        this.callback = callback;
    }

    public interface SmoothBarCallback {
        void onConfirm();

        void onCancel();

        void onSmoothChanged(float level);
    }
}
