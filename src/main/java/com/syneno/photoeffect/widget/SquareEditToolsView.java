/*
 * Shows the row of edit tools and gives each button a fixed integer code through bindClick. The
 * codes are fill/scale 9, rotate left 4, rotate right 3, mirror horizontal 5, mirror vertical 6
 * and crop 8. A click reports its code to the OnToolsClickedListener, which SquareEditBarView sets
 * to itself. setFillScaleType changes the fill/scale button's icon and label between two states.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.frame.view.BorderImageView;

/**
 * Square编辑图片，工具
 *
 */
public class SquareEditToolsView extends LinearLayout {
    private View fillScaleView;
    private View rotateView;
    private View cropView;
    private View mirrorHView;
    private View mirrorVView;

    public SquareEditToolsView(Context context) {
        super(context);
        initView(context);
    }

    public SquareEditToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each button's listener is attached as soon as it is found, so every button works even where
     * a field is reused.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_square_tools, this, true);
        fillScaleView = findViewById(R.id.item_fill_scale);
        bindClick(fillScaleView, 9);
        rotateView = findViewById(R.id.item_left90);
        bindClick(rotateView, 4);
        // rotateView is reassigned here, so afterwards the field refers to the right-rotate
        // button. The left-rotate button keeps the click handler it was already given.
        rotateView = findViewById(R.id.item_right90);
        bindClick(rotateView, 3);

        mirrorHView = findViewById(R.id.item_mirrorH);
        bindClick(mirrorHView, 5);
        mirrorVView = findViewById(R.id.item_mirrorV);
        bindClick(mirrorVView, 6);
        cropView = findViewById(R.id.item_crop);
        bindClick(cropView, 8);
    }

    /**
     * The tool code is captured when the handler is created, but the listener is read only when a
     * click happens. So a listener set after initView still receives every button's clicks.
     */
    private void bindClick(View target, final int tool) {
        target.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToolClicked(tool);
                }
            }
        });
    }

    // type 2 shows the scale state, anything else the fill state
    public void setFillScaleType(int type) {
        // The label is changed together with the icon so that both show the same state. Nothing
        // happens if the image view is not in the inflated layout.
        BorderImageView imageView = (BorderImageView) findViewById(R.id.item_fill_scale_img);
        if (imageView != null) {
            if (type == 2) {
                imageView.setImageResource(R.drawable.btn_square_scale);
                TextView textView = (TextView) findViewById(R.id.item_fill_scale_text);
                textView.setText(getResources().getString(R.string.tool_scale));
            } else {
                imageView.setImageResource(R.drawable.btn_square_fill);
                TextView textView = (TextView) findViewById(R.id.item_fill_scale_text);
                textView.setText(getResources().getString(R.string.tool_fill));
            }
        }
    }

    /**
     * This is public and has no null protection of its own. Click handlers check it at the time of
     * each click.
     */
    public OnToolsClickedListener listener;

    public void setOnToolsClickedListener(OnToolsClickedListener listener) {
        this.listener = listener;
    }

    public interface OnToolsClickedListener {
        public void onToolClicked(int tool);
    }

}
