/*
 * Shows a nose panel with one SeekBar and Cancel and Sure buttons, and passes its events to the
 * OnNoseBarActionListener given to setClickListener. The slider value is sent as the raw integer
 * progress, and only after the user lifts the finger. Cancel and Sure are forwarded unchanged.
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

public class BeautyNoseBarView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    /**
     * Null until setClickListener runs; every handler checks it, so events before that are
     * ignored.
     */
    private BeautyNoseBarView.OnNoseBarActionListener listener;

    public BeautyNoseBarView(Context context) {
        super(context);
        initView(context);
    }

    public BeautyNoseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautyNoseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by all three constructors, so the layout and handlers are set up whichever
     * constructor is used.
     */
    private void initView(Context context){
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.module_beauty_nose_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_nose_seek_bar);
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
     * Left empty, so changes during a drag and changes set from code send nothing; only
     * onStopTrackingTouch reports a value.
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
            // The progress is passed on as it is: a thumb released at 35 calls
            // onLevelSelected(35).
            int progress = seekBar.getProgress();
            listener.onLevelSelected(progress);
        }
    }

    public void setClickListener(BeautyNoseBarView.OnNoseBarActionListener l){
        listener = l;
    }

    public interface OnNoseBarActionListener {
        void onLevelSelected(int level);
        void onCancel();
        void onSure();
    }
}
