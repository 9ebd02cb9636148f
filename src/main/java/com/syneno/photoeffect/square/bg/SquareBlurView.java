/*
 * A blur option panel with a "none" choice and a seek bar, reporting both to a single
 * BlurChangeListener. Clicking "none" reports onNoneSelected, and the seek bar reports only its
 * final progress when a drag ends. The panel keeps no state beyond the listener and its views.
 */
package com.syneno.photoeffect.square.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

public class SquareBlurView extends LinearLayout {
    private Context context;
    private View noneView;
    private BlurChangeListener listener;

    /**
     * Its range and start value come from the inflated square_blur layout and are not set in code.
     */
    private SeekBar seekBar;

    public interface BlurChangeListener {
        void onNoneSelected();

        void onBlurProgress(int progress);
    }

    public SquareBlurView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.square_blur, this, true);

        noneView = findViewById(R.id.rl_none);
        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoneSelected();
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.blur_seekbar);
        // Only onStopTrackingTouch reports, so a drag produces one progress value rather than one
        // per step. Programmatic setProgress calls go through onProgressChanged, which is empty,
        // so they are never reported.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onBlurProgress(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, clicks and drags are still handled but reported to
     * no one.
     */
    public void setOnSqureBlurChangelistener(BlurChangeListener listener) {
        this.listener = listener;
    }
}
