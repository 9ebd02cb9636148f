/*
 * Builds the lipstick panel: a horizontal list of colour thumbnails and a vertical slider, with
 * colour picks, slider progress and the Cancel and Sure buttons all reported to one
 * OnLipstickActionListener. The chosen colour position is kept in the static field
 * BeautyConstants.FaceDefaults.minLevel and the slider progress in FaceDefaults.defaultLevel. The
 * view reads both when it is built and the handlers write them, so the next instance starts from
 * the last values. Colour position 0 hides the slider and is not forwarded to the listener.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.ui.CircleThumbAdapter;
import com.syneno.photoeffect.beauty.face.BeautyConstants;
import com.syneno.photoeffect.beauty.thumbs.LipstickThumbList;

public class BeautyLipstickView extends FrameLayout implements CircleThumbAdapter.OnCircleItemClickListener {

    /**
     * Holds the selection highlight; onItemClick moves it on each tap.
     */
    private CircleThumbAdapter lipstickAdapter;
    private VerticalSeekBar seekBar;
    /**
     * Null until setClickListener runs; each callback checks it, so events before that are
     * dropped.
     */
    private OnLipstickActionListener listener;

    public BeautyLipstickView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_lipstick_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The slider starts hidden when the saved colour position FaceDefaults.minLevel is 0. After
        // that, onItemClick sets its visibility from the chosen colour position.
        if(BeautyConstants.FaceDefaults.minLevel == 0){
            seekBar.setVisibility(INVISIBLE);
        }
        // Set before the change listener below is attached, so restoring the value neither shows
        // the progress text nor notifies the listener.
        seekBar.setProgress(BeautyConstants.FaceDefaults.defaultLevel);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The number is shown on the first change and hidden again when the touch ends,
                // through the VerticalSeekBar listener below.
                if(progressText.getVisibility() != VISIBLE){
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // Stored on every change, so a later panel reopens at this value.
                BeautyConstants.FaceDefaults.defaultLevel = progress;
                if(listener != null){
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        LipstickThumbList thumbList = new LipstickThumbList(getContext());
        RecyclerView colorList = (RecyclerView) findViewById(R.id.list_lipstick_color);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lipstickAdapter = new CircleThumbAdapter(getContext(), thumbList);
        // The saved colour position chooses both the highlighted thumbnail and the position the
        // list scrolls to.
        lipstickAdapter.setSelectedPosition(BeautyConstants.FaceDefaults.minLevel);
        colorList.setAdapter(lipstickAdapter);
        colorList.smoothScrollToPosition(BeautyConstants.FaceDefaults.minLevel);
        // Registering this view sends thumbnail taps to onItemClick.
        lipstickAdapter.setListener(this);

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

    @Override
    public void onItemClick(int position) {
        // Saved first, so even position 0 is remembered and the next panel opens with the slider
        // hidden.
        BeautyConstants.FaceDefaults.minLevel = position;
        lipstickAdapter.setSelectedPosition(position);
        // Position 0 hides the slider and skips onColorSelected. Any other position shows the
        // slider and reports the position, so tapping item 3 calls onColorSelected(3).
        if(position == 0){
            seekBar.setVisibility(INVISIBLE);
        }else{
            if(seekBar.getVisibility() != VISIBLE){
                seekBar.setVisibility(VISIBLE);
            }
            if(listener != null){
                listener.onColorSelected(position);
            }
        }
    }

    public void setClickListener(OnLipstickActionListener l) {
        listener = l;
    }

    public interface OnLipstickActionListener {
        void onProgressChanged(int progress);
        void onColorSelected(int color);
        void onCancel();
        void onSure();
    }
}
