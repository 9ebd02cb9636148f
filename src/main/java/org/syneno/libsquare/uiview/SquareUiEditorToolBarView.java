package org.syneno.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** The editor tool bar of the square screen. */
public class SquareUiEditorToolBarView extends FrameLayout {

	public SquareUiEditorToolBarView(Context context) {
		super(context);
	}
}
