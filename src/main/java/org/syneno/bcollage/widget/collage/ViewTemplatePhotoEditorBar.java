/*
 * Builds the editor bar for one collage photo: five buttons each forward a tap to the listener,
 * and a horizontal list, filled once from the filter manager, reports the chosen filter. Every
 * callback checks for a listener, so taps before one is set or after dispose do nothing. dispose
 * detaches and frees the list adapter and drops the manager, after which filter taps return early.
 */
package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.res.manager.FilterResManager;

/**
 * The bar shown for a selected collage photo: close, mirror, flip, rotate left and right, and a
 * list of filters for that photo.
 */
public class ViewTemplatePhotoEditorBar extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * onFilterChanged receives the filter resource, the type string "filter", the filter's list
     * position and 0 as stype.
     */
    public interface OnPhotoEditorListener {
        void onClose();

        void onFilterChanged(WBRes filter, String type, int position, int stype);

        void onMirror();

        void onFlip();

        void onRotateRight();

        void onRotateLeft();
    }

    private OnPhotoEditorListener listener;
    private FilterResManager filterManager;
    private WBHorizontalListView filterList;
    private ResourceListAdapter adapter;

    public ViewTemplatePhotoEditorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.c_view_photo_editor_bar, this, true);
        findViewById(R.id.ly_editor_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        findViewById(R.id.ly_editor_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMirror();
            }
        });
        findViewById(R.id.ly_editor_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFlip();
            }
        });
        findViewById(R.id.ly_editor_rotate_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRotateLeft();
            }
        });
        findViewById(R.id.ly_editor_rotate_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRotateRight();
            }
        });
        // The items are copied out of the manager by index once, so the list shows the filters the
        // manager holds at construction; with a count of 0 the list is empty.
        filterManager = new FilterResManager(context);
        WBRes[] items = new WBRes[filterManager.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = filterManager.getRes(i);
        }
        adapter = new ResourceListAdapter(context, items);
        filterList = (WBHorizontalListView) findViewById(R.id.editor_filter_list);
        filterList.setAdapter(adapter);
        filterList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After dispose the manager is null and the tap is ignored.
        if (filterManager == null) return;
        // The highlight moves even when no listener is set.
        adapter.setSelectPosition(position);
        if (listener != null) {
            listener.onFilterChanged(filterManager.getRes(position), "filter", position, 0);
        }
    }

    public void setOnViewFreePhotoEditorBarListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is detached from the list before it is disposed, so the list stops drawing from
     * it; once the references are cleared, button taps and filter taps reach no one.
     */
    public void dispose() {
        if (filterList != null) filterList.setAdapter(null);
        if (adapter != null) adapter.dispose();
        adapter = null;
        filterManager = null;
        listener = null;
    }

    /** Shows or hides the two rotate buttons. */
    public void setRatationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the two buttons give up their space in the bar's layout.
        int v = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.ly_editor_rotate_left).setVisibility(v);
        findViewById(R.id.ly_editor_rotate_right).setVisibility(v);
    }
}
