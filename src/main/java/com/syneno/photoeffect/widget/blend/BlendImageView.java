package com.syneno.photoeffect.widget.blend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture laid over the editor's main picture. It follows the source image view's matrix, so
 * its own picture moves, zooms and turns together with the one below it.
 */
public class BlendImageView extends ImageView {
    private ImageView srcImageView;

    public BlendImageView(Context context) {
        super(context);
    }

    public BlendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcImageView(ImageView srcImageView) {
        this.srcImageView = srcImageView;
        setScaleType(ScaleType.MATRIX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcImageView != null) {
            Matrix m = srcImageView.getImageMatrix();
            if (!m.equals(getImageMatrix())) {
                setImageMatrix(new Matrix(m));
            }
        }
        super.onDraw(canvas);
    }
}
