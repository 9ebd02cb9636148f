/*
 * Prepares a mutable bitmap as a mask. The constructor wraps the bitmap in a canvas, paints it
 * black and builds a soft-edged fill paint. render then calls drawShape and returns the same
 * bitmap. The base drawShape gets null points from render and draws nothing, so only an override
 * that passes real points gets a filled polygon.
 */
package com.syneno.photoeffect.beauty.face;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PolygonMaskRenderer {
    private Canvas canvas;
    private Paint paint;
    private Bitmap bitmap;

    public PolygonMaskRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
        initCanvasAndPaint();
    }

    /**
     * Points are x,y pairs given as fractions of the bitmap size, so (0.5, 0.25) on a 200x100
     * bitmap lands at (100, 25). With an odd length, the last value is dropped by the halving.
     */
    private void drawPolygon(float[] points) {
        Path path = new Path();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        
        path.moveTo(points[0] * width, points[1] * height);
        
        // The loop starts at i = 0, so the first vertex is drawn again where moveTo put it. The
        // path goes to the stored canvas and paint, not to those handed to drawShape.
        for (int i = 0; i < points.length / 2; i++) {
            path.lineTo(points[i * 2] * width, points[i * 2 + 1] * height);
        }
        
        path.lineTo(points[0] * width, points[1] * height);
        canvas.drawPath(path, paint);
    }

    private void initCanvasAndPaint() {
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);

        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);
    }

    public Bitmap render() {
        if (bitmap != null) {
            drawShape(canvas, paint, null);
            return bitmap;
        }
        return null;
    }

    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        if (points != null) {
            drawPolygon(points);
        }
    }
}
