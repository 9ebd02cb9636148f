/*
 * Four layout sliders report changes made by the user to one public listener field, each tagged
 * with a fixed type number set at bind time. The setters move the sliders from code without any
 * report, because the listener passes on only changes whose fromUser flag is true.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.syneno.bcollage.R;

/**
 * Four sliders for the collage layout. Each change is reported with its type: 1 outer border,
 * 2 inner border, 3 corner radius (dp), anything else (4) rotation, which is offset by 15 so that
 * 15 means no rotation.
 */
public class ViewTemplateAdjust extends FrameLayout {

    public interface OnAdjustChangeListener {
        void onAdjustChanged(int type, int value);
    }

    /**
     * Assigned directly by the screen; while it is null, slider moves are dropped.
     */
    public OnAdjustChangeListener onAdjustChangeListener;

    private final SeekBar outerBar;
    private final SeekBar innerBar;
    private final SeekBar cornerBar;
    private final SeekBar rotationBar;

    public ViewTemplateAdjust(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.c_view_template_adjust, this, true);
        outerBar = bind(R.id.seek_outer, 1);
        innerBar = bind(R.id.seek_inner, 2);
        cornerBar = bind(R.id.seek_corner, 3);
        rotationBar = bind(R.id.seek_rotation, 4);
    }

    /**
     * Looks up the slider by id and attaches a listener that forwards its raw progress with the
     * given type. No offset or scaling is applied here, so a rotation slider at 20 is reported as
     * (4, 20), with the offset of 15 still in it.
     */
    private SeekBar bind(int id, final int type) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onAdjustChangeListener != null) {
                    onAdjustChangeListener.onAdjustChanged(type, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    /**
     * A progress set from code comes through onProgressChanged with fromUser false, so it is not
     * echoed back to the listener.
     */
    public void setOuterValue(int value) {
        outerBar.setProgress(value);
    }

    public void setInnerValue(int value) {
        innerBar.setProgress(value);
    }

    public void setCornerValue(int value) {
        cornerBar.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotationBar.setProgress(value);
    }
}
