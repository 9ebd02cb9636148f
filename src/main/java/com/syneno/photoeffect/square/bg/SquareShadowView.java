/*
 * A shadow option panel with two clickable choices, "none" and shadow, each forwarded to a single
 * ShadowChangeListener. No selection state is kept, so every click reports again, including
 * repeats of the same choice.
 */
package com.syneno.photoeffect.square.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;

public class SquareShadowView extends LinearLayout {

    private View noneView;

    private View shadowView;

    private Context context;

    private ShadowChangeListener listener;

    /**
     * One no-argument call per click; whatever shadow parameters apply are decided by the
     * receiver.
     */
    public interface ShadowChangeListener {
        void onNoneSelected();

        void onShadowSelected();
    }

    public SquareShadowView(Context context) {
        super(context);
        this.context = context;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.square_shadow, this, true);

        noneView = findViewById(R.id.rl_none);
        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoneSelected();
                }
            }
        });

        // Comes from the same inflated square_shadow layout as noneView; both ids must exist there
        // or setOnClickListener fails on null.
        shadowView = findViewById(R.id.rl_shadow);
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onShadowSelected();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, clicks are ignored.
     */
    public void setOnSqureShadowlistener(ShadowChangeListener listener) {
        this.listener = listener;
    }
}
