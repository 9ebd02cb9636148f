/*
 * Turns a mutable bitmap into a mask. The constructor wraps the bitmap in a canvas and builds a
 * dithered, anti-aliased fill paint with a normal blur of radius 4. render calls drawShape with
 * that canvas and paint, then returns the same bitmap. The base drawShape draws nothing for the
 * null points render passes, so shapes appear only through subclasses that override it.
 */
package com.syneno.photoeffect.beauty.outline;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PolygonMaskDrawer {
    private Canvas canvas;
    private Paint paint;
    private Bitmap bitmap;

    public PolygonMaskDrawer(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.initCanvasAndPaint();
    }

    /**
     * Points are x,y fractions of the bitmap size, so (0.25, 0.5) on a 400x200 bitmap becomes
     * (100, 100). The loop repeats the first vertex, and so does the final lineTo that closes the
     * outline.
     */
    private void drawPolygon(float[] points) {
        Path path = new Path();
        path.moveTo(points[0] * this.bitmap.getWidth(), points[1] * this.bitmap.getHeight());

        int i;
        for (i = 0; i < points.length / 2; ++i) {
            path.lineTo(points[i * 2] * this.bitmap.getWidth(), points[i * 2 + 1] * this.bitmap.getHeight());
        }

        path.lineTo(points[0] * this.bitmap.getWidth(), points[1] * this.bitmap.getHeight());
        this.canvas.drawPath(path, this.paint);
    }

    private void initCanvasAndPaint() {
        this.canvas = new Canvas(this.bitmap);
        // The mask starts fully black.
        this.canvas.drawColor(Color.BLACK);
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(4.0F, BlurMaskFilter.Blur.NORMAL);
        this.paint.setMaskFilter(blurMaskFilter);
    }

    public Bitmap render() {
        if (this.bitmap != null) {
            this.drawShape(this.canvas, this.paint, null);
            return this.bitmap;
        } else {
            return null;
        }
    }

    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        if (points != null) {
            this.drawPolygon(points);
        }

    }
}
