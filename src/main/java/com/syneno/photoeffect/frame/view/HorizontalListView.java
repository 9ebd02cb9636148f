package com.syneno.photoeffect.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's item views that reports item clicks.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() { rebuild(); }
    };

    public HorizontalListView(Context context) { this(context, null); }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public ListAdapter getAdapter() { return adapter; }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) { onItemClickListener = listener; }

    /** Scrolls the row so that x is at the left edge. */
    public void scrollTo(int x) { scrollTo(x, 0); }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final View v = adapter.getView(i, null, row);
            final int position = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(v);
        }
    }

    /** Scrolls the row so that x is at the left edge. */
    public void scrollToX(int x) { scrollTo(x); }
}
