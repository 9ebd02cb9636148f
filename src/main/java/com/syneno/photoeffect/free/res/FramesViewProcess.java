/*
 * Turns a border resource into a bitmap sized to this view's public width and height fields and
 * draws it stretched over that rectangle. setBorderRes drops the previous bitmap. It then either
 * scales an image-type border's picture to width or renders the border parts through
 * BorderRenderer, so width and height must be set before the resource is given.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.photoeffect.square.border.TBorderRes;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.border.res.WBBorderRes;

public class FramesViewProcess extends View {

    public int width;
    public int height;
    Paint paint = new Paint();
    Matrix matrix = new Matrix();
    private Context context;
    private WBBorderRes borderRes;
    private Bitmap bitmap = null;
    private boolean ready = false;

    public FramesViewProcess(Context context) {
        super(context);
        this.context = context;
    }

    public FramesViewProcess(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void setBorderRes(WBBorderRes pBorderRes) {
        borderRes = pBorderRes;
        // The old bitmap is recycled and cleared first, so onDraw draws nothing until a
        // replacement is assigned.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        // A null resource just clears the view.
        if (borderRes == null) {
            this.invalidate();
        } else {
            // Copies the name and the eight part paths into a TBorderRes, the type passed to
            // BorderRenderer.
            TBorderRes tBorderRes = new TBorderRes(getContext());
            tBorderRes.setName(pBorderRes.getName());
            tBorderRes.setLeftEdgePath(pBorderRes.getLeftEdgePath());
            tBorderRes.setRightEdgePath(pBorderRes.getRightEdgePath());
            tBorderRes.setTopEdge(pBorderRes.getTopEdgePath());
            tBorderRes.setBottomEdgePath(pBorderRes.getBottomEdgePath());
            tBorderRes.setTopLeftCornerPath(pBorderRes.getTopLeftCornerPath());
            tBorderRes.setBottomLeftCornerPath(pBorderRes.getBottomLeftCornerPath());
            tBorderRes.setTopRightCornerPath(pBorderRes.getTopRightCornerPath());
            tBorderRes.setBottomRightCornerPath(pBorderRes.getBottomRightCornerPath());

            if (pBorderRes.getBorderType() != null && pBorderRes.getBorderType() == WBBorderRes.BorderType.IMAGE) {
                Bitmap imagebitmap = pBorderRes.getImageBitmap();
                bitmap = BitmapLoader.resize(imagebitmap, width);
                // The source is recycled only when resize returned a different bitmap, so a bitmap
                // returned unchanged is kept for drawing.
                if (imagebitmap != bitmap && !imagebitmap.isRecycled()) {
                    imagebitmap.recycle();
                }
            } else {
                bitmap = BorderRenderer.renderBorderBitmap(context, width, height, tBorderRes, null);
            }
            ready = true;
            this.invalidate();
        }
    }

    /**
     * Returns the bitmap this view owns; it is recycled on the next setBorderRes.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public WBBorderRes getCurrentRes() {
        return borderRes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A zero height is treated as square, so the drawn area becomes width by width.
            if (height == 0) height = width;
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }
}
