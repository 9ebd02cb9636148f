/*
 * Supplies the library's text-editing view with two things through overridden factory methods: an
 * ISListLabelView as its label list, and the insta_text_view layout as its layout resource.
 */
package com.syneno.photoeffect.activity.snap;

import android.content.Context;
import android.util.AttributeSet;

import com.syneno.photoeffect.widget.label.ISListLabelView;

import org.aurona.SysSnap.R;
import org.aurona.instatextview.labelview.ListLabelView;
import org.aurona.instatextview.textview.InstaTextView;

public class ISInstaTextView extends InstaTextView {

	public ISInstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ISInstaTextView(Context context) {
		super(context);
	}

	@Override
	public ListLabelView createListLabelView() {
		return new ISListLabelView(getContext());
	}

	@Override
	public int getLayoutView() {
		return R.layout.insta_text_view;
	}
}
