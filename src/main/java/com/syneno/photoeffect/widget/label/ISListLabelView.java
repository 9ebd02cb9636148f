/*
 * Label list whose two constructors both call setupView, a method with an empty body, so it adds
 * nothing to ListLabelView.
 */
package com.syneno.photoeffect.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.labelview.ListLabelView;

public class ISListLabelView extends ListLabelView {

	public ISListLabelView(Context context) {
		super(context);
		setupView();
	}
	
	public ISListLabelView(Context context, AttributeSet set) {
		super(context,set);
		setupView();
	}
	
	private void setupView() {
	}
}
