/*
 * Online label list whose two constructors both call setupView, a method with an empty body, so it
 * behaves as OnlineListLabelView does.
 */
package com.syneno.photoeffect.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.online.OnlineListLabelView;

public class OnlineISListLabelView extends OnlineListLabelView {

	public OnlineISListLabelView(Context context) {
		super(context);
		setupView();
	}
	
	public OnlineISListLabelView(Context context, AttributeSet set) {
		super(context,set);
		setupView();
	}
	
	private void setupView() {
	}
}
