/*
 * Toolbar panel for background style modes that hosts a CommonBarView in the shared second-bar
 * layout. A mode tap highlights the chosen item and closes any open seek bar. For mode 2 (blur) or
 * mode 4 (shadow) it then inflates a new seek bar into the common bar's container. Moving a bar
 * stores its progress in blurProgress or shadowProgress and forwards it to the FashionListener, so
 * reopening that mode starts from the last value. Mode picks, cancel and confirm are forwarded
 * when a listener is set, and the panel consumes every touch that reaches it.
 */
package com.syneno.photoeffect.collage.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.bitmap.BitmapUtil;
import org.syneno.bcollage.widget.collage.CommonBarView;

public class CollageFashionView extends LinearLayout {

    private Context context;
    private FrameLayout contentLayout;
    private TextView titleView;
    private View cancelButton;
    private View sureButton;
    private FashionListener listener;
    protected SeekBar blurSeekBar;
    protected SeekBar shadowSeekBar;
    /**
     * Inflated seek bar layout currently placed in the common bar's container, or null once
     * clearSeekBars has run.
     */
    protected View seekBarLayout;
    private CommonBarView commonBar;
    /**
     * Cached 50x50 copy made by setBlurImage, reused until it is recycled.
     */
    Bitmap blurBitmap = null;
    /**
     * Last blur progress; -1 means none recorded yet, so a new bar keeps the default from the
     * layout.
     */
    private int blurProgress = -1;
    /**
     * Last shadow progress, with the same -1 meaning as blurProgress.
     */
    private int shadowProgress = -1;


    public interface FashionListener {
        void onCancel();

        void onSure();

        void onBlurChanged(int progress);

        void onShadowChanged(int progress);

        void onModeSelected(int mode);
    }


    public void setOnCollageFashionChangeListener(FashionListener listener) {
        this.listener = listener;
    }

    public CollageFashionView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater tabView = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabView.inflate(R.layout.c_secondbar_view, this, true);
        titleView = (TextView) findViewById(R.id.fl_title);
        titleView.setText(org.syneno.bcollage.R.string.grid_popular);
        cancelButton = findViewById(R.id.fl_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        sureButton = findViewById(R.id.fl_sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSureClicked();
            }
        });
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        initCommonBar();
    }

    /**
     * 初始化选项工具条
     */
    private void initCommonBar() {
        commonBar = new CommonBarView(context);
        commonBar.setOnCommonClickedListener(new CommonBarView.OnCommonClickListener() {

            // Order matters: the highlight is set first, then hideAdjust removes any open bar and
            // hides the seek bar area, and only then do modes 2 or 4 open a bar again. Any other
            // mode, such as 0 or 1, leaves the area hidden before the listener is told.
            @Override
            public void onCommonClicked(int mode) {
                setselectedBg(mode);
                hideAdjust();
                if (mode == 2) {
                    showBlurAdjust();
                }
                if (mode == 4) {
                    showShadowAdjust();
                }

                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            }
        });
        contentLayout.addView(commonBar);
        // The seek bar area starts hidden until a blur or shadow mode is picked.
        commonBar.setSeekBarVisible(false);
    }

    private void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onSureClicked() {
        if (listener != null) {
            listener.onSure();
        }
    }

    /**
     * 清理seekbar
     */
    void clearSeekBars() {
        // Nulling the fields below makes the null checks in the show methods pass. A fresh seek
        // bar layout is then inflated on every show, restored to the last value once one is set.
        commonBar.seekBarContainer.removeAllViews();
        if (seekBarLayout != null) {
            seekBarLayout = null;
        }
        if (blurSeekBar != null) {
            blurSeekBar = null;
        }
        if (shadowSeekBar != null) {
            shadowSeekBar = null;
        }
    }

    /**
     * 显示虚化调节条
     */
    protected void showBlurAdjust() {
        clearSeekBars();
        commonBar.setSeekBarVisible(true);
        if (blurSeekBar == null) {
            seekBarLayout = LayoutInflater.from(context).inflate(
                    R.layout.view_seekbar, null);
            blurSeekBar = (SeekBar) seekBarLayout.findViewById(R.id.seekbar);
            // Only a recorded value of 0 or more is restored; for example a blurProgress of 35
            // from earlier sets the new bar to 35, while the initial -1 leaves the layout default.
            if (blurProgress >= 0) {
                blurSeekBar.setProgress(blurProgress);
            }
            // The change listener is attached after the restoring setProgress call, so restoring a
            // stored value does not fire onBlurChanged.
            blurSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Storing the progress here is what lets the next showBlurAdjust
                            // restore it.
                            blurProgress = progress;
                            if (listener != null) {
                                listener.onBlurChanged(blurSeekBar.getProgress());
                            }
                        }
                    });
        }

        commonBar.seekBarContainer.addView(seekBarLayout);
        // Only the blur path turns on the plus indicator; the shadow path leaves it as it is.
        setImgAddVisible(true);
    }

    /**
     * 显示阴影调节条
     */
    protected void showShadowAdjust() {
        clearSeekBars();
        commonBar.setSeekBarVisible(true);
        if (shadowSeekBar == null) {
            seekBarLayout = LayoutInflater.from(context).inflate(
                    R.layout.view_seekbar, null);
            shadowSeekBar = (SeekBar) seekBarLayout.findViewById(R.id.seekbar);
            // Restores a recorded shadow value before the listener is attached, so the restore
            // itself reports nothing to onShadowChanged.
            if (shadowProgress >= 0) {
                shadowSeekBar.setProgress(shadowProgress);
            }
            shadowSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            shadowProgress = progress;
                            if (listener != null) {
                                listener.onShadowChanged(shadowSeekBar
                                        .getProgress());
                            }
                        }
                    });
        }

        commonBar.seekBarContainer.addView(seekBarLayout);
    }

    /**
     * Clears whichever bar field is set, turning off the plus indicator only when a blur bar was
     * present, and hides the seek bar area in every case.
     */
    protected void hideAdjust() {

        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            commonBar.seekBarContainer.removeView(blurSeekBar);
            setImgAddVisible(false);
            blurSeekBar = null;
        }

        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            commonBar.seekBarContainer.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }

        commonBar.setSeekBarVisible(false);
    }

    /**
     * Returning true consumes every touch that reaches this panel itself, so taps on its empty
     * areas are not passed to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 设置虚化图片
     *
     * @param orgBmp
     */
    public void setBlurImage(Bitmap orgBmp) {
        // The resized copy is made once and then reused: a later call with a different orgBmp
        // still shows the first 50x50 copy unless that copy was recycled.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = BitmapUtil.resizeBitmap(orgBmp, 50, 50);
        }
        commonBar.setBlurImage(blurBitmap);
    }

    /**
     * 是否显示加号
     *
     * @param visible
     */
    public void setImgAddVisible(boolean visible) {
        commonBar.setImgAddVisible(visible);
    }

    /**
     * The parameter is a mode code. All five highlight items are hidden first, then code 2 shows
     * blur, 4 shows shadow, 0 shows reset and 1 shows scale. Any other code, such as 3, leaves
     * none visible, and the gradient item is never shown here.
     */
    void setselectedBg(int color) {
        findViewById(org.syneno.bcollage.R.id.item_reset_bg).setVisibility(View.GONE);
        findViewById(org.syneno.bcollage.R.id.item_shadow_bg).setVisibility(View.GONE);
        findViewById(org.syneno.bcollage.R.id.item_blur_bg).setVisibility(View.GONE);
        findViewById(org.syneno.bcollage.R.id.item_gradient_bg).setVisibility(View.GONE);
        findViewById(org.syneno.bcollage.R.id.item_scale_bg).setVisibility(View.GONE);
        if (color == 2) {
            findViewById(org.syneno.bcollage.R.id.item_blur_bg).setVisibility(View.VISIBLE);
        } else if (color == 4) {
            findViewById(org.syneno.bcollage.R.id.item_shadow_bg).setVisibility(View.VISIBLE);
        } else if (color == 0) {
            findViewById(org.syneno.bcollage.R.id.item_reset_bg).setVisibility(View.VISIBLE);
        } else if (color == 1) {
            findViewById(org.syneno.bcollage.R.id.item_scale_bg).setVisibility(View.VISIBLE);
        }
    }

}
