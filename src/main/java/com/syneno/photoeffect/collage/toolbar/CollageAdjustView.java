/*
 * Toolbar panel that inflates the shared second-bar layout (title, cancel and confirm buttons,
 * content frame) and places a ViewTemplateAdjust inside the frame, preset to the given rotation,
 * outer, inner and corner values. Each change the adjust view reports as a type code and a value
 * is sent to the matching AdjustListener callback. Button taps go to onCancel or onSure. Every
 * callback checks the listener when the event fires, so it can be set after construction, and
 * clear() empties the frame and drops the adjust view.
 */
package com.syneno.photoeffect.collage.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.syneno.bcollage.widget.collage.ViewTemplateAdjust;

public class CollageAdjustView extends LinearLayout {

    private Context context;
    private FrameLayout contentLayout;
    private TextView titleView;
    private View cancelButton;
    private View sureButton;
    private ViewTemplateAdjust adjustView;
    /**
     * Single receiver for every callback; while it is null, events are dropped silently.
     */
    private AdjustListener listener;


    public interface AdjustListener {
        void onCancel();

        void onSure();

        void onRotationChanged(int progress);

        void onOuterChanged(int progress);

        void onInnerChanged(int progress);

        void onCornerChanged(int progress);
    }


    /**
     * Replaces any earlier listener; passing null silences all callbacks from then on.
     */
    public void setOnTemplateModelChangedListener(AdjustListener listener) {
        this.listener = listener;
    }

    /**
     * The four values go straight to the adjust view's setters during construction, before its
     * change listener is assigned.
     */
    public CollageAdjustView(Context context, int rotation, int outer,int inner,int corner) {
        super(context);
        this.context = context;

        initView(context, rotation, outer,inner,corner);
    }

    /**
     * Creates the adjust panel with the given initial values.
     * Type 1 = outer, 2 = inner, 3 = corner, anything else = rotation.
     */
    private void setupAdjustView(int rotation, int outer,int inner,int corner)
    {
        adjustView = new ViewTemplateAdjust(context);
        adjustView.setRotationValue(rotation);
        adjustView.setOuterValue(outer);
        adjustView.setInnerValue(inner);
        adjustView.setCornerValue(corner);

        // Each branch reads the listener when the event fires rather than at setup, so a listener
        // set later still receives changes; for example onAdjustChanged(3, 12) ends in
        // onCornerChanged(12), and an unlisted code such as 0 ends in onRotationChanged.
        adjustView.onAdjustChangeListener = new ViewTemplateAdjust.OnAdjustChangeListener() {

            @Override
            public void onAdjustChanged(int type, int value) {
                if(type == 1) {
                    if(listener != null) {
                        listener.onOuterChanged(value);
                    }
                }
                else if(type == 2) {
                    if(listener != null) {
                        listener.onInnerChanged(value);
                    }
                }
                else if(type == 3) {
                    if(listener != null) {
                        listener.onCornerChanged(value);
                    }
                }
                else
                {
                    if(listener != null) {
                        listener.onRotationChanged(value);
                    }
                }

            }
        };
        contentLayout.addView(adjustView);
    }

    private void initView(Context context, int rotation, int outer,int inner,int corner) {
        LayoutInflater tabView = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this LinearLayout, which
        // is what lets the findViewById calls below find them.
        tabView.inflate(R.layout.c_secondbar_view, this, true);
        titleView = (TextView) findViewById(R.id.fl_title);
        titleView.setText(org.syneno.bcollage.R.string.grid_padding);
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
        // Must be assigned before setupAdjustView runs, because that method adds the adjust view
        // to this frame.
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        setupAdjustView(rotation, outer,inner,corner);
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
     * Afterwards adjustView is null and nothing here rebuilds it, so the content frame stays empty
     * for the rest of this instance's life.
     */
    public void clear()
    {
        contentLayout.removeAllViews();
        adjustView = null;
    }
}
