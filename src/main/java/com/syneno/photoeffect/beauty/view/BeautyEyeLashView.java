/*
 * Builds the eyelash panel: a vertical strength slider, round style thumbnails, a colour row, and
 * cancel and confirm buttons. Choices are kept in the static fields of
 * BeautyConstants.ShapeDefaults: maxLevel holds the style, minLevel the colour position, and
 * defaultLevel the strength. Because they are static, each new panel restores the last state. They
 * are also forwarded to an optional OnEyeLashActionListener. Style 0 hides the slider and the
 * colour row, and any other style shows them.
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
import com.syneno.photoeffect.beauty.thumbs.EmptyPointList;
import com.syneno.photoeffect.beauty.thumbs.EyelashThumbList;

public class BeautyEyeLashView extends FrameLayout implements CircleThumbAdapter.OnCircleItemClickListener, ColorAdapter.OnColorClickListener {

    /**
     * Host callbacks. Each call is guarded against a null listener.
     */
    public interface OnEyeLashActionListener {
        void onCancel();

        void onProgressChanged4(int progress);

        void onConfirm();

        void onStyleSelected(int styleId);

        void onColorSelected(int color);
    }

    private OnEyeLashActionListener clickListener;

    private VerticalSeekBar adjustSeekBar;

    private CircleThumbAdapter styleAdapter;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecyclerView;

    public BeautyEyeLashView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is attached to this FrameLayout, which lets the lookups below find the
        // slider, label and lists.
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelash, this, true);

        adjustSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelash_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // The saved strength is restored before the change listener exists, so no
        // onProgressChanged4 fires and the label stays hidden at startup.
        adjustSeekBar.setProgress(BeautyConstants.ShapeDefaults.defaultLevel);

        // maxLevel 0 means no eyelash style. INVISIBLE keeps the slider's place in the layout.
        if (BeautyConstants.ShapeDefaults.maxLevel == 0) {
            adjustSeekBar.setVisibility(View.INVISIBLE);
        }

        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is made visible as the value changes and shows the current number.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));

                // The shared default is updated first, so, for example, stopping at 55 reopens the
                // panel at 55.
                BeautyConstants.ShapeDefaults.defaultLevel = progress;
                if (clickListener != null) {
                    clickListener.onProgressChanged4(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The lifting finger hides the label with GONE, so the number shows only during a drag.
        adjustSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener(){

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        EyelashThumbList thumbSource = new EyelashThumbList(getContext());
        RecyclerView styleRecyclerView = (RecyclerView)findViewById(R.id.hlv_eyelash_style_bar);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        styleAdapter = new CircleThumbAdapter(getContext(), thumbSource);
        // The saved style from maxLevel is highlighted before the adapter is attached, then
        // scrolled to.
        styleAdapter.setSelectedPosition(BeautyConstants.ShapeDefaults.maxLevel);
        styleRecyclerView.setAdapter(styleAdapter);
        styleRecyclerView.smoothScrollToPosition(BeautyConstants.ShapeDefaults.maxLevel);
        styleAdapter.setListener(this);

        EmptyPointList source = new EmptyPointList();
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_eyelash_color);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        colorAdapter = new ColorAdapter(getContext(), source);
        // The colour position restored from minLevel is set up the same way as the style row.
        colorAdapter.setSelectedPosition(BeautyConstants.ShapeDefaults.minLevel);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.smoothScrollToPosition(BeautyConstants.ShapeDefaults.minLevel);
        colorAdapter.setListener(this);

        // When no style is active, the colour row starts hidden so it agrees with the slider.
        if (BeautyConstants.ShapeDefaults.maxLevel == 0) {
            colorRecyclerView.setVisibility(View.INVISIBLE);
        }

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
     * The tapped style goes into maxLevel and is highlighted. Index 0 hides the slider and slides
     * the colour row down without calling the host. Any other index shows both and calls
     * onStyleSelected.
     */
    @Override
    public void onItemClick(int styleId) {
        BeautyConstants.ShapeDefaults.maxLevel = styleId;
        styleAdapter.setSelectedPosition(styleId);
        if (styleId == 0) {
            adjustSeekBar.setVisibility(View.INVISIBLE);
            // The visibility checks here and below stop a hide or show animation from replaying on
            // a row already in that state.
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                ViewAnimationUtil.hideWithSlideDown(colorRecyclerView);
            }
        } else {
            if (adjustSeekBar.getVisibility() != View.VISIBLE) {
                adjustSeekBar.setVisibility(View.VISIBLE);
            }
            if (colorRecyclerView.getVisibility() != View.VISIBLE) {
                ViewAnimationUtil.showWithSlideUp(colorRecyclerView);
            }

            if (clickListener != null) {
                clickListener.onStyleSelected(styleId);
            }
        }
    }

    /**
     * The colour position is saved to minLevel and highlighted. The slider is shown before
     * onColorSelected reaches the host.
     */
    @Override
    public void onColorClick(int color) {
        BeautyConstants.ShapeDefaults.minLevel = color;
        colorAdapter.setSelectedPosition(color);
        if (adjustSeekBar.getVisibility() != View.VISIBLE) {
            adjustSeekBar.setVisibility(View.VISIBLE);
        }

        if (clickListener != null) {
            clickListener.onColorSelected(color);
        }
    }

    /**
     * Null detaches the host, while the panel keeps writing ShapeDefaults.
     */
    public void setClickListener(OnEyeLashActionListener listener) {
        this.clickListener = listener;
    }
}
