/*
 * Background-picking panel built on the same second-bar layout, titled with the background string,
 * with a CollageBackgroundView in its content frame. Picking a background item passes the resource
 * and its position to the BackgroundListener. Cancel and confirm taps go to onCancel and onSure.
 * clear() removes the frame's children and asks the background view to release its adapters.
 */
package com.syneno.photoeffect.collage.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.resource.WBRes;
import org.syneno.bcollage.widget.background.CollageBackgroundView;

public class CollageBgroundView extends LinearLayout {

    private Context context;
    private FrameLayout contentLayout;
    private TextView titleView;
    private View cancelButton;
    private View sureButton;
    private CollageBackgroundView backgroundView;
    private BackgroundListener listener;


    public interface BackgroundListener {
        void onCancel();

        void onSure();

        void onBackgroundSelected(WBRes wb, int position);
    }


    /**
     * Callbacks look up the listener only when an event fires, so it may be set or replaced at any
     * time after construction.
     */
    public void setOnCollageBgroundChange(BackgroundListener listener) {
        this.listener = listener;
    }

    public CollageBgroundView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater tabView = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabView.inflate(R.layout.c_secondbar_view, this, true);
        titleView = (TextView) findViewById(R.id.fl_title);
        titleView.setText(org.syneno.bcollage.R.string.grid_background);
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
        // Assigned before setupBackgroundView, which adds the background view to it during
        // construction.
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        setupBackgroundView();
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
     * 背景视图
     */
    private void setupBackgroundView()
    {
        backgroundView = new CollageBackgroundView(context, null);
        contentLayout.addView(backgroundView);
        // The item listener is attached after the view is added; each click passes the WBRes and
        // position through unchanged, or does nothing while no listener is set.
        backgroundView.setOnNewBgItemClickListener(new CollageBackgroundView.OnBgItemClickListener() {

            @Override
            public void onBackgroundSelected(WBRes wbRes, int pos) {
                if(listener != null) {
                    listener.onBackgroundSelected(wbRes, pos);
                }
            }
        });
    }


    /**
     * The background view is detached from the frame before its adapters are released, and the
     * field still holds the view afterwards.
     */
    public void clear()
    {
        contentLayout.removeAllViews();
        if(backgroundView != null)
        {
            backgroundView.releaseAdapters();
        }
    }



}
