/*
 * A relative layout holding an optional recycler view and listener; releaseAdapter detaches the
 * adapter.
 */
package org.syneno.libfacestickercamera.widget.stickerbar;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

public class StickerBarView extends RelativeLayout {
    private RecyclerView recyclerView;
    private OnStickerBarViewListener listener;

    public interface OnStickerBarViewListener {
    }

    protected StickerBarView() {
        super(null);
    }

    public void releaseAdapter() {
        if (recyclerView != null) {
            // Clearing the adapter and then the field makes a second call do nothing.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    public void setOnStickerBarViewListener(OnStickerBarViewListener listener) {
        this.listener = listener;
    }

}
