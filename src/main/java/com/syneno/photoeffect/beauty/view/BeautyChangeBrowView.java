/*
 * Builds the eyebrow panel: a vertical strength slider, a row of round style thumbnails, a colour
 * row, and cancel and confirm buttons. Selections are written into the static fields of
 * BeautyConstants.SkinDefaults: maxLevel holds the style, minLevel the colour position, and
 * defaultLevel the strength. They are also forwarded to an optional OnBrowActionListener. Style 0
 * hides the slider and the colour row, and any other style reveals them with a slide-up animation.
 * Three constructors all go through initView, so the panel works whether it is built in code or
 * from XML.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.ui.BrowThumbSource;
import com.syneno.photoeffect.beauty.ui.CircleThumbAdapter;
import com.syneno.photoeffect.beauty.ui.ColorAdapter;
import com.syneno.photoeffect.beauty.ui.IntArrayDataSource;
import com.syneno.photoeffect.beauty.ui.ViewAnimationUtil;
import com.syneno.photoeffect.beauty.face.BeautyConstants;

public class BeautyChangeBrowView extends FrameLayout implements CircleThumbAdapter.OnCircleItemClickListener, ColorAdapter.OnColorClickListener {

    /**
     * Host callbacks. The view checks for null before each call, so the listener is optional.
     */
    public interface OnBrowActionListener {
        void onCancel();

        void onProgressChanged3(int progress);

        void onConfirm();

        void onStyleSelected(int styleId);

        void onColorSelected(int color);
    }

    private OnBrowActionListener clickListener;

    private VerticalSeekBar adjustSeekBar;

    private CircleThumbAdapter styleAdapter;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecyclerView;

    public BeautyChangeBrowView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The XML constructors run the same initView, so attributes do not change how the panel is
     * built.
     */
    public BeautyChangeBrowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BeautyChangeBrowView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children are added directly under this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_brow, this, true);

        adjustSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        
        // maxLevel 0 means no brow style is chosen. INVISIBLE keeps the slider's space so the
        // layout does not jump later.
        if (BeautyConstants.SkinDefaults.maxLevel == 0) {
            adjustSeekBar.setVisibility(View.INVISIBLE);
        }

        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the live number only while the value is changing.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // The value goes into the shared static default before the host is told, so the
                // stored level always matches the last reported progress.
                BeautyConstants.SkinDefaults.defaultLevel = progress;
                if (clickListener != null) {
                    clickListener.onProgressChanged3(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The release handler hides the label with GONE, so it only appears during a drag.
        adjustSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener(){

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        BrowThumbSource thumbSource = new BrowThumbSource(getContext());
        RecyclerView styleRecyclerView = (RecyclerView)findViewById(R.id.hlv_brow_style_bar);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        styleAdapter = new CircleThumbAdapter(getContext(), thumbSource);
        // Here the selection is set before the adapter is attached. The restored style index is
        // then scrolled into view.
        styleAdapter.setSelectedPosition(BeautyConstants.SkinDefaults.maxLevel);
        styleRecyclerView.setAdapter(styleAdapter);
        styleRecyclerView.smoothScrollToPosition(BeautyConstants.SkinDefaults.maxLevel);
        styleAdapter.setListener(this);

        IntArrayDataSource source = new IntArrayDataSource();
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_brow_color);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        colorAdapter = new ColorAdapter(getContext(), source);
        // The saved colour position from minLevel is highlighted and scrolled to, in the same
        // order as the style row.
        colorAdapter.setSelectedPosition(BeautyConstants.SkinDefaults.minLevel);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.smoothScrollToPosition(BeautyConstants.SkinDefaults.minLevel);
        colorAdapter.setListener(this);

        // With no style chosen, the colour row starts hidden, so it matches the slider.
        if (BeautyConstants.SkinDefaults.maxLevel == 0) {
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
     * The tapped style is stored in maxLevel and highlighted. Style 0 hides the slider and
     * animates the colour row away, and the listener is not told. Any other index shows both
     * controls and sends onStyleSelected, so, for example, tapping index 3 reports 3.
     */
    @Override
    public void onItemClick(int styleId) {
        BeautyConstants.SkinDefaults.maxLevel = styleId;
        styleAdapter.setSelectedPosition(styleId);
        if (styleId == 0) {
            adjustSeekBar.setVisibility(View.INVISIBLE);
            // The visibility check stops a second hide animation on a row that is already hidden.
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
     * The colour position is stored in minLevel, highlighted, and the slider is made visible
     * before the host gets onColorSelected.
     */
    @Override
    public void onColorClick(int color) {
        BeautyConstants.SkinDefaults.minLevel = color;
        colorAdapter.setSelectedPosition(color);
        if (adjustSeekBar.getVisibility() != View.VISIBLE) {
            adjustSeekBar.setVisibility(View.VISIBLE);
        }

        if (clickListener != null) {
            clickListener.onColorSelected(color);
        }
    }

    /**
     * Null removes the host, while the panel keeps updating SkinDefaults.
     */
    public void setClickListener(OnBrowActionListener listener) {
        this.clickListener = listener;
    }
}
