/*
 * Builds the eyeliner panel: a horizontal thumbnail list of shapes, a horizontal colour list and a
 * vertical slider, and forwards the user's picks to one OnEyeLineActionListener. The picks are
 * kept in static fields of BeautyConstants.ShapeDefaults: maxLevel holds the shape position,
 * minLevel the colour position and defaultLevel the slider progress. initView reads these fields
 * and the handlers write them, so a new instance reopens with the last choices. Shape position 0
 * hides the slider and colour list, and any other shape shows them. Cancel and Sure clicks go
 * straight to the listener.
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
import com.syneno.photoeffect.beauty.ui.ColorAdapter;
import com.syneno.photoeffect.beauty.ui.ViewAnimationUtil;
import com.syneno.photoeffect.beauty.face.BeautyConstants;
import com.syneno.photoeffect.beauty.thumbs.EmptyIndexList;
import com.syneno.photoeffect.beauty.thumbs.EyelineThumbList;

public class BeautyEyeLineView extends FrameLayout implements CircleThumbAdapter.OnCircleItemClickListener, ColorAdapter.OnColorClickListener {

    /**
     * Hidden while shape 0 is selected; its changes reach the listener through onProgressChanged.
     */
    private VerticalSeekBar seekBar;
    /**
     * Receiver of all callbacks; it is null until setClickListener runs, and every callback checks
     * for null, so events before that are dropped.
     */
    private OnEyeLineActionListener listener;
    private CircleThumbAdapter circleAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Kept as a field so onItemClick can show or hide it when the shape changes.
     */
    private RecyclerView colorList;

    public BeautyEyeLineView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeline, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The progress is set before the change listener is attached below, so this restored value
        // neither shows the progress text nor reaches the listener.
        seekBar.setProgress(BeautyConstants.ShapeDefaults.defaultLevel);
        // With shape 0 saved, the panel opens without a slider, matching what onItemClick does for
        // position 0.
        if(BeautyConstants.ShapeDefaults.maxLevel == 0){
            seekBar.setVisibility(INVISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progressText.getVisibility() != VISIBLE){
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // Saved on each change, including changes set from code once this listener is
                // attached, so the next panel starts at this value.
                BeautyConstants.ShapeDefaults.defaultLevel = progress;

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
        // The end of a touch arrives through this second VerticalSeekBar listener, which hides the
        // number shown during the drag.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        EyelineThumbList thumbList = new EyelineThumbList(getContext());
        RecyclerView thumbListView = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        thumbListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        circleAdapter = new CircleThumbAdapter(getContext(), thumbList);
        // The saved shape position both highlights the thumbnail and is the position the list
        // scrolls to.
        circleAdapter.setSelectedPosition(BeautyConstants.ShapeDefaults.maxLevel);
        thumbListView.setAdapter(circleAdapter);
        thumbListView.smoothScrollToPosition(BeautyConstants.ShapeDefaults.maxLevel);
        circleAdapter.setListener(this);

        EmptyIndexList emptyIndexList = new EmptyIndexList();
        colorList = (RecyclerView) findViewById(R.id.list_eyeline_color);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(getContext(), emptyIndexList);
        // The colour list is restored from minLevel in the same way the shape list is restored
        // from maxLevel.
        colorAdapter.setSelectedPosition(BeautyConstants.ShapeDefaults.minLevel);
        colorList.setAdapter(colorAdapter);
        colorList.smoothScrollToPosition(BeautyConstants.ShapeDefaults.minLevel);
        colorAdapter.setListener(this);
        // The colour list starts hidden when shape 0 is saved, like the slider above.
        if(BeautyConstants.ShapeDefaults.maxLevel == 0){
            colorList.setVisibility(INVISIBLE);
        }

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
        // Saved before the visibility changes, so a new panel reopens on this shape.
        BeautyConstants.ShapeDefaults.maxLevel = position;
        circleAdapter.setSelectedPosition(position);
        // Position 0 hides the controls and never calls onShapeSelected, so the listener hears
        // nothing for that choice. The colour list is passed to hideWithSlideDown only while it is
        // visible, so the hide is not repeated.
        if(position == 0){
            seekBar.setVisibility(INVISIBLE);
            if(colorList.getVisibility() == VISIBLE){
                ViewAnimationUtil.hideWithSlideDown(colorList);
            }
        }else{
            if(seekBar.getVisibility() != VISIBLE){
                seekBar.setVisibility(VISIBLE);
            }
            // The colour list is shown again only when it was hidden, for example on a switch from
            // shape 0 to shape 2.
            if(colorList.getVisibility() != VISIBLE){
                ViewAnimationUtil.showWithSlideUp(colorList);
            }
            if (listener != null) {
                listener.onShapeSelected(position);
            }
        }
    }

    @Override
    public void onColorClick(int index) {
        BeautyConstants.ShapeDefaults.minLevel = index;
        colorAdapter.setSelectedPosition(index);
        // Picking a colour also reveals the slider if it is not visible.
        if(seekBar.getVisibility() != VISIBLE){
            seekBar.setVisibility(VISIBLE);
        }
        if(listener != null){
            listener.onColorSelected(index);
        }
    }

    public void setClickListener(OnEyeLineActionListener l) {
        listener = l;
    }

    public interface OnEyeLineActionListener {
        void onShapeSelected(int selector);
        void onColorSelected(int color);
        void onProgressChanged(int progress);
        void onCancel();
        void onSure();
    }
}
