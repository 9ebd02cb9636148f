/*
 * Builds the selector from the inflated layout, hands it the source bitmap and relays its choices;
 * release disposes the selector and recycles the bitmap. The constructor assigns srcBitmap before
 * initView runs, so the selector already has the bitmap when initData is called. The bar owns that
 * bitmap from then on, so callers must not draw it after release.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syneno.photoeffect.square.filter.SquareViewSelectorFilter;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.view.WBOnResourceChangedListener;
import org.syneno.libsquare.R;

/**
 * Wraps SquareViewSelectorFilter, which shows filter previews of srcBitmap, and forwards its selections
 * to ResourceChangeListener.
 */
public class FilterBarView extends RelativeLayout {
    public interface ResourceChangeListener {
        public void onResourceChanged(WBRes res, String typeName, int type, int index);
    }

    /**
     * Stays null until setOnFilterBarViewListener is called; selections made before that are
     * dropped.
     */
    private ResourceChangeListener listener;
    private SquareViewSelectorFilter selectorView;
    private View bgView;

    protected Bitmap srcBitmap;

    public FilterBarView(Context context, Bitmap srcBitmap) {
        super(context);
        this.srcBitmap = srcBitmap;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.square_view_size_filter, this, true);

        if (selectorView != null) {
            selectorView.dispose();
        }
        selectorView = null;

        selectorView = (SquareViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        // Receives srcBitmap, which is already set because the constructor assigns it before
        // calling initView.
        selectorView.setSrcBitmap(srcBitmap);
        selectorView.initData();
        selectorView.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void onResourceChanged(WBRes res, String typeName, int type, int index) {
                if (listener != null) {
                    listener.onResourceChanged(res, typeName, type, index);
                }
            }
        });

        bgView = findViewById(R.id.bg);
        // Swallows clicks so they do not reach views underneath
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A second call finds both fields null and does nothing; after release the view holds no
     * selector.
     */
    public void release() {
        if (selectorView != null) {
            selectorView.dispose();
        }
        selectorView = null;

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // This is the bitmap EffectBarView passed in, so its previewBitmap field ends up
            // recycled too.
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }

    public void setOnFilterBarViewListener(ResourceChangeListener listener) {
        this.listener = listener;
    }
}
