/*
 * Builds the blush panel: a vertical strength slider, a horizontal row of style thumbnails, a
 * colour row, and cancel and confirm buttons, all inflated into this FrameLayout. Every choice is
 * saved into the static fields of BeautyConstants.WhitenDefaults and also forwarded to an optional
 * OnBlushActionListener. Because those fields are static, a new instance of the panel reopens on
 * the last style, colour and strength. The selected style also controls what is shown: style 0
 * hides the slider and the colour row, and any other style shows them.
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
import com.syneno.photoeffect.beauty.ui.ColorAdapter;
import com.syneno.photoeffect.beauty.ui.RectangleThumbAdapter;
import com.syneno.photoeffect.beauty.ui.ViewAnimationUtil;
import com.syneno.photoeffect.beauty.face.BeautyConstants;
import com.syneno.photoeffect.beauty.thumbs.BlushThumbList;
import com.syneno.photoeffect.beauty.thumbs.EmptyIntList;

public class BeautyBlushView extends FrameLayout implements ColorAdapter.OnColorClickListener, RectangleThumbAdapter.OnRectangleClickListener {

    /**
     * Callbacks go to the host. Every call site checks for a null listener first, so with no
     * listener set the panel still updates its own widgets and the shared defaults.
     */
    public interface OnBlushActionListener {
        void onCancel();

        void onProgressChanged2(int progress);

        void onConfirm();

        void onStyleSelected(int styleId);

        void onColorSelected(int color);
    }

    /**
     * This stays null until setClickListener is called.
     */
    private OnBlushActionListener clickListener;

    private VerticalSeekBar adjustSeekBar2;

    private RectangleThumbAdapter styleAdapter;
    private ColorAdapter colorAdapter;

    private RecyclerView colorRecyclerView;

    public BeautyBlushView(@NonNull Context context) {
        super(context);
        initView();
    }


    private void initView() {
        // attachToRoot is true, so the inflated children become children of this view, and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_blush, this, true);

        adjustSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        // The slider is set to the saved strength before its change listener is attached, so this
        // restore does not show the label or send onProgressChanged2.
        adjustSeekBar2.setProgress(BeautyConstants.WhitenDefaults.defaultLevel);

        // maxLevel holds the selected style index, and 0 means no style. INVISIBLE rather than
        // GONE keeps the slider's space in the layout, so nothing shifts when it reappears.
        if (BeautyConstants.WhitenDefaults.maxLevel == 0) {
            adjustSeekBar2.setVisibility(View.INVISIBLE);
        }

        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        adjustSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The number label appears as soon as the value changes and stays up while the
                // user drags.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }

                progressText.setText(String.valueOf(progress));
                // The value is written back to the static default, so a later instance starts from
                // it. For example, dragging to 40 stores 40, and the next panel opens at 40.
                BeautyConstants.WhitenDefaults.defaultLevel = progress;
                if (clickListener != null) {
                    clickListener.onProgressChanged2(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // This second touch listener on VerticalSeekBar hides the label when the finger lifts, so
        // the number shows only during a drag.
        adjustSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener(){

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        BlushThumbList thumbSource = new BlushThumbList(getContext());
        RecyclerView styleRecyclerView = (RecyclerView)findViewById(R.id.hlv_blush_style_bar);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        styleAdapter = new RectangleThumbAdapter(getContext(), thumbSource);
        styleRecyclerView.setAdapter(styleAdapter);
        // The saved style is highlighted and scrolled into view before this view registers for
        // taps.
        styleAdapter.setSelectedPosition(BeautyConstants.WhitenDefaults.maxLevel);
        styleRecyclerView.smoothScrollToPosition(BeautyConstants.WhitenDefaults.maxLevel);
        styleAdapter.setListener(this);

        EmptyIntList colorSource = new EmptyIntList();
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_blush_color);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(getContext(), colorSource);
        colorRecyclerView.setAdapter(colorAdapter);
        // minLevel holds the selected colour position, restored the same way as the style.
        colorAdapter.setSelectedPosition(BeautyConstants.WhitenDefaults.minLevel);
        colorRecyclerView.smoothScrollToPosition(BeautyConstants.WhitenDefaults.minLevel);
        colorAdapter.setListener(this);

        // When no style is chosen, the colour row starts hidden, matching the slider above.
        if (BeautyConstants.WhitenDefaults.maxLevel == 0) {
            colorRecyclerView.setVisibility(INVISIBLE);
        }

        FrameLayout cancelLayout = (FrameLayout) findViewById(R.id.fl_cancel);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });

        FrameLayout sureLayout = (FrameLayout) findViewById(R.id.fl_sure);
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
     * A style tap stores the index in maxLevel and moves the highlight. Style 0 hides the slider
     * and slides the colour row down without telling the listener. Any other style shows both
     * controls and then calls onStyleSelected.
     */
    @Override
    public void onRectangleClick(int styleId) {
        BeautyConstants.WhitenDefaults.maxLevel = styleId;
        styleAdapter.setSelectedPosition(styleId);

        if (styleId == 0) {
            adjustSeekBar2.setVisibility(View.INVISIBLE);
            // The visibility check keeps the slide-down animation from running on a row that is
            // already hidden. The check on the other branch does the same for the slide-up.
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                ViewAnimationUtil.hideWithSlideDown(colorRecyclerView);
            }
        } else {
            if (adjustSeekBar2.getVisibility() != View.VISIBLE) {
                adjustSeekBar2.setVisibility(View.VISIBLE);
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
     * The tapped colour position is saved in minLevel and highlighted. The slider is made visible
     * because a colour pick implies that a style is active.
     */
    @Override
    public void onColorClick(int color) {
        BeautyConstants.WhitenDefaults.minLevel = color;
        colorAdapter.setSelectedPosition(color);
        if (adjustSeekBar2.getVisibility() != View.VISIBLE) {
            adjustSeekBar2.setVisibility(View.VISIBLE);
        }
        if (clickListener != null) {
            clickListener.onColorSelected(color);
        }
    }

    /**
     * Passing null stops all callbacks, while the widgets keep working.
     */
    public void setClickListener(OnBlushActionListener listener) {
        this.clickListener = listener;
    }
}
