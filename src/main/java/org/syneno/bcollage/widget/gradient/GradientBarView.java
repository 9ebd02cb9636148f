/*
 * Builds six gradient resources from fixed color pairs, all running top-left to bottom-right,
 * shows them in a horizontal list and forwards user events to one listener. The field selected
 * remembers the last position reported as selected, which decides whether a tap counts as a new
 * selection or a repeat click. The hue slider and close button forward directly. dispose frees the
 * list adapter and drops the listener.
 */
package org.syneno.bcollage.widget.gradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.ResourceListAdapter;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.bcollage.R;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;

/**
 * Gradient background panel: a row of gradients and a hue slider (0 to 360 degrees). Tapping a
 * gradient reports it as selected; tapping the selected one again reports a click on it.
 */
public class GradientBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnGradientBgChangedListener {
        void onClose();

        void onHueChanged(float value);

        void onGradientSelected(WBRes gradientRes);

        void onGradientClicked(WBRes gradientRes);
    }

    /**
     * Start and end colors for each gradient, one pair per list item; the number of items follows
     * this table.
     */
    private static final int[][] GRADIENTS = {
            {0xffff9a9e, 0xfffad0c4}, {0xffa18cd1, 0xfffbc2eb}, {0xff84fab0, 0xff8fd3f4},
            {0xfffccb90, 0xffd57eeb}, {0xff4facfe, 0xff00f2fe}, {0xff43e97b, 0xff38f9d7}};

    private OnGradientBgChangedListener listener;
    private final GradientBackgroundRes[] gradients = new GradientBackgroundRes[GRADIENTS.length];
    private final ResourceListAdapter adapter;
    /**
     * -1 means no selection, so the first tap on any item is a selection.
     */
    private int selected = -1;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.c_view_gradient_bar, this, true);
        for (int i = 0; i < GRADIENTS.length; i++) {
            GradientBackgroundRes res = new GradientBackgroundRes();
            res.setContext(context);
            res.setName("gradient_" + i);
            res.setColors(GRADIENTS[i]);
            res.setOrientation(GradientDrawable.Orientation.TL_BR);
            gradients[i] = res;
        }
        adapter = new ResourceListAdapter(context, gradients);
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.gradientList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.ly_gradient_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        ((SeekBar) findViewById(R.id.seek_hue)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes out unchanged as a float, e.g. 120 as 120.0; progress set from
                // code is not reported.
                if (fromUser && listener != null) listener.onHueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener the tap is dropped before selected changes, so it leaves no selection
        // behind.
        if (listener == null) return;
        // Example: tapping item 2 and then item 2 again gives onGradientSelected for item 2, then
        // onGradientClicked for it; tapping item 3 after that selects 3.
        if (position == selected) {
            listener.onGradientClicked(gradients[position]);
        } else {
            selected = position;
            adapter.setSelectPosition(position);
            listener.onGradientSelected(gradients[position]);
        }
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        adapter.dispose();
        listener = null;
    }
}
