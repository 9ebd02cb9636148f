/*
 * Inflates the edit tools layout, registers itself as the tools view's click listener and forwards
 * the clicked tool id unchanged. Only ids 1 through 8 are forwarded; any other id is dropped, and
 * so is every click that arrives while no listener is set.
 */
package org.syneno.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syneno.photoeffect.widget.SquareEditToolsView;
import org.syneno.libsquare.R;

/**
 * Wraps a SquareEditToolsView and passes the clicked tool id to SizeEditBarListener.
 */
public class SizeEditBarView extends RelativeLayout implements SquareEditToolsView.OnToolsClickedListener{

    public interface SizeEditBarListener {
        public void onSizeItemSelected(int toolID);
    }

    private SquareEditToolsView toolsView;
    private View bgView;

    /**
     * Null until setOnSizeEditBarViewListener is called.
     */
    private SizeEditBarListener listener;

    public SizeEditBarView(Context context) {
        super(context);
        initView(context);
    }

    public SizeEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflate = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.square_view_size_edit, this,true);

        toolsView = (SquareEditToolsView)findViewById(R.id.editToolView);
        // From here on, every tool click lands in onToolClicked.
        toolsView.setOnToolsClickedListener(this);

        bgView = findViewById(R.id.bg);
        // Swallows clicks so they do not reach views underneath
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onToolClicked(int toolID) {
        if(listener != null){
            // Each case passes its own value, so the switch acts as a range check for 1 to 8. For
            // example, 5 is forwarded as 5, while 0 or 9 falls to default and is dropped.
            switch (toolID){
                case 1:
                    listener.onSizeItemSelected(1);
                    break;

                case 2:
                    listener.onSizeItemSelected(2);
                    break;

                case 3:
                    listener.onSizeItemSelected(3);
                    break;

                case 4:
                    listener.onSizeItemSelected(4);
                    break;

                case 5:
                    listener.onSizeItemSelected(5);
                    break;

                case 6:
                    listener.onSizeItemSelected(6);
                    break;

                case 7:
                    listener.onSizeItemSelected(7);
                    break;

                case 8:
                    listener.onSizeItemSelected(8);
                    break;

                default:
                    break;
            }
        }
    }

    public void setOnSizeEditBarViewListener(SizeEditBarListener listener){
        this.listener = listener;
    }
}
