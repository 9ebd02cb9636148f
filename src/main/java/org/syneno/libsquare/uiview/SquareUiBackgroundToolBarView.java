package org.syneno.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** The background picture tool bar of the square screen. dispose lets go of its item views. */
public class SquareUiBackgroundToolBarView extends FrameLayout {

	public SquareUiBackgroundToolBarView(Context context) {
		super(context);
	}

	public void dispose() {
		removeAllViews();
	}
}
