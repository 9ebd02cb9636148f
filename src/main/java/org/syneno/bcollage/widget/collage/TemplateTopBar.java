package org.syneno.bcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.syneno.bcollage.R;

/**
 * The collage screen's top bar. Its share button reports TOP_SHARE to the listener; the back
 * button of the screen sits beside it in the screen's own layout.
 */
public class TemplateTopBar extends FrameLayout {

    public enum TemplateTopBarType {TOP_BACK, TOP_SHARE}

    public interface OnTopBarListener {
        void onTopItemClick(TemplateTopBarType type);
    }

    private OnTopBarListener listener;

    public TemplateTopBar(Context context) {
        this(context, null);
    }

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.c_view_template_top_bar, this, true);
        findViewById(R.id.ly_top_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopItemClick(TemplateTopBarType.TOP_SHARE);
                }
            }
        });
    }

    public void setOnTemplateTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }

    /** With a top ad the bar is taller: its content keeps to the bar's upper 48 dp. */
    public void applyAdHeight() {
        View content = findViewById(R.id.top_bar_content);
        content.getLayoutParams().height = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        content.requestLayout();
    }

    /** Lays the bar out again after its layout params were changed. */
    public void updateLayout() {
        requestLayout();
    }
}
