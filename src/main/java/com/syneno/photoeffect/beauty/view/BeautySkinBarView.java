/*
 * Shows a skin panel with one SeekBar and Cancel and Sure buttons, reporting to an
 * OnSkinBarActionListener. When a drag ends, the progress is turned into a float level that falls
 * as the progress rises. Cancel and Sure go to the listener unchanged.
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

public class BeautySkinBarView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    /**
     * Null until setClickListener runs; the handlers check it, so earlier events are dropped.
     */
    private OnSkinBarActionListener listener;

    public BeautySkinBarView(Context context) {
        super(context);
        initView(context);
    }

    public BeautySkinBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautySkinBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.module_beauty_skin_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_skin_seek_bar);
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
     * Left empty, so only the end of a drag is reported, not each value in between.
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
            // The level is 1 minus half of the progress divided by 100. Progress 0 gives 1.0,
            // progress 40 gives 1 - 0.2 = 0.8, and progress 100 gives 0.5.
            float level = 1.0f - (seekBar.getProgress() / 100f / 2.0f);
            listener.onLevelSelected(level);
        }
    }

    public void setClickListener(OnSkinBarActionListener l){
        listener = l;
    }

    public interface OnSkinBarActionListener {
        void onLevelSelected(float level);
        void onCancel();
        void onSure();
    }
}
