package com.solvefen.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.solvefen.util.ViewUtils;

/**
 * The dialog's message area: as tall as its text, but no taller than half the screen, so the
 * buttons below it always stay visible.
 */
public class UpdateScrollView extends ScrollView {

    public UpdateScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = ViewUtils.getScreenHeight(getContext()) / 2;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
