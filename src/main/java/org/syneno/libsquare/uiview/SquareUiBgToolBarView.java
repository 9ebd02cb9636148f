package org.syneno.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** The background tool bar of the square screen. dispose lets go of its item views. */
public class SquareUiBgToolBarView extends FrameLayout {

	public SquareUiBgToolBarView(Context context) {
		super(context);
	}

	public void dispose() {
		removeAllViews();
	}
}
