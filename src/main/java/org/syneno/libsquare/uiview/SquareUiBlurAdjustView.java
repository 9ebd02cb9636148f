package org.syneno.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** The panel that adjusts the blur of the square background. */
public class SquareUiBlurAdjustView extends FrameLayout {

	public SquareUiBlurAdjustView(Context context) {
		super(context);
	}
}
