package org.syneno.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame tool bar of the square screen. dispose lets go of its item views. */
public class SquareUiFrameToolBarView extends FrameLayout {

	public SquareUiFrameToolBarView(Context context) {
		super(context);
	}

	public void dispose() {
		removeAllViews();
	}
}
