/*
 * Stateless geometry helpers for face-based effects: an even-odd point-in-polygon test, conversion
 * of the offset between two points into a clockwise angle from straight up, Euclidean distance,
 * construction of named control points around the eyes from six landmarks, placement of a point at
 * an angle and radius around a centre, and linear interpolation by percentage. The methods share
 * no state, and getStickerXY reads angles in the same clockwise-from-up convention that
 * getAndroidRotate returns.
 */
package org.syneno.libbeautiful.util;

import android.graphics.PointF;

import java.util.HashMap;

/**
 * math util
 */

public class MathUtil {

    /**
     * Even-odd ray test that counts how often a horizontal ray from point towards +x crosses the
     * polygon edges, with vertices taken in order and the last joined back to the first; an odd
     * count means inside, and an empty array gives false.
     */
    public static boolean PtInPolygon(PointF point, PointF[] polygonPoints) {
        boolean inside = false;
        double lineIntersection;
        PointF v1, v2;
        int counter = 0, i;
        //循环整个多边形的边
        for (i = 0; i < polygonPoints.length; i++) {
            v1 = polygonPoints[i];//多边形边的第一个顶点坐标
            v2 = polygonPoints[(i + 1) % polygonPoints.length];//多边形边的第二个顶点坐标
            // Besides never crossing a horizontal ray, such an edge would make the division below
            // divide by zero.
            if (v1.y == v2.y) {//水平,忽略
                continue;
            }
            if (point.y < Math.min(v1.y, v2.y)) {//点y小于边开始的y值
                continue;
            }
            // The half-open range, min <= y < max, counts a vertex shared by two edges only once,
            // so a ray passing exactly through a vertex is not counted twice.
            if (point.y >= Math.max(v1.y, v2.y)) {//点y大于边结束的y值
                continue;
            }
            //交点位置
            lineIntersection = (double) (point.y - v1.y) * (double) (v2.x - v1.x) / (double) (v2.y - v1.y) + v1.x;
            // Only crossings strictly to the right count; e.g. square (0,0),(10,0),(10,10),(0,10)
            // with point (5,5) crosses only the edge at x=10, so the count is 1 and the point is
            // inside.
            if (lineIntersection > point.x) { //交点在点的右侧，+1交点数
                counter++;
            }
        }
        //交点个数不为0且为奇数才表示点在多边形内
        if (counter % 2 == 1) {
            inside = true;
        }
        return inside;
    }

    public static double getAndroidRotate(PointF centerPoint, PointF setPoint) {
        // The result of atan2 is negated, so with screen y growing downward the raw angle runs
        // counter-clockwise from +x in the range -180 to 180.
        double degree = -Math.toDegrees(Math.atan2(setPoint.y - centerPoint.y, setPoint.x - centerPoint.x));
        // The branches turn this into a clockwise angle from straight up in [0, 360): above the
        // centre gives 0, right 90, below 180, left 270; e.g. offset (1, -1) gives raw 45, and the
        // first branch returns 90 - 45 = 45.
        if (degree >= 0 && degree <= 90) {
            degree = 90 - degree;
        } else if (degree > 90 && degree <= 180) {
            degree = 360 - (degree - 90);
        } else if (degree < 0 && degree >= -90) {
            degree = -degree + 90;
        } else if (degree < -90 && degree >= -180) {
            degree = -degree + 90;
        }
        return degree;
    }

    public static float getDistanceTwoPoints(PointF point1, PointF point2) {
        // Differences are taken in double before the square root, and only the final result is
        // narrowed to float.
        double dx = point1.x - point2.x;
        double dy = point1.y - point2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static HashMap getEyeAroundArea(PointF leftA, PointF leftB, PointF rightA, PointF rightB, PointF ptsLeftAnchor, PointF ptsRightAnchor) {
        HashMap area = new HashMap();

        PointF noseCenter = new PointF((leftA.x + leftB.x) / 2f, (leftA.y + leftB.y) / 2f);
        PointF rightCenter = new PointF((rightA.x + rightB.x) / 2f, (rightA.y + rightB.y) / 2f);
        PointF eyebrowCenter = new PointF((rightCenter.x - noseCenter.x) * 2f + noseCenter.x, (rightCenter.y - noseCenter.y) * 2f + noseCenter.y);
        // Each top corner lies twice as far from eyebrowCenter as its anchor, so anchor (2,5)
        // gives (4,5).
        PointF ptsLeftTop = new PointF(
                (ptsLeftAnchor.x - eyebrowCenter.x) * 2f + eyebrowCenter.x,
                (ptsLeftAnchor.y - eyebrowCenter.y) * 2f + eyebrowCenter.y);
        PointF ptsLeftBottom = new PointF(
                noseCenter.x + ptsLeftTop.x - eyebrowCenter.x,
                noseCenter.y + ptsLeftTop.y - eyebrowCenter.y);
        PointF ptsRightTop = new PointF(
                (ptsRightAnchor.x - eyebrowCenter.x) * 2f + eyebrowCenter.x,
                (ptsRightAnchor.y - eyebrowCenter.y) * 2f + eyebrowCenter.y);
        PointF ptsRightBottom = new PointF(
                noseCenter.x + ptsRightTop.x - eyebrowCenter.x,
                noseCenter.y + ptsRightTop.y - eyebrowCenter.y);
        area.put("noseCenter", noseCenter);
        area.put("eyebrowCenter", eyebrowCenter);
        area.put("leftEyeTop", ptsLeftTop);
        area.put("leftEyeTop_1", new PointF(eyebrowCenter.x + (ptsLeftTop.x - eyebrowCenter.x) * 0.333f, eyebrowCenter.y + (ptsLeftTop.y - eyebrowCenter.y) * 0.333f));
        area.put("leftEyeTop_2", new PointF(eyebrowCenter.x + (ptsLeftTop.x - eyebrowCenter.x) * 0.666f, eyebrowCenter.y + (ptsLeftTop.y - eyebrowCenter.y) * 0.666f));
        area.put("leftEyeBottom", ptsLeftBottom);
        area.put("leftEyeBottom_1", new PointF(noseCenter.x + (ptsLeftBottom.x - noseCenter.x) * 0.333f, noseCenter.y + (ptsLeftBottom.y - noseCenter.y) * 0.333f));
        area.put("leftEyeBottom_2", new PointF(noseCenter.x + (ptsLeftBottom.x - noseCenter.x) * 0.666f, noseCenter.y + (ptsLeftBottom.y - noseCenter.y) * 0.666f));
        area.put("rightEyeTop", ptsRightTop);
        area.put("rightEyeTop_1", new PointF(eyebrowCenter.x + (ptsRightTop.x - eyebrowCenter.x) * 0.333f, eyebrowCenter.y + (ptsRightTop.y - eyebrowCenter.y) * 0.333f));
        area.put("rightEyeTop_2", new PointF(eyebrowCenter.x + (ptsRightTop.x - eyebrowCenter.x) * 0.666f, eyebrowCenter.y + (ptsRightTop.y - eyebrowCenter.y) * 0.666f));
        area.put("rightEyeBottom", ptsRightBottom);
        area.put("rightEyeBottom_1", new PointF(noseCenter.x + (ptsRightBottom.x - noseCenter.x) * 0.333f, noseCenter.y + (ptsRightBottom.y - noseCenter.y) * 0.333f));
        area.put("rightEyeBottom_2", new PointF(noseCenter.x + (ptsRightBottom.x - noseCenter.x) * 0.666f, noseCenter.y + (ptsRightBottom.y - noseCenter.y) * 0.666f));
        return area;
    }

    public static PointF getStickerXY(PointF p, float offset, float angle) {

        PointF point = null;
        // The placement radius is 1.15 times offset; e.g. offset 100 gives r = 115, and angle 135
        // lands about (81.3, 81.3) right of and below p.
        float r = 1.15f * offset;
        // The angle must lie between 0 and 360; for any other value no branch assigns point and
        // the return line throws NullPointerException. At 0 or 360 the point is directly above p;
        // 90 is to the right, 180 below and 270 to the left, matching getAndroidRotate.
        if (angle >= 270 && angle <= 360) {
            if (angle == 360) {
                point = new PointF(p.x, p.y - r);
            } else {
                float ra = (float) ((angle - 270) * (Math.PI / 180));
                float xOffset = (float) (r * Math.cos(ra));
                // Multiplying xOffset by tan(ra) equals r times sin(ra), so each branch keeps the
                // point at distance r from p.
                float yOffset = (float) (xOffset * Math.tan(ra));
                point = new PointF(p.x - xOffset, p.y - yOffset);
            }
        } else if (angle >= 0 && angle <= 90) {
            if (angle == 0) {
                point = new PointF(p.x, p.y - r);
            } else {
                float ra = (float) ((90 - angle) * (Math.PI / 180));
                float xOffset = (float) (r * Math.cos(ra));
                float yOffset = (float) (xOffset * Math.tan(ra));
                point = new PointF(p.x + xOffset, p.y - yOffset);
            }
        } else if (angle > 90 && angle <= 180) {
            float ra = (float) ((angle - 90) * (Math.PI / 180));
            float xOffset = (float) (r * Math.cos(ra));
            float yOffset = (float) (r * Math.sin(ra));
            point = new PointF(p.x + xOffset, p.y + yOffset);
        } else if (angle > 180 && angle < 270) {
            float ra = (float) ((270 - angle) * (Math.PI / 180));
            float xOffset = (float) (r * Math.cos(ra));
            float yOffset = (float) (xOffset * Math.tan(ra));
            point = new PointF(p.x - xOffset, p.y + yOffset);
        }
        return new PointF(point.x, point.y);
    }

    public static float range(int percentage, float start, float end) {
        // Linear interpolation that also extrapolates outside 0 to 100; e.g. percentage 50 between
        // 10 and 20 gives 15, and 150 gives 25.
        return (end - start) * percentage / 100.0f + start;
    }
}
