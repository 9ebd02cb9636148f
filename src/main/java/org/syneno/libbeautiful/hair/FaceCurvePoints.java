/*
 * Looks up fixed landmark indices in a FacePoints set and returns interleaved x,y floats in one of
 * two ways. Some methods fit a closed smooth curve through the landmarks with
 * BeizerCurveHelper.getClosedBeizerCurvePoints. Others scale the landmarks about a centre point.
 * createPoints and parse turn landmark pairs into PointF anchors for the curve methods.
 * createScalablePoints serves the shrunken and extensive variants, which return the scaled
 * landmarks without curve fitting.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.PointF;

import org.syneno.libbeautiful.data.FacePoints;

public class FaceCurvePoints {
    /**
     * Reads only the first two entries of the landmark array, as x and y.
     */
    private static PointF parse(float[] src) {
        PointF result = new PointF();
        result.x = src[0];
        result.y = src[1];

        return result;
    }

    private static PointF[] createPoints(int[] indices, FacePoints facePoints) {
        PointF[] result = new PointF[indices.length];
        for (int i = 0; i < indices.length; i++) {
            result[i] = parse(facePoints.getPoint(indices[i]));
        }

        return result;
    }

    /**
     * Moves each landmark along its line from scaleCenter by scaleRate. For example, rate 0.8 with
     * centre (100,100) maps (150,100) to (140,100); rates above 1 push points outward.
     */
    private static float[] createScalablePoints(int[] indices, float[] scaleCenter, float scaleRate, FacePoints facePoints) {
        float[] result = new float[2 * indices.length];
        for (int i = 0; i < indices.length; i++) {
            float[] point = facePoints.getPoint(indices[i]);
            float x = scaleRate * (point[0] - scaleCenter[0]) + scaleCenter[0];
            float y = scaleRate * (point[1] - scaleCenter[1]) + scaleCenter[1];

            result[2 * i] = x;
            result[2 * i + 1] = y;
        }

        return result;
    }

    public static float[] getLeftEyePoints(FacePoints facePoints, float smoothValue) {
        int[] base_index = {52, 53, 72, 54, 55, 56, 73, 57};
        PointF[] anchor_points = createPoints(base_index, facePoints);
        // 8 anchors × 5 samples × 2 floats = 80 values, starting at the second anchor.
        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 5, smoothValue);
    }

    public static float[] getRightEyePoints(FacePoints facePoints, float smoothValue) {
        int[] base_index = {58, 59, 75, 60, 61, 62, 76, 63};
        PointF[] anchor_points = createPoints(base_index, facePoints);
        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 5, smoothValue);
    }

    public static float[] getMouthPoints(FacePoints facePoints, float smoothValue) {
        int[] base_index = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] anchor_points = createPoints(base_index, facePoints);
        // 12 anchors × 4 samples give 96 floats; getOutsideLipPoints uses the same landmarks with
        // 8 samples, giving 192.
        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 4, smoothValue);
    }

    public static float[] getInsideLipPoints(FacePoints facePoints, float smoothValue) {
        int[] base_index = {96, 97, 98, 99, 100, 101, 102, 103};
        PointF[] anchor_points = createPoints(base_index, facePoints);
        // 8 anchors × 10 samples give 160 floats.
        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 10, smoothValue);
    }

    public static float[] getOutsideLipPoints(FacePoints facePoints, float smoothValue) {
        int[] base_index = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] anchor_points = createPoints(base_index, facePoints);
        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 8, smoothValue);
    }

    public static float[] getShrunkenLeftEyePoints(FacePoints facePoints) {
        int[] base_index = {52, 53, 72, 54, 55, 56, 73, 57};
        return createScalablePoints(base_index, facePoints.getPoint(74), 0.8f, facePoints);
    }

    public static float[] getShrunkenRightEyePoints(FacePoints facePoints) {
        int[] base_index = {58, 59, 75, 60, 61, 62, 76, 63};
        return createScalablePoints(base_index, facePoints.getPoint(77), 0.8f, facePoints);
    }

    public static float[] getShrunkenMouthPoints(FacePoints facePoints) {
        int[] base_index = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};

        float[] upPoint = facePoints.getPoint(98);
        // The scale centre is the midpoint of landmarks 98 and 102 rather than a single landmark.
        float[] bottomPoint = facePoints.getPoint(102);
        float[] centerPoint = {0, 0};
        centerPoint[0] = (upPoint[0] + bottomPoint[0]) * 0.5f;
        centerPoint[1] = (upPoint[1] + bottomPoint[1]) * 0.5f;
        return createScalablePoints(base_index, centerPoint, 0.8f, facePoints);
    }

    public static float[] getFaceContourPoints(FacePoints facePoints, float smoothValue) {
        //这里获取的是人脸轮廓的关键点，按照需要调节关键点
        int[] base_index = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 117, 116, 115, 114, 113, 112, 111, 110, 109, 108, 107};

        // 28 anchors (every other landmark from 0 to 32, then 117 down to 107) give 28 × 3 × 2 =
        // 168 floats.
        PointF[] anchor_points = createPoints(base_index, facePoints);

        return BeizerCurveHelper.getClosedBeizerCurvePoints(anchor_points, 3, smoothValue);
    }

    public static float[] getExtensiveFaceContourPoints(FacePoints facePoints) {
        int[] base_index = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 117, 116, 115, 114, 113, 112, 111, 110, 109, 108, 107};
        float[] scaleCenter = facePoints.getPoint(45);

        // Uses the same landmarks as getFaceContourPoints, returned unsmoothed and pushed 5% away
        // from landmark 45.
        return createScalablePoints(base_index, scaleCenter, 1.05f, facePoints);
    }
}
