/*
 * A mosaic option panel with two clickable choices, "none" and mosaic, each forwarded to a single
 * MosicaChangeListener. It keeps no selection state, so repeated clicks on the same choice report
 * again each time.
 */
package com.syneno.photoeffect.square.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syneno.beauty.photoeffect.R;

public class SquareMosicaView extends LinearLayout {
    private Context context;
    private View noneView;
    private View mosicaView;
    private MosicaChangeListener listener;

    /**
     * One call per click, with no argument; the receiver decides what each choice means.
     */
    public interface MosicaChangeListener {
        void onNoneSelected();
        void onMosicaSelected();
    }

    public SquareMosicaView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.square_mosica, this, true);

        noneView = findViewById(R.id.rl_none);
        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onNoneSelected();
                }
            }
        });

        // Looked up in the same inflated square_mosica layout as noneView, so both ids must exist
        // there or setOnClickListener fails on null.
        mosicaView = findViewById(R.id.rl_mosica);
        mosicaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMosicaSelected();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, clicks are ignored.
     */
    public void setOnSqureMosicalistener(MosicaChangeListener listener){
        this.listener = listener;
    }
}
