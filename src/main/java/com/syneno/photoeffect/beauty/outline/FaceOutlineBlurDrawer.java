/*
 * Draws a soft red mask of two mirrored seven-vertex shapes, built from face landmarks, onto the
 * black bitmap that PolygonMaskDrawer sets up. render reaches the overriding drawShape, which
 * widens the blur and calls drawOutline. drawOutline derives both polygons from landmarks 43, 46,
 * 67, 68, 72, 75, 82 and 83 and hands each to the base drawShape, which scales and fills it.
 */
package com.syneno.photoeffect.beauty.outline;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syneno.photoeffect.beauty.face.FaceLandmarks;

public class FaceOutlineBlurDrawer extends PolygonMaskDrawer {
    private FaceLandmarks facePoints = FaceLandmarks.getInstance();

    public FaceOutlineBlurDrawer(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * The Paint the base class draws with arrives here, so the wider blur and the red set later
     * carry into the fill.
     */
    private void drawBlurredOutline(Canvas canvas, Paint paint) {
        paint.setMaskFilter(null);
        paint.setMaskFilter(new BlurMaskFilter(15.0F, BlurMaskFilter.Blur.NORMAL));
        this.drawOutline(canvas, paint);
    }

    private float[] scalePoint(float[] point, float factor) {
        return new float[]{point[0] * factor, point[1] * factor};
    }

    private float[] midpoint(float[] first, float[] second) {
        return new float[]{(first[0] + second[0]) * 0.5F, (first[1] + second[1]) * 0.5F};
    }

    // Builds two mirrored polygons from face landmarks and fills them in red
    private void drawOutline(Canvas canvas, Paint paint) {
        float[] anchor = this.facePoints.getPoint(46);
        float[] firstSide = this.facePoints.getPoint(82);
        float[] secondSide = this.facePoints.getPoint(83);
        // subtractPoints returns its second argument minus its first. With anchor (0.5, 0.5), 82
        // at (0.4, 0.5) and 83 at (0.6, 0.5), nearFirst is (0.4667, 0.5) and farFirst is (0.4,
        // 0.5), and the second pair mirrors them to x = 0.5333 and 0.6.
        float[] nearFirst = this.addPoints(anchor, this.scalePoint(this.subtractPoints(secondSide, firstSide), 0.16666667F));
        float[] nearSecond = this.addPoints(anchor, this.scalePoint(this.subtractPoints(firstSide, secondSide), 0.16666667F));
        float[] farFirst = this.addPoints(anchor, this.scalePoint(this.subtractPoints(secondSide, firstSide), 0.5F));
        float[] farSecond = this.addPoints(anchor, this.scalePoint(this.subtractPoints(firstSide, secondSide), 0.5F));
        float[] midFirst = this.midpoint(nearFirst, farFirst);
        float[] midSecond = this.midpoint(nearSecond, farSecond);
        float[] landmark72 = this.facePoints.getPoint(72);
        float[] landmark75 = this.facePoints.getPoint(75);
        float[] landmark67 = this.facePoints.getPoint(67);
        float[] landmark68 = this.facePoints.getPoint(68);
        // offset runs from the anchor to landmark 43. Continuing the example with 43 at (0.5,
        // 0.4), offset is (0, -0.1), so outerPoint is nearFirst shifted by 1.1 times that, giving
        // (0.4667, 0.39).
        float[] offset = this.subtractPoints(anchor, this.facePoints.getPoint(43));
        float[] sideMid = this.midpoint(landmark72, landmark67);
        float[] outerPoint = this.addPoints(nearFirst, this.scalePoint(offset, 1.1F));
        float[] innerPoint = this.addPoints(midFirst, this.scalePoint(offset, 0.2F));
        float[] middlePoint = this.addPoints(midFirst, this.scalePoint(offset, 0.4F));
        float[] endPoint = this.addPoints(midFirst, this.scalePoint(offset, 1.0F));
        // The vertex order sets the outline: the middle of 72 and 67, then outer, near, inner,
        // far, middle and end. These seven pairs are closed back to the first by drawPolygon.
        float[] firstPolygon = new float[]{sideMid[0], sideMid[1], outerPoint[0], outerPoint[1], nearFirst[0], nearFirst[1], innerPoint[0], innerPoint[1], farFirst[0], farFirst[1], middlePoint[0], middlePoint[1], endPoint[0], endPoint[1]};
        sideMid = this.midpoint(landmark75, landmark68);
        outerPoint = this.addPoints(nearSecond, this.scalePoint(offset, 1.1F));
        innerPoint = this.addPoints(midSecond, this.scalePoint(offset, 0.2F));
        middlePoint = this.addPoints(midSecond, this.scalePoint(offset, 0.4F));
        endPoint = this.addPoints(midSecond, this.scalePoint(offset, 1.0F));
        float[] secondPolygon = new float[]{sideMid[0], sideMid[1], outerPoint[0], outerPoint[1], nearSecond[0], nearSecond[1], innerPoint[0], innerPoint[1], farSecond[0], farSecond[1], middlePoint[0], middlePoint[1], endPoint[0], endPoint[1]};
        paint.setColor(Color.RED);
        // This calls the base drawShape directly, since this class's override would lead back into
        // drawOutline and never end.
        super.drawShape(canvas, paint, firstPolygon);
        super.drawShape(canvas, paint, secondPolygon);
    }

    private float[] addPoints(float[] first, float[] second) {
        return new float[]{second[0] + first[0], second[1] + first[1]};
    }

    private float[] subtractPoints(float[] from, float[] to) {
        return new float[]{to[0] - from[0], to[1] - from[1]};
    }

    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        this.drawBlurredOutline(canvas, paint);
    }
}
