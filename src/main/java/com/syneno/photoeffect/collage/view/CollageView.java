package com.syneno.photoeffect.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.syneno.bcollage.view.TemplateView;

/** The app's template collage: the library's collage with a text-label layer on top. */
public class CollageView extends TemplateView {
    private DragSnapView dragSnapView;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragSnapView = new DragSnapView(context);
        addView(dragSnapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DragSnapView getDragSnapViewNew() {
        return dragSnapView;
    }

    public void setDragSnapView(DragSnapView view) {
        dragSnapView = view;
    }

    /** Draws the text labels into bitmap (which must be mutable) and returns it. */
    public Bitmap composeWithSnapView(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && dragSnapView != null) {
            dragSnapView.drawLabels(new Canvas(bitmap));
        }
        return bitmap;
    }
}
