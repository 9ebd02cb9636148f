/*
 * Drives a photo adjustment panel: a mode bar picks one of fourteen settings, and a single 0–100
 * seek bar edits that setting. Each change is written into a shared AdjustParams, kept in a
 * per-setting progress field and pushed into a GPU filter group. A setting's filter is found by
 * type in the group and updated in place, or appended when none is present, so each change adds at
 * most one filter. setSquareAdjustParams must come before the first seek bar change. The listener
 * gets the raw progress before the filter update and the group after it.
 */
package com.syneno.photoeffect.square.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.AdjustModeBar;

import org.aurona.instafilter.AdjustValueConverter;
import org.aurona.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.aurona.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;
import org.aurona.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.aurona.lib.resource.view.ResImageLayout;

public class SquareAdjustBarView extends RelativeLayout {
    /**
     * Both constructors inflate the layout and wire all listeners at once, so the child views
     * exist as soon as the bar is built.
     */
    public SquareAdjustBarView(Context context) {
        super(context);
        initView(context);
    }

    public SquareAdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // Item ids reported by the mode bar for each adjustment
    private static final int ADJUST_BRIGHTNESS = 65281;
    private static final int ADJUST_CONTRAST = 65282;
    private static final int ADJUST_SATURATION = 65283;
    private static final int ADJUST_EXPOSURE = 65284;
    private static final int ADJUST_WHITE_BALANCE = 65285;
    private static final int ADJUST_SHARPNESS = 65286;
    private static final int ADJUST_GAMMA = 65287;
    private static final int ADJUST_HUE = 65288;
    private static final int ADJUST_SHADOWS = 65289;
    private static final int ADJUST_HIGHLIGHT = 65296;
    private static final int ADJUST_RED = 65297;
    private static final int ADJUST_GREEN = 65298;
    private static final int ADJUST_BLUE = 65299;
    private static final int ADJUST_VIGNETTE = 65300;

    private AdjustModeBar modeBar;
    private SeekBar seekBar;
    private FrameLayout cancelView;
    private FrameLayout sureView;
    /**
     * The setting the seek bar edits now. It starts on brightness, matching the bar's initial
     * progress of 50 and brightnessProgress's default.
     */
    private int currentMode = ADJUST_BRIGHTNESS;
    /**
     * Last progress for each setting, used to put the seek bar back when the mode bar returns to
     * that setting. These mirror the AdjustParams fields and share their defaults.
     */
    private int brightnessProgress = 50;//亮度的参数值
    private int contrastProgress = 50;//对比度的参数值
    private int saturationProgress = 50;//饱和度的参数
    private int exposureProgress = 50;//曝光度的参数值
    private int whiteBalanceProgress = 50;//白平衡的参数值
    private int sharpnessProgress = 50;//锐度的参数值
    private int gammaProgress = 50;//伽玛的参数值
    private int hueProgress = 0;
    private int shadowsProgress = 0;
    private int highlightsProgress = 0;
    private int redProgress = 50;
    private int greenProgress = 50;
    private int blueProgress = 50;
    private int vignetteProgress = 0;

    /**
     * Supplied by setFilterGroup, and every apply method changes it in place. While it is null,
     * the apply methods still store progress but touch no filter.
     */
    private GPUImageFilterGroup filterGroup;
    /**
     * Optional: every callback site checks it for null before calling.
     */
    private AdjustBarListener listener;

    /**
     * The caller's own params object, written through on every seek bar change, so the caller sees
     * edits without any copy step.
     */
    private AdjustParams adjustParams;
    /**
     * Inflates the layout into this view, then wires the mode bar, the seek bar and the cancel and
     * confirm buttons.
     */
    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_square_adjust,this,true);
        TextView titleView = (TextView)findViewById(R.id.fl_title);
        titleView.setText(getResources().getText(org.syneno.libbeautiful.R.string.bootom_abjust));
        modeBar = (AdjustModeBar)findViewById(R.id.square_adjust_ModeBar);
        modeBar.show();
        // The mode bar reports the chosen item as index. Ids that match none of the constants fall
        // through the switch and leave the mode unchanged.
        modeBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int index, String name) {
                switch (index){
                    case ADJUST_BRIGHTNESS:
                        // currentMode is set before setProgress so that the change callback
                        // applies the value to the new setting, not the old one.
                        currentMode = ADJUST_BRIGHTNESS;
                        // SeekBar.setProgress notifies the change listener only when the value
                        // differs. Moving from brightness at 50 to contrast stored at 70 fires
                        // onProgressChanged(70) and so applyContrast(70). A stored contrast of 50
                        // fires nothing.
                        seekBar.setProgress(brightnessProgress);
                        break;
                    case ADJUST_CONTRAST:
                        currentMode = ADJUST_CONTRAST;
                        seekBar.setProgress(contrastProgress);
                        break;
                    case ADJUST_SATURATION:
                        currentMode = ADJUST_SATURATION;
                        seekBar.setProgress(saturationProgress);
                        break;
                    case ADJUST_EXPOSURE:
                        currentMode = ADJUST_EXPOSURE;
                        seekBar.setProgress(exposureProgress);
                        break;
                    case ADJUST_WHITE_BALANCE:
                        currentMode = ADJUST_WHITE_BALANCE;
                        seekBar.setProgress(whiteBalanceProgress);
                        break;
                    case ADJUST_SHARPNESS:
                        currentMode = ADJUST_SHARPNESS;
                        seekBar.setProgress(sharpnessProgress);
                        break;
                    case ADJUST_GAMMA:
                        currentMode = ADJUST_GAMMA;
                        seekBar.setProgress(gammaProgress);
                        break;
                    case ADJUST_HUE:
                        currentMode = ADJUST_HUE;
                        seekBar.setProgress(hueProgress);
                        break;
                    case ADJUST_SHADOWS:
                        currentMode = ADJUST_SHADOWS;
                        seekBar.setProgress(shadowsProgress);
                        break;
                    case ADJUST_HIGHLIGHT:
                        currentMode = ADJUST_HIGHLIGHT;
                        seekBar.setProgress(highlightsProgress);
                        break;
                    case ADJUST_RED:
                        currentMode = ADJUST_RED;
                        seekBar.setProgress(redProgress);
                        break;
                    case ADJUST_GREEN:
                        currentMode = ADJUST_GREEN;
                        seekBar.setProgress(greenProgress);
                        break;
                    case ADJUST_BLUE:
                        currentMode = ADJUST_BLUE;
                        seekBar.setProgress(blueProgress);
                        break;
                    case ADJUST_VIGNETTE:
                        currentMode = ADJUST_VIGNETTE;
                        seekBar.setProgress(vignetteProgress);
                        break;
                }
            }
        });
        // The mode bar click handler above reads this field, so it relies on clicks arriving after
        // this assignment.
        seekBar = (SeekBar)findViewById(R.id.square_adjust_seekBar);
        // Range 0–100, which holds every progress field's default.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null){
                    // The raw progress goes out before any filter changes. The filter group goes
                    // out after applyProgress has updated it.
                    listener. onProgressChanged5(progress);
                }
                // Uses currentMode to pick the setting. A drag therefore always edits whatever the
                // mode bar last selected.
                applyProgress(seekBar.getProgress(),currentMode);
                if(listener != null){
                    // The same group object is passed each time, now holding the updated or newly
                    // added filter.
                    listener.onFilterGroupChanged(filterGroup);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelView = (FrameLayout)findViewById(R.id.fl_cancel);
        sureView = (FrameLayout)findViewById(R.id.fl_sure);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel and confirm only notify the listener; neither resets nor commits any
                // progress or filter here.
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSure();
                }
            }
        });
    }

    /**
     * Copies every setting from params into the progress fields without touching the filter group.
     * Only the seek bar update below can apply a value, and only for the current mode. A null
     * params leaves everything as it was.
     */
    private void setInitValue(AdjustParams params){
        if (params != null) {
            this.brightnessProgress = params.getBrightness();
            this.contrastProgress = params.getContrast();
            this.saturationProgress = params.getSaturation();
            this.exposureProgress = params.getExposure();
            this.whiteBalanceProgress = params.getWhiteBalance();
            this.sharpnessProgress = params.getSharpness();
            this.gammaProgress = params.getGamma();
            this.hueProgress = params.getHue();
            this.shadowsProgress = params.getShadows();
            this.highlightsProgress = params.getHighlights();
            this.redProgress = params.getRed();
            this.greenProgress = params.getGreen();
            this.blueProgress = params.getBlue();
            this.vignetteProgress = params.getVignette();

            if(seekBar != null){
                // If the stored value differs from the bar's position, setProgress triggers
                // onProgressChanged, which runs applyProgress and writes the value back into the
                // same params. For example, params with contrast 70, in contrast mode at 50, apply
                // contrast 70 at once.
                switch (currentMode){
                    case ADJUST_BRIGHTNESS:
                        seekBar.setProgress(brightnessProgress);
                        break;
                    case ADJUST_CONTRAST:
                        seekBar.setProgress(contrastProgress);
                        break;
                    case ADJUST_SATURATION:
                        seekBar.setProgress(saturationProgress);
                        break;
                    case ADJUST_EXPOSURE:
                        seekBar.setProgress(exposureProgress);
                        break;
                    case ADJUST_WHITE_BALANCE:
                        seekBar.setProgress(whiteBalanceProgress);
                        break;
                    case ADJUST_SHARPNESS:
                        seekBar.setProgress(sharpnessProgress);
                        break;
                    case ADJUST_GAMMA:
                        seekBar.setProgress(gammaProgress);
                        break;
                    case ADJUST_HUE:
                        seekBar.setProgress(hueProgress);
                        break;
                    case ADJUST_SHADOWS:
                        seekBar.setProgress(shadowsProgress);
                        break;
                    case ADJUST_HIGHLIGHT:
                        seekBar.setProgress(highlightsProgress);
                        break;
                    case ADJUST_RED:
                        seekBar.setProgress(redProgress);
                        break;
                    case ADJUST_GREEN:
                        seekBar.setProgress(greenProgress);
                        break;
                    case ADJUST_BLUE:
                        seekBar.setProgress(blueProgress);
                        break;
                    case ADJUST_VIGNETTE:
                        seekBar.setProgress(vignetteProgress);
                        break;
                }
            }
        }
    }

    public void onAdjustReset(){

    }

    /**
     * Stores the progress, converts it with AdjustValueConverter, then sets the value on every
     * brightness filter already in the group, appending a new one only when none is found. The
     * other single-filter apply methods follow the same find-or-add steps.
     */
    protected void applyBrightness(int pro) {
        this.brightnessProgress = pro;
        float brightness = AdjustValueConverter.toBrightness(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageBrightnessFilter) {
                    ((GPUImageBrightnessFilter) filter).setBrightness(brightness);
                    hasFilter = true;
                }
            }
            // Adding only when absent keeps repeated drags from stacking copies of the filter in
            // the group.
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageBrightnessFilter(brightness));

            }
        }
    }

    /**
     * Routes one progress value to the setting named by the currentMode parameter, which shadows
     * the field. It first records the value in adjustParams, then applies it through the matching
     * apply method. An unknown mode does nothing, and adjustParams must already be set.
     */
    public void applyProgress(int progress,int currentMode){
        switch (currentMode){
            case ADJUST_BRIGHTNESS:
                adjustParams.setBrightness(progress);
                applyBrightness(progress);
                break;
            case ADJUST_CONTRAST:
                adjustParams.setContrast(progress);
                applyContrast(progress);
                break;
            case ADJUST_SATURATION:
                adjustParams.setSaturation(progress);
                applySaturation(progress);
                break;
            case ADJUST_EXPOSURE:
                adjustParams.setExposure(progress);
                applyExposure(progress);
                break;
            case ADJUST_WHITE_BALANCE:
                adjustParams.setWhiteBalance(progress);
                applyWhiteBalance(progress);
                break;
            case ADJUST_SHARPNESS:
                adjustParams.setSharpness(progress);
                applySharpness(progress);
                break;
            case ADJUST_GAMMA:
                adjustParams.setGamma(progress);
                applyGamma(progress);
                break;
            case ADJUST_HUE:
                adjustParams.setHue(progress);
                applyHue(progress);
                break;
            case ADJUST_SHADOWS:
                adjustParams.setShadows(progress);
                applyShadows(progress);
                break;
            case ADJUST_HIGHLIGHT:
                adjustParams.setHighlights(progress);
                applyHighlights(progress);
                break;
            case ADJUST_RED:
                adjustParams.setRed(progress);
                applyRed(progress);
                break;
            case ADJUST_GREEN:
                adjustParams.setGreen(progress);
                applyGreen(progress);
                break;
            case ADJUST_BLUE:
                adjustParams.setBlue(progress);
                applyBlue(progress);
                break;
            case ADJUST_VIGNETTE:
                adjustParams.setVignette(progress);
                applyVignette(progress);
                break;
        }
    }

    protected void applyContrast(int pro) {
        this.contrastProgress = pro;
        float contrast = AdjustValueConverter.toContrast(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageContrastFilter) {
                    ((GPUImageContrastFilter) filter).setContrast(contrast);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageContrastFilter(contrast));

            }
        }
    }

    protected void applySaturation(int pro) {
        this.saturationProgress = pro;
        float saturation = AdjustValueConverter.toSaturation(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageSaturationFilter) {
                    ((GPUImageSaturationFilter) filter).setSaturation(saturation);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageSaturationFilter(saturation));

            }
        }
    }

    protected void applyExposure(int pro) {
        this.exposureProgress = pro;
        float exposure = AdjustValueConverter.toExposure(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageExposureFilter) {
                    ((GPUImageExposureFilter) filter).setExposure(exposure);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageExposureFilter(exposure));

            }
        }
    }

    protected void applyWhiteBalance(int pro) {
        this.whiteBalanceProgress = pro;
        // The converted value goes to setTint on an existing filter. For a new filter it is the
        // second constructor argument, after 5000.0f.
        float temperature = AdjustValueConverter.toWhiteBalance(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageWhiteBalanceFilter) {
                    ((GPUImageWhiteBalanceFilter) filter).setTint(temperature);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageWhiteBalanceFilter(5000.0f, temperature));

            }
        }
    }

    protected void applySharpness(int pro) {
        this.sharpnessProgress = pro;
        float sharpness = AdjustValueConverter.toSharpness(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageSharpenFilter) {
                    ((GPUImageSharpenFilter) filter).setSharpness(sharpness);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageSharpenFilter(sharpness));

            }
        }
    }

    protected void applyGamma(int pro) {
        this.gammaProgress = pro;
        float gamma = AdjustValueConverter.toGamma(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageGammaFilter) {
                    ((GPUImageGammaFilter) filter).setGamma(gamma);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageGammaFilter(gamma));

            }
        }
    }

    protected void applyHue(int pro) {
        this.hueProgress = pro;
        float hue = AdjustValueConverter.toHue(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageHueFilter) {
                    ((GPUImageHueFilter) filter).setHue(hue);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageHueFilter(hue));

            }
        }
    }

    /**
     * Shadows and highlights share one GPUImageHighlightShadowFilter, so this changes only its
     * shadows value and leaves highlights alone. A filter created here starts with highlights at
     * 1.
     */
    protected void applyShadows(int pro) {
        this.shadowsProgress = pro;
        float shadows = AdjustValueConverter.toShadows(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageHighlightShadowFilter) {
                    ((GPUImageHighlightShadowFilter) filter).setShadows(shadows);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageHighlightShadowFilter(shadows, 1));

            }
        }
    }

    /**
     * Shares the filter with applyShadows and changes only highlights. If this call creates the
     * filter first, shadows start at 0. After applyShadows has created the filter, this call only
     * updates it.
     */
    protected void applyHighlights(int pro) {
        this.highlightsProgress = pro;
        float highlights = AdjustValueConverter.toHighlights(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageHighlightShadowFilter) {
                    ((GPUImageHighlightShadowFilter) filter).setHighlights(highlights);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageHighlightShadowFilter(0, highlights));

            }
        }
    }

    /**
     * Red, green and blue share one GPUImageRGBFilter, and each method changes only its own
     * channel. Whichever runs first creates the filter with the other two channels at 1.
     */
    protected void applyRed(int pro) {
        this.redProgress = pro;
        float red = AdjustValueConverter.toRed(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageRGBFilter) {
                    ((GPUImageRGBFilter) filter).setRed(red);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageRGBFilter(red, 1, 1));

            }
        }
    }

    /**
     * Same shared-filter steps as applyRed, for the green channel.
     */
    protected void applyGreen(int pro) {
        this.greenProgress = pro;
        float green = AdjustValueConverter.toGreen(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageRGBFilter) {
                    ((GPUImageRGBFilter) filter).setGreen(green);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageRGBFilter(1, green, 1));

            }
        }
    }

    /**
     * Same shared-filter steps as applyRed, for the blue channel.
     */
    protected void applyBlue(int pro) {
        this.blueProgress = pro;
        float blue = AdjustValueConverter.toBlue(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageRGBFilter) {
                    ((GPUImageRGBFilter) filter).setBlue(blue);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                filterGroup.addFilter(new GPUImageRGBFilter(1, 1, blue));

            }
        }
    }

    /**
     * Only the vignette start follows the slider. A new filter is built with its default settings
     * and given that start before it joins the group.
     */
    protected void applyVignette(int pro) {
        this.vignetteProgress = pro;
        float vignette = AdjustValueConverter.toVignette(pro);
        Boolean hasFilter = false;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getFilters()) {
                if (filter instanceof GPUImageVignetteFilter) {
                    ((GPUImageVignetteFilter) filter).setVignetteStart(vignette);
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                GPUImageVignetteFilter vig = new GPUImageVignetteFilter();
                vig.setVignetteStart(vignette);
                filterGroup.addFilter(vig);
            }
        }
    }

    /**
     * Replaces the group without re-applying stored progress, so stored values reach the new group
     * only as the seek bar changes.
     */
    public void setFilterGroup(GPUImageFilterGroup group){
        this.filterGroup = group;
    }
    /**
     * Replaces any earlier listener; passing null turns off every callback.
     */
    public void setOnAdjustBarViewListener(AdjustBarListener listener){
        this.listener = listener;
    }

    /**
     * Drops the listener and the filter group, so a discarded bar reports nothing more.
     */
    public void release(){
        listener = null;
        filterGroup = null;
    }
    /**
     * Callbacks to the host. onCancel and onSure come from the two buttons. onProgressChanged5
     * carries the raw 0–100 value before filters change, and onFilterGroupChanged carries the
     * group after.
     */
    public interface AdjustBarListener{
        void onCancel();
        void onSure();
        void onProgressChanged5(int progress);
        void onFilterGroupChanged(GPUImageFilterGroup filterGroup);
    }

    /**
     * Keeps the caller's params object for write-through, then loads its values into the bar. Call
     * this before the user can move the seek bar.
     */
    public void setSquareAdjustParams(AdjustParams params){
        adjustParams = params;
        setInitValue(params);
    }
}
