package com.syneno.photoeffect.lib.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A filter group of the filter bar: its first child is the group's header, the others are its
 * content. Tapping the header opens the content; collapse() closes it again.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandableLayoutListener {
        void onExpanded();

        void onCollapsed();

        void onExpanding();

        void onCollapsing();
    }

    private OnExpandableLayoutListener listener;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setContentVisibility(View.GONE);
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });
        }
    }

    public void setonExpandableLayoutListener(OnExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Shows the content. The group counts as open only once onExpanded has returned, so closing
     * every group from onExpanded leaves this one open.
     */
    public void expand() {
        if (expanded) return;
        if (listener != null) listener.onExpanding();
        setContentVisibility(View.VISIBLE);
        if (listener != null) listener.onExpanded();
        expanded = true;
    }

    public void collapse() {
        if (!expanded) return;
        if (listener != null) listener.onCollapsing();
        setContentVisibility(View.GONE);
        expanded = false;
        if (listener != null) listener.onCollapsed();
    }

    private void setContentVisibility(int visibility) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
