/*
 * Shows a nose slimming panel with one SeekBar and Cancel and Sure buttons, reporting to an
 * OnSlimNoseBarActionListener. When the user lifts the finger, the progress is sent divided by
 * 100. Cancel and Sure are forwarded as they are.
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

public class BeautySlimNoseBarView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    /**
     * Null until setClickListener runs; all handlers check it, so events before that are dropped.
     */
    private BeautySlimNoseBarView.OnSlimNoseBarActionListener listener;

    public BeautySlimNoseBarView(Context context) {
        super(context);
        initView(context);
    }

    public BeautySlimNoseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautySlimNoseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from each constructor, so every way of creating the view inflates the layout and
     * wires the handlers.
     */
    private void initView(Context context){
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.module_beauty_slim_nose_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_slim_nose_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        ((FrameLayout)findViewById(R.id.fl_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });

        ((FrameLayout)findViewById(R.id.fl_sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSure();
                }
            }
        });
    }

    /**
     * Left empty, so neither changes during a drag nor changes set from code are reported.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(listener != null){
            // The progress is divided by 100, so 65 gives 0.65, and the value reaches the listener
            // only when the touch is released.
            float level = seekBar.getProgress() / 100f;
            listener.onLevelSelected(level);
        }
    }

    public void setClickListener(BeautySlimNoseBarView.OnSlimNoseBarActionListener l){
        listener = l;
    }

    public interface OnSlimNoseBarActionListener {
        void onLevelSelected(float level);
        void onCancel();
        void onSure();
    }
}
