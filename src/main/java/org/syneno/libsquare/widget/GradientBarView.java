/*
 * Lets the user pick a gradient from a horizontal list, rotate it in steps and tilt it with a seek
 * bar, reporting each action through GradientBgListener. Picking an item records selectedIndex,
 * resets that gradient's orientation, shows the operation panel, recenters the seek bar and
 * reports the choice. The rotate button then works on the resource at selectedIndex. onItemClick
 * and the seek bar listener share skipProgressCallback, so the recentering is not reported as an
 * angle change.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.syneno.libsquare.R;
import org.syneno.libsquare.manager.GradientManager;
import org.syneno.libsquare.manager.res.GradientRes;

public class GradientBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    View closeView;

    public interface GradientBgListener {
        public void onGradientSelected(WBRes res);

        public void onGradientRotated(WBRes res);

        public void onAngleChanged(float angle);

        public void onClose();
    }

    private GradientBgListener listener;
    private WBHorizontalListView listView;
    private GradientListAdapter adapter;
    private GradientManager gradientManager;

    private SeekBar seekBar;
    private ImageView rotateView;

    /**
     * Starts at 0, so rotating before any pick acts on the first resource.
     */
    private int selectedIndex = 0;
    private boolean skipProgressCallback = false;
    private View operationView;

    private Context context;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.square_view_selector_gradient, this, true);

        gradientManager = new GradientManager(getContext());

        listView = (WBHorizontalListView) findViewById(R.id.horizontalGradientListView);
        adapter = new GradientListAdapter(context, gradientManager.getAllRes());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        closeView = findViewById(R.id.vScrollclose);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar_gradient);
        // The range is 0 to 360 with 180 as the centre. onAngleChanged gets progress − 180, so 270
        // reports 90, 90 reports −90 and 0 reports −180.
        seekBar.setMax(360);
        seekBar.setProgress(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no listener the flag is left as it is, but onItemClick raises it only when
                // a listener exists.
                if (listener != null) {
                    // The reset after selecting an item must not report an angle change
                    if (skipProgressCallback) {
                        skipProgressCallback = false;
                    } else {
                        listener.onAngleChanged(progress - 180);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateView = (ImageView) findViewById(R.id.rotate_gradient);
        rotateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gradientManager == null) {
                    gradientManager = new GradientManager(GradientBarView.this.context);
                }
                WBRes wbRes = gradientManager.getRes(selectedIndex);
                if (wbRes != null) {
                    GradientRes gradientRes = (GradientRes) wbRes;
                    // Orientation cycles through eight values, 0 to 7: 3 becomes 4, and 7 wraps to
                    // 0.
                    int index = gradientRes.getOrientation();
                    index++;
                    if (index > 7) {
                        index = 0;
                    }
                    gradientRes.setOrientation(index);

                    // The listener receives the resource after its orientation has been changed.
                    if (listener != null) listener.onGradientRotated(wbRes);
                }
            }
        });

        operationView = findViewById(R.id.ly_op);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            WBRes res = adapter.getItemRes(position);
            // Recorded before the null check, so it updates even when res is null.
            selectedIndex = position;

            if (res != null) {
                GradientRes gradientRes = (GradientRes) res;

                // Reselecting an item undoes any rotation made with the rotate button.
                gradientRes.setOrientation(gradientRes.getDefaultOrientation());

                // Nothing in this class hides the panel again.
                operationView.setVisibility(VISIBLE);

                // Without a listener, the seek bar is not recentered when an item is picked.
                if (listener != null) {
                    // Raised before setProgress so that the resulting progress callback is
                    // consumed rather than reported as an angle change. No callback comes when the
                    // bar already sits at 180, so the flag is raised only when it moves.
                    skipProgressCallback = seekBar.getProgress() != 180;
                    seekBar.setProgress(180);
                    listener.onGradientSelected(res);
                }
            }
        }
    }

    public void setOnGradientBgChangedListener(GradientBgListener listener) {
        this.listener = listener;
    }
}
