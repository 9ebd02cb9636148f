/*
 * Paints a face-part mask. The drawShape override ignores its points, fills the canvas white, then
 * draws shadow, brows, eyes, lips and nose as flat-colored polygons through the parent's
 * drawShape. Vertices come from the shared FaceLandmarks singleton as x,y pairs. Each vertex is
 * either copied from a landmark index or pushed outward from a reference landmark by a fixed
 * factor. Points are read at draw time, so the landmarks must already be set.
 */
package com.syneno.photoeffect.beauty.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BeautyRenderer extends PolygonMaskRenderer{

    /**
     * Captured once at construction, so a later FaceLandmarks.reset() leaves this renderer reading
     * the old instance.
     */
    private FaceLandmarks landmarks = FaceLandmarks.getInstance();

    public BeautyRenderer(Bitmap bitmap){
        super(bitmap);
    }

    /**
     * Order matters: the black shadow goes down first, and later parts paint over it where they
     * overlap.
     */
    private void drawAll(Canvas canvas, Paint paint){
        drawShadow(canvas,paint);
        drawBrows(canvas, paint);
        drawLeftEye(canvas,paint);
        drawRightEye(canvas,paint);
        drawLips(canvas,paint);
        drawNose(canvas,paint);
    }

    /**
     * Flattens landmark indices into x,y pairs in the same order, e.g. indices {3,5} give [x3, y3,
     * x5, y5]; an empty array gives an empty result.
     */
    private float[] mapIndicesToPoints(int[] indices){
        float[] result = new float[indices.length*2];
        for(int i=0;i<indices.length;i++){
            float[] point = landmarks.getPoint(indices[i]);
            result[2*i] = point[0];
            result[2*i+1] = point[1];
        }
        return result;
    }

    private void drawLeftEye(Canvas canvas, Paint paint) {
        int[] indices = {};
        float[] centerPoint = landmarks.getPoint(74);
        float[] points = new float[indices.length*2];
        for(int i=0;i<indices.length;i++){
            float[] point = landmarks.getPoint(indices[i]);
            // Scales each point 1.35 times away from landmark 74: with center x 0.40 and point x
            // 0.50, the vertex lands at 0.40 + 1.35 × 0.10 = 0.535.
            points[2*i] = centerPoint[0]+1.35f*(point[0]-centerPoint[0]);
            points[2*i+1] = centerPoint[1]+1.35f*(point[1]-centerPoint[1]);
        }
        paint.setColor(Color.WHITE);
        // super is required: drawShape on this object is the override below, which would redraw
        // every part and recurse.
        super.drawShape(canvas,paint,points);
    }

    private void drawRightEye(Canvas canvas, Paint paint) {
        int[] indices = {};
        float[] centerPoint = landmarks.getPoint(77);
        float[] points = new float[indices.length*2];
        for(int i=0;i<indices.length;i++){
            float[] point = landmarks.getPoint(indices[i]);
            points[2*i] = centerPoint[0]+1.35f*(point[0]-centerPoint[0]);
            points[2*i+1] = centerPoint[1]+1.35f*(point[1]-centerPoint[1]);
        }
        paint.setColor(Color.WHITE);
        super.drawShape(canvas,paint,points);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        int[] indices = {};
        float[] points = mapIndicesToPoints(indices);
        super.drawShape(canvas,paint,points);
    }

    private void drawNose(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        int[] indices = {};
        float[] points = mapIndicesToPoints(indices);
        super.drawShape(canvas,paint,points);
    }

    private void drawShadow(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        int[] indices = {};
        float[] points = mapIndicesToPoints(indices);
        super.drawShape(canvas,paint,points);
    }

    /**
     * The output holds one x,y pair per entry of indices. Pair 0 copies indices[0], and pairs 1 to
     * 6 are landmarks 33, 34, 35, 40, 41 and 42 pushed 1.2 times away from landmark 46. Pairs 7
     * onward copy indices[7] onward, so indices[1] to indices[6] are not read.
     */
    private void drawBrows(Canvas canvas, Paint paint){
        int[] indices = {};
        float[] points = new float[indices.length*2];
        points[0] = landmarks.getPoint(indices[0])[0];
        points[1] = landmarks.getPoint(indices[0])[1];
        // With landmark 46 at x 0.50 and landmark 33 at x 0.30, the vertex x is 0.50 + 1.2 ×
        // (−0.20) = 0.26.
        points[2] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(33)[0]-landmarks.getPoint(46)[0]);
        points[3] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(33)[1]-landmarks.getPoint(46)[1]);
        points[4] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(34)[0]-landmarks.getPoint(46)[0]);
        points[5] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(34)[1]-landmarks.getPoint(46)[1]);
        points[6] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(35)[0]-landmarks.getPoint(46)[0]);
        points[7] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(35)[1]-landmarks.getPoint(46)[1]);
        points[8] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(40)[0]-landmarks.getPoint(46)[0]);
        points[9] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(40)[1]-landmarks.getPoint(46)[1]);
        points[10] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(41)[0]-landmarks.getPoint(46)[0]);
        points[11] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(41)[1]-landmarks.getPoint(46)[1]);
        points[12] = landmarks.getPoint(46)[0]+1.2f*(landmarks.getPoint(42)[0]-landmarks.getPoint(46)[0]);
        points[13] = landmarks.getPoint(46)[1]+1.2f*(landmarks.getPoint(42)[1]-landmarks.getPoint(46)[1]);

        for(int i=7;i<14;i++){
            float[] point = landmarks.getPoint(indices[i]);
            points[2*i] = point[0];
            points[2*i+1] = point[1];
        }
        paint.setColor(Color.GREEN);
        super.drawShape(canvas,paint,points);
    }

    /**
     * Clearing the mask filter on the shared paint gives every part hard edges, whatever filter
     * the caller left on it.
     */
    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        //忽略传入的点，先铺满白色再重新绘制各部位
        paint.setMaskFilter(null);
        canvas.drawColor(Color.WHITE);
        drawAll(canvas, paint);
    }
}
