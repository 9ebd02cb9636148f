// Stand-in for the maker's horizontal list view: a scrolling row of an adapter's cells with item clicks.
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class WBHorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() { rebuild(); }
    };

    public WBHorizontalListView(Context context) { this(context, null); }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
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

    /** Scrolls the row so that x (px) is at the left edge; HorizontalScrollView keeps it in range. */
    public void scrollToX(int x) { scrollTo(x, 0); }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) { onItemClickListener = listener; }

    private boolean performItemClick(int position) {
        View v = row.getChildAt(position);
        if (v == null || onItemClickListener == null || adapter == null) return false;
        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
        return true;
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, row);
            final int position = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) { performItemClick(position); }
            });
            row.addView(v);
        }
    }
}
