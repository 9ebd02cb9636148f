/*
 * Shows a FilterBarView at the bottom of a tool frame and ties its lifetime to window attachment.
 * showFilterBar builds the bar from an asset bitmap and adds it, onDetachedFromWindow releases and
 * removes it, and the next attach builds a fresh one. The stored listener survives these rebuilds
 * because each new bar is given filterBarListener. The preview bitmap is handed to the bar, and
 * the bar's release recycles it.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.aurona.lib.bitmap.asset.AssetBitmapLoader;
import org.syneno.libsquare.R;

public class EffectBarView extends RelativeLayout {
    private Context context;

    private FilterBarView filterBarView;
    private FilterBarView.ResourceChangeListener filterBarListener;
    private FrameLayout toolLayout;
    /**
     * Same object as the new bar's srcBitmap, so FilterBarView.release recycles it. After a
     * detach, this field still points at that recycled bitmap until the next build.
     */
    Bitmap previewBitmap;

    public EffectBarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.square_view_template_effect, this, true);

        toolLayout = (FrameLayout) findViewById(R.id.effect_tool_layout);

        findViewById(R.id.effect_button_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterBar();
            }
        });

        findViewById(R.id.effect_img_filter).setSelected(true);
        findViewById(R.id.effect_img_shot).setSelected(false);

        // Attaching calls showFilterBar again, which does nothing while this bar exists.
        showFilterBar();
    }

    private void showFilterBar() {
        // Runs only when no bar exists, so the filter button does nothing while a bar is shown.
        if (filterBarView == null) {
            // filterBarView is null here, so this call does nothing and the inner check below
            // always passes.
            removeFilterBar();

            if (filterBarView == null) {
                // After a detach the bar has already recycled this bitmap, so this check skips it.
                if(previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                previewBitmap = AssetBitmapLoader.loadBitmap(context, "img_filter.jpg");

                filterBarView = new FilterBarView(context, previewBitmap);
                if (filterBarListener != null) {
                    filterBarView.setOnFilterBarViewListener(filterBarListener);
                }
            }

            findViewById(R.id.effect_img_filter).setSelected(true);
            findViewById(R.id.effect_img_shot).setSelected(false);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterBarView.getLayoutParams();
            // A freshly built bar has no layout params yet, so this branch supplies full width and
            // wrapped height.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            layoutParams.gravity = Gravity.BOTTOM;
            if (toolLayout.indexOfChild(filterBarView) < 0) {
                toolLayout.addView(filterBarView, layoutParams);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showFilterBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing before super frees the selector and the bitmap; the next attach rebuilds the
        // bar from scratch.
        removeFilterBar();
        super.onDetachedFromWindow();
    }

    private void removeFilterBar() {
        if (filterBarView != null) {
            filterBarView.release();

            toolLayout.removeView(filterBarView);
            filterBarView = null;
        }
    }

    /**
     * The listener goes to the bar that exists at this moment and to any bar built later.
     */
    public void setOnFilterBarViewListener(FilterBarView.ResourceChangeListener listener) {
        this.filterBarListener = listener;
        if (filterBarView != null) {
            filterBarView.setOnFilterBarViewListener(filterBarListener);
        }
    }
}
