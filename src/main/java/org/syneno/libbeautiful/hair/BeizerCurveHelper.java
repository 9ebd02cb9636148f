/*
 * Turns a sequence of 2D points into a smooth polyline by fitting Bézier segments through them and
 * sampling each segment. computeBeizerCurveControlPoint places an incoming and an outgoing control
 * point around an anchor. getBeizerCurvePoints (open) and getClosedBeizerCurvePoints (closed)
 * chain those controls into quadratic or cubic segments, which get2BeizerCurvePoints and
 * get3BeizerCurvePoints sample into flat x,y float arrays. createCurve is a separate closed-curve
 * routine with its own control-point rule and a reversed-parameter cubic evaluator, and it appends
 * PointF samples to a caller's list. All methods are static and keep no state between calls.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.PointF;

import java.util.ArrayList;

public class BeizerCurveHelper {
    /**
     * Scales the offsets from the projected point to the two neighbouring midpoints, so smaller
     * values place both controls closer to their anchor and give shorter control arms.
     */
    private static final float DEFALUT_SMOOTH_VALUE = 0.087f;
    private static final String TAG = "BeizerCurveHelper";

    /**
     * Cubic Bézier with the parameter reversed: uu = 1 yields controlPoints[0] and uu = 0 yields
     * controlPoints[3], so createCurve walks uu downward to travel from [0] to [3].
     */
    private static float bezier3funcX(float uu, PointF[] controlPoints) {
        return controlPoints[0].x * uu * uu * uu + 3 * controlPoints[1].x * uu * uu * (1 - uu) + 3 * controlPoints[2].x * uu * (1 - uu) * (1 - uu) + controlPoints[3].x * (1 - uu) * (1 - uu) * (1 - uu);
    }

    private static float bezier3funcY(float uu, PointF[] controlPoints) {
        return controlPoints[0].y * uu * uu * uu + 3 * controlPoints[1].y * uu * uu * (1 - uu) + 3 * controlPoints[2].y * uu * (1 - uu) * (1 - uu) + controlPoints[3].y * (1 - uu) * (1 - uu) * (1 - uu);
    }

    /**
     * Callers pass (start, following anchor, shared anchor), so nextpoint is the anchor the
     * controls are built around and middlepoint is the anchor after it. The two side midpoints are
     * interpolated by the ratio of the side lengths, the result is shifted onto the anchor, and
     * each control is the anchor plus smooth_value times the offset to a midpoint. Both offsets
     * lie on one line, so the two controls are collinear with the anchor and the tangent stays
     * continuous across the joint. Returns [incoming control, outgoing control].
     */
    private static PointF[] computeBeizerCurveControlPoint(PointF prevpoint, PointF middlepoint, PointF nextpoint, float smooth_value) {
        PointF prev_m_middle_point = new PointF();
        prev_m_middle_point.x = (prevpoint.x + nextpoint.x) * 0.5f;
        prev_m_middle_point.y = (prevpoint.y + nextpoint.y) * 0.5f;
        PointF next_m_middle_point = new PointF();
        next_m_middle_point.x = (middlepoint.x + nextpoint.x) * 0.5f;
        next_m_middle_point.y = (middlepoint.y + nextpoint.y) * 0.5f;
        float middle_o_prev_next_length = distance(prevpoint, nextpoint);
        float next_o_middlenext_length = distance(middlepoint, nextpoint);
        // If both side lengths are zero (three coincident points), this is 0/0 and both controls
        // become NaN.
        float middle_length_percent = middle_o_prev_next_length / (middle_o_prev_next_length + next_o_middlenext_length);
        PointF temp1 = new PointF();
        temp1.x = next_m_middle_point.x - prev_m_middle_point.x;
        temp1.y = next_m_middle_point.y - prev_m_middle_point.y;
        PointF pointx = new PointF();
        pointx.x = prev_m_middle_point.x + temp1.x * middle_length_percent;
        pointx.y = prev_m_middle_point.y + temp1.y * middle_length_percent;
        PointF temp2 = new PointF();
        temp2.x = nextpoint.x - pointx.x;
        temp2.y = nextpoint.y - pointx.y;
        PointF controlpointprev = new PointF();
        // Example: start (0,0), anchor (2,0), following (4,0), smooth 0.087: the midpoints are
        // (1,0) and (3,0), the ratio is 0.5, pointx is (2,0) and temp2 is (0,0), so the controls
        // are (1.913,0) and (2.087,0).
        controlpointprev.x = (prev_m_middle_point.x - pointx.x) * smooth_value + pointx.x + temp2.x;
        controlpointprev.y = (prev_m_middle_point.y - pointx.y) * smooth_value + pointx.y + temp2.y;
        PointF controlpointnext = new PointF();
        controlpointnext.x = (next_m_middle_point.x - pointx.x) * smooth_value + pointx.x + temp2.x;
        controlpointnext.y = (next_m_middle_point.y - pointx.y) * smooth_value + pointx.y + temp2.y;
        PointF[] list = new PointF[2];
        list[0] = controlpointprev;
        list[1] = controlpointnext;
        return list;
    }

    /**
     * Standard quadratic Bézier: uu = 0 gives p0 and uu = 1 gives p2, with p1 as the single
     * control; the end point comes before the control in the argument list.
     */
    private static PointF create2BeizerCurvePoint(PointF p0, PointF p2, PointF p1, float uu) {
        PointF xianpoint = new PointF();
        xianpoint.x = (float) (p0.x * Math.pow(1.0 - uu, 2) + p1.x * 2 * uu * (1 - uu) + p2.x * Math.pow(uu, 2));
        xianpoint.y = (float) (p0.y * Math.pow(1.0 - uu, 2) + p1.y * 2 * uu * (1 - uu) + p2.y * Math.pow(uu, 2));

        return xianpoint;
    }

    /**
     * Standard cubic Bézier from p0 (uu = 0) to p3 (uu = 1) with controls p1 then p2; the end
     * point comes before the controls in the argument list.
     */
    private static PointF create3BeizerCurvePoint(PointF p0, PointF p3, PointF p1, PointF p2, float uu) {
        PointF xianpoint = new PointF();
        xianpoint.x = (float) (p0.x * Math.pow(1.0 - uu, 3) + 3 * p1.x * uu * Math.pow(1.0 - uu, 2) + 3 * p2.x * Math.pow(uu, 2) * (1.0 - uu) + p3.x * Math.pow(uu, 3));
        xianpoint.y = (float) (p0.y * Math.pow(1.0 - uu, 3) + 3 * p1.y * uu * Math.pow(1.0 - uu, 2) + 3 * p2.y * Math.pow(uu, 2) * (1.0 - uu) + p3.y * Math.pow(uu, 3));

        return xianpoint;
    }

    /**
     * Closed curve through all DataArray points: builds an incoming and an outgoing control per
     * point, evaluates one cubic per consecutive pair (including last to first), and appends the
     * samples to cpoints without clearing it. An empty array adds nothing.
     */
    public static void createCurve(PointF[] DataArray, ArrayList<PointF> cpoints) {
        int n = DataArray.length;

        PointF[] middle_point = new PointF[n];

        for (int i = 0; i < middle_point.length; i++) {
            middle_point[i] = new PointF();
        }

        for (int i = 0; i < n; i++) {
            // middle_point[i] is the midpoint of edge i→i+1; the modulo wraps the last edge back
            // to point 0.
            middle_point[i].x = (DataArray[i].x + DataArray[(i + 1) % n].x) / 2;
            middle_point[i].y = (DataArray[i].y + DataArray[(i + 1) % n].y) / 2;
        }


        PointF[] middle_Controlpoint = new PointF[2 * n];
        for (int i = 0; i < middle_Controlpoint.length; i++) {
            middle_Controlpoint[i] = new PointF();
        }


        for (int i = 0; i < n; i++) {
            PointF point1 = new PointF();
            // point1 is the midpoint of the two edge midpoints touching point i; d_point1 is the
            // shift that moves it onto point i.
            point1.x = (middle_point[i].x + middle_point[(i + n - 1) % n].x) / 2;
            point1.y = (middle_point[i].y + middle_point[(i + n - 1) % n].y) / 2;

            PointF d_point1 = new PointF();
            d_point1.x = (DataArray[i].x - point1.x);
            d_point1.y = (DataArray[i].y - point1.y);

            //用前两个点的中点相对与中点的移动，来获取一个控制点
            middle_Controlpoint[2 * i].x = (middle_point[(i + n - 1) % n].x + d_point1.x);
            middle_Controlpoint[2 * i].y = (middle_point[(i + n - 1) % n].y + d_point1.y);

            //中点用0.6 -0.4 的比例 构造两个控制点
            middle_Controlpoint[2 * i].x = 0.6f * (middle_Controlpoint[2 * i].x - DataArray[i].x);
            middle_Controlpoint[2 * i].y = 0.6f * (middle_Controlpoint[2 * i].y - DataArray[i].y);
            // Together with the previous pair, this computes P + 0.6·(c − P), pulling the control
            // 40% of the way toward point i.
            middle_Controlpoint[2 * i].x = (middle_Controlpoint[2 * i].x + DataArray[i].x);
            middle_Controlpoint[2 * i].y = (middle_Controlpoint[2 * i].y + DataArray[i].y);


            //中点用0.6的比例进行移动
            middle_Controlpoint[(2 * i + 1) % (2 * n)].x = (d_point1.x + middle_point[i].x);
            middle_Controlpoint[(2 * i + 1) % (2 * n)].y = (d_point1.y + middle_point[i].y);

            middle_Controlpoint[(2 * i + 1) % (2 * n)].x = 0.6f * (middle_Controlpoint[(2 * i + 1) % (2 * n)].x - DataArray[i].x);
            middle_Controlpoint[(2 * i + 1) % (2 * n)].y = 0.6f * (middle_Controlpoint[(2 * i + 1) % (2 * n)].y - DataArray[i].y);

            middle_Controlpoint[(2 * i + 1) % (2 * n)].x = (middle_Controlpoint[(2 * i + 1) % (2 * n)].x + DataArray[i].x);
            middle_Controlpoint[(2 * i + 1) % (2 * n)].y = (middle_Controlpoint[(2 * i + 1) % (2 * n)].y + DataArray[i].y);
        }


        PointF[] controlpoint = new PointF[4];

        for (int i = 1; i < 4; i++) {
            controlpoint[i] = new PointF();
        }
        double step = 0.01;
        for (int i = 0; i < n; i++) {
            controlpoint[0] = DataArray[i];
            controlpoint[1] = middle_Controlpoint[(i * 2 + 1)];
            // This is the incoming control of the next point; the modulo sends the last segment to
            // slot 0.
            controlpoint[2] = middle_Controlpoint[(i * 2 + 2) % (2 * n)];
            controlpoint[3] = DataArray[(i + 1) % n];

            // j runs from 1.0 down toward 0, so the samples go from DataArray[i] toward the next
            // point. j = 0 is excluded because it equals the next segment's first sample. Float
            // accumulation of the 0.01 step makes the count about 100 per segment rather than a
            // fixed number.
            for (float j = 1.0f; j >= step; j -= step) {
                float x = bezier3funcX(j, controlpoint);
                float y = bezier3funcY(j, controlpoint);

                cpoints.add(new PointF(x, y));
            }
        }
    }

    private static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * Samples num evenly spaced parameters from 0 to 1 inclusive, so the first and last pairs are
     * exactly the end points. num must be at least 2: with num = 1 the step is 1/0 = Infinity, and
     * Infinity·0 gives NaN.
     */
    public static float[] get2BeizerCurvePoints(PointF p0, PointF p2, PointF pointa, int num) {

        float[] result = new float[2 * num];

        for (int i = 0; i < num; i++) {
            PointF point = create2BeizerCurvePoint(p0, p2, pointa, (1.0f / (num - 1)) * i);

            result[i * 2] = point.x;
            result[i * 2 + 1] = point.y;
        }

        return result;
    }

    /**
     * Samples the cubic the same way as the quadratic version, with p1 and p2 as the controls.
     */
    public static float[] get3BeizerCurvePoints(PointF p0, PointF p3, PointF p1, PointF p2, int num) {
        float[] result = new float[2 * num];

        for (int i = 0; i < num; i++) {
            PointF point = create3BeizerCurvePoint(p0, p3, p1, p2, (1.0f / (num - 1)) * i);

            result[i * 2] = point.x;
            result[i * 2 + 1] = point.y;
        }

        return result;
    }

    public static float[] getBeizerCurvePoints(PointF[] anchor_points, int point_num_form_each_segment) {
        return getBeizerCurvePoints(anchor_points, point_num_form_each_segment, DEFALUT_SMOOTH_VALUE);
    }

    /**
     * Open curve: segment i runs from anchor i to anchor i+1. Inner segments are cubic, using the
     * outgoing control of their start anchor and the incoming control of their end anchor. The
     * first and last segments are quadratic because only their inner end has computed controls.
     * Each segment writes its own samples, so every shared anchor appears twice in the output.
     */
    public static float[] getBeizerCurvePoints(PointF[] anchor_points, int point_num_form_each_segment, float smooth_value) {
        //控制点个数必须大于等于3个
        if (anchor_points == null || anchor_points.length < 3 || point_num_form_each_segment < 2) {
            return null;
        }

        //计算出最大的点个数并初始化数组
        float[] resultpoints = new float[(anchor_points.length - 1) * 2 * point_num_form_each_segment];


        int cur_write_point = 0;
        //构造贝塞尔曲线控制点获取辅助数组
        PointF[] reference_points = new PointF[2];


        int i = 0;
        //按照锚点去构建当前段的起始点-->终止点向量，当前段的前驱点，以及当前段的后续点
        for (; i < anchor_points.length - 2; i++) {
            PointF start = anchor_points[i];
            PointF end = anchor_points[i + 1];
            PointF next_point = anchor_points[i + 2];


            //获得后继点的前置控制点
            PointF[] temp_control_points = computeBeizerCurveControlPoint(start, next_point, end, smooth_value);
            //代替原始的末点控制点
            reference_points[1] = temp_control_points[0];

            float[] curpoints;
            if (i == 0) {
                // The first segment has no control from a previous anchor, so it is a quadratic
                // using only the end anchor's incoming control.
                curpoints = get2BeizerCurvePoints(start, end, reference_points[1], point_num_form_each_segment);
            } else {
                curpoints = get3BeizerCurvePoints(start, end, reference_points[0], reference_points[1], point_num_form_each_segment);
            }

            //将计算后的值赋给节点
            System.arraycopy(curpoints, 0, resultpoints, cur_write_point, curpoints.length);
            cur_write_point += curpoints.length;


            //更新前置控制点
            reference_points[0] = temp_control_points[1];

            reference_points[1] = null;
        }

        // After the loop, i equals length − 2, so this is the final segment to the last anchor: a
        // quadratic using the outgoing control left in reference_points[0].
        float[] curpoints = get2BeizerCurvePoints(anchor_points[i], anchor_points[i + 1], reference_points[0], point_num_form_each_segment);

        System.arraycopy(curpoints, 0, resultpoints, cur_write_point, curpoints.length);

        return resultpoints;
    }

    public static float[] getClosedBeizerCurvePoints(PointF[] anchor_points, int point_num_form_each_segment) {
        return getClosedBeizerCurvePoints(anchor_points, point_num_form_each_segment, DEFALUT_SMOOTH_VALUE);
    }

    /**
     * Closed curve of n cubic segments, the last joining anchor n−1 back to anchor 0. Iteration i
     * computes the controls around anchor i+1 (wrapped), so a segment can only be emitted once
     * both of its ends have controls. Segment 0 needs anchor 0's outgoing control, which is
     * produced only in the last iteration.
     */
    public static float[] getClosedBeizerCurvePoints(PointF[] anchor_points, int point_num_form_each_segment, float smooth_value) {
        //控制点个数必须大于等于3个
        if (anchor_points == null || anchor_points.length < 3 || point_num_form_each_segment < 2) {
            return null;
        }


        //计算出最大的点个数并初始化数组
        float[] resultpoints = new float[(anchor_points.length) * 2 * point_num_form_each_segment];


        int cur_write_point = 0;
        // control points of the first segment, which is emitted last to close the curve
        PointF[] first_segment_points = new PointF[2];
        //构造贝塞尔曲线控制点获取辅助数组
        PointF[] reference_points = new PointF[2];

        //按照锚点去构建当前段的起始点-->终止点向量，当前段的前驱点，以及当前段的后续点
        for (int i = 0; i < anchor_points.length; i++) {
            PointF start = anchor_points[(i + 0) % anchor_points.length];
            PointF end = anchor_points[(i + 1) % anchor_points.length];
            PointF next_point = anchor_points[(i + 2) % anchor_points.length];


            //获得后继点的前置控制点
            PointF[] temp_control_points = computeBeizerCurveControlPoint(start, next_point, end, smooth_value);
            //代替原始的末点控制点
            reference_points[1] = temp_control_points[0];

            float[] curpoints;
            if (i == 0) {
                // Keeps anchor 1's incoming control for the deferred segment; nothing is written
                // in this iteration.
                first_segment_points[1] = temp_control_points[0];
            } else {
                curpoints = get3BeizerCurvePoints(start, end, reference_points[0], reference_points[1], point_num_form_each_segment);

                //将计算后的值赋给节点
                System.arraycopy(curpoints, 0, resultpoints, cur_write_point, curpoints.length);
                cur_write_point += curpoints.length;
            }


            //更新前置控制点
            reference_points[0] = temp_control_points[1];

            reference_points[1] = null;
        }

        // The last iteration built the controls around anchor 0, so reference_points[0] now holds
        // anchor 0's outgoing control.
        first_segment_points[0] = reference_points[0];

        // Because this segment is written last, the output starts at anchor 1 and ends at anchor 1
        // after passing through anchor 0.
        float[] curpoints = get3BeizerCurvePoints(anchor_points[0], anchor_points[1], first_segment_points[0], first_segment_points[1], point_num_form_each_segment);

        System.arraycopy(curpoints, 0, resultpoints, cur_write_point, curpoints.length);

        return resultpoints;
    }
}
