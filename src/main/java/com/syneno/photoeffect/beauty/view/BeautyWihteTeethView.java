/*
 * Inflates the whiteteeth bar layout into this RelativeLayout and forwards the user's actions to
 * one WhiteTeethListener. Taps on the cancel and confirm FrameLayouts arrive as onCancel and
 * onSure. The seek bar's value arrives only when the user releases it, so intermediate progress
 * changes are ignored and the listener gets one level per drag.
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

public class BeautyWihteTeethView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context mContext;
    private WhiteTeethListener mListener;

    public BeautyWihteTeethView(Context context) {
        super(context);
        initView(context);
    }

    public BeautyWihteTeethView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautyWihteTeethView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this, so the seek bar and both click handlers are wired up
     * however the view is created. The inflated layout must contain all three ids for the casts
     * and listener calls to work.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.module_beauty_whiteteeth_bar, this, true);
        SeekBar bar = (SeekBar) findViewById(R.id.selector_whiteteeth_seek_bar);
        bar.setOnSeekBarChangeListener(this);

        ((FrameLayout) findViewById(R.id.fl_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets clicks arrive before setClickListener is called without
                // failing; such clicks are simply dropped.
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        ((FrameLayout) findViewById(R.id.fl_sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSure();
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            // The level is the raw progress divided by 200, so progress 100 gives 0.5 and progress
            // 200 gives 1.0.
            float whiteLevel = seekBar.getProgress() / (float) 200;
            mListener.onWhiteLevelChanged(whiteLevel);
        }
    }

    /**
     * Replaces any earlier listener, and passing null silences all three callbacks.
     */
    public void setClickListener(WhiteTeethListener whiteTeethListener) {
        mListener = whiteTeethListener;
    }

    public interface WhiteTeethListener {
        void onCancel();

        void onWhiteLevelChanged(float level);

        void onSure();
    }
}
