package org.syneno.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The countdown figure over the camera preview. The camera hands it a listener for the end of the
 * countdown and takes it back when it stops.
 */
public class CountDownTimerView extends TextView {

    public interface OnFinishListener {
    }

    private OnFinishListener finishListener;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishLintener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
