/*
 * Builds the slim panel: a SeekBar for the slim level, a RadioGroup of five sizes with an enlarged
 * touch area, a compare button, an auto-slim entry and Cancel and Sure buttons, all reporting to
 * one OnSlimBarActionListener. Two flags hold the state. manualMode is cleared when the auto-slim
 * entry opens manualPanel. viewMode, set by setViewMode, decides whether Cancel first closes that
 * panel or closes the whole bar. sliderLevel keeps the last slider level and is copied into
 * manualLevel on entering auto slim, so Cancel can hand it back.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.display.DisplayUtil;

public class BeautySlimBarView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private BeautySlimBarView.OnSlimBarActionListener listener;
    /**
     * Stays true until the auto-slim entry is tapped; Cancel sets it back, and Sure passes it to
     * the listener.
     */
    private boolean manualMode = true;
    /**
     * 1 by default and after setViewMode(true), 0 after setViewMode(false); only 1 lets Cancel
     * step back out of the auto panel.
     */
    private int viewMode = 1;
    private RelativeLayout manualPanel;
    /**
     * The last level reported by the slider, as progress divided by 100; it stays 0.3 until the
     * first drag ends.
     */
    private float sliderLevel = 0.3f;
    /**
     * A copy of sliderLevel taken when the auto panel opens, which Cancel returns in that state.
     */
    private float manualLevel;

    public BeautySlimBarView(Context context) {
        super(context);
        initView(context);
    }

    public BeautySlimBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeautySlimBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.module_beauty_slim_bar, this, true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.selector_slim_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        ((FrameLayout)findViewById(R.id.fl_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // In the auto panel with viewMode 1, Cancel only closes the panel, restores
                    // manual mode and hands back the saved level. Otherwise it passes true and -1
                    // to close the bar.
                    if(!manualMode && viewMode == 1){
                        manualPanel.setVisibility(GONE);
                        manualMode = true;
                        listener.onCancel(false, manualLevel);
                    }else{
                        listener.onCancel(true, -1.0f);
                    }
                }
            }
        });

        ((FrameLayout)findViewById(R.id.fl_sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSure(manualMode);
                }
            }
        });

        manualPanel = (RelativeLayout) findViewById(R.id.rl_slim_face_manual);

        ((LinearLayout)findViewById(R.id.ll_auto_slim_face)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied before the panel opens, so a later Cancel can report the level that was
                // in use before. If the last drag ended at 45, this is 0.45.
                manualLevel = sliderLevel;
                manualPanel.setVisibility(VISIBLE);
                manualMode = false;
                if(listener != null){
                    listener.onAutoSlimSelected();
                }
            }
        });

        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        compareView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                // ACTION_DOWN returns true so this view keeps getting the gesture and receives
                // ACTION_UP or ACTION_CANCEL. Other actions return false and send nothing.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(listener != null){
                        listener.onCompareChanged(true);
                    }
                    compareView.setPressed(true);
                    result = true;
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    if(listener != null){
                        listener.onCompareChanged(false);
                    }
                    compareView.setPressed(false);
                    result = true;
                }
                return result;
            }
        });

        initRadioGroup();
    }

    private void initRadioGroup(){
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.rg_level);
        // The listener is attached before size_3 is checked below; setClickListener can only run
        // after construction, so that first check reaches no listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id){
                    // The five buttons map in order to indices 0 to 4.
                    case R.id.size_1:
                        if(listener != null){
                            listener.onSizeSelected(0);
                        }
                        break;
                    case R.id.size_2:
                        if(listener != null){
                            listener.onSizeSelected(1);
                        }
                        break;
                    case R.id.size_3:
                        if(listener != null){
                            listener.onSizeSelected(2);
                        }
                        break;
                    case R.id.size_4:
                        if(listener != null){
                            listener.onSizeSelected(3);
                        }
                        break;
                    case R.id.size_5:
                        if(listener != null){
                            listener.onSizeSelected(4);
                        }
                        break;
                }
            }
        });
        // The threshold is 50 dp converted to pixels, the smallest square each size button should
        // respond to.
        BeautySlimBarView.setupRadioHitArea((LinearLayout)findViewById(R.id.group_container), radioGroup, DisplayUtil.dip2px(context, 50f));
        ((RadioButton)findViewById(R.id.size_3)).setChecked(true);
    }

    // Lets touches on the container check small radio buttons within an enlarged area of the given size.
    public static void setupRadioHitArea(ViewGroup layout, final RadioGroup radioGroup, final int threshold){
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hit rectangles are in the parent's coordinates: the group's rectangle is within
                // the container, and each button's rectangle is within the group.
                Rect rect = new Rect();
                radioGroup.getHitRect(rect);
                // First a coarse test: the touch must fall within 50 pixels of the group's bounds,
                // otherwise false is returned and the event is left to other handlers.
                if(motionEvent.getY() >= rect.top - 50 && motionEvent.getY() <= rect.bottom + 50 && motionEvent.getX() >= rect.left - 50 && motionEvent.getX() <= rect.right + 50){
                    int radioCount = radioGroup.getChildCount();
                    for(int i=0; i<radioCount; i++){
                        View v = radioGroup.getChildAt(i);
                        if(v instanceof RadioButton){
                            Rect rect1 = new Rect();
                            v.getHitRect(rect1);
                            // Adding the group's offset moves the button's rectangle into
                            // container coordinates.
                            Rect rect2 = new Rect(rect1.left + rect.left, rect1.top + rect.top, rect1.right + rect.left, rect1.bottom + rect.top);
                            // A button is skipped unless it is narrower and shorter than the
                            // threshold; a button with either side at or above it keeps only its
                            // own area.
                            if(rect1.width() < threshold && rect1.height() < threshold){
                                // The rectangle is widened on each side by half the shortfall.
                                // With a threshold of 150 px and a button 60 px wide, (150 - 60) /
                                // 2 = 45 px per side gives a 150 px target, and the height is
                                // handled the same way.
                                if(motionEvent.getX() >= rect2.left - ((threshold - rect2.width()) / 2) && motionEvent.getX() <= rect2.right + ((threshold - rect2.width()) / 2)){
                                    if(motionEvent.getY() >= rect2.top - ((threshold - rect2.height()) / 2) && motionEvent.getY() <= rect2.bottom + ((threshold - rect2.height()) / 2)){
                                        RadioButton radioButton = (RadioButton) v;
                                        // The first matching button is checked and the event is
                                        // consumed. This runs for every touch action over the
                                        // area, not only the press.
                                        radioButton.setChecked(true);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(listener != null){
            // Saved before notifying, so a later tap on the auto-slim entry copies this value;
            // while no listener is set, the value is not updated.
            sliderLevel = seekBar.getProgress() / 100f;
            listener.onSlimLevelChanged(sliderLevel);
        }
    }

    public void setClickListener(BeautySlimBarView.OnSlimBarActionListener l){
        listener = l;
    }

    /**
     * Picks the layout from outside. false shows manualPanel at once and calls onAutoSlimSelected,
     * but leaves manualMode unchanged, so Cancel then takes its closing branch.
     */
    public void setViewMode(boolean manual){
        if(manual){
            viewMode = 1;
            if(manualPanel != null){
                manualPanel.setVisibility(GONE);
            }
        }else{
            viewMode = 0;
            if(manualPanel != null){
                manualPanel.setVisibility(VISIBLE);
                if(listener != null){
                    listener.onAutoSlimSelected();
                }
            }
        }
    }

    public interface OnSlimBarActionListener {
        void onSizeSelected(int index);
        void onSlimLevelChanged(float level);
        void onAutoSlimSelected();
        void onCancel(boolean closealone, float manualLevel);
        void onSure(boolean closealone);
        void onCompareChanged(boolean beauty);
    }
}
