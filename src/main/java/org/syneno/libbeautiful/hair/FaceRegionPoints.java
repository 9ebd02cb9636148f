/*
 * Copies selected landmark coordinates from a FacePoints set into interleaved x,y float arrays,
 * with no curve fitting or smoothing. Each region method passes a fixed index list to
 * createPoints, which keeps the list's order. getForeheadPoint builds its array directly and moves
 * six of its points outward about landmark 46.
 */
package org.syneno.libbeautiful.hair;

import org.syneno.libbeautiful.data.FacePoints;

public class FaceRegionPoints {

    /**
     * The output holds 2 floats per index: landmark indices[i] lands at positions 2i and 2i+1.
     */
    private static float[] createPoints(FacePoints facePoints, int[] indices) {
        float[] result = new float[2 * indices.length];
        for (int i = 0; i < indices.length; i++) {
            float[] point = facePoints.getPoint(indices[i]);
            result[2 * i] = point[0];
            result[2 * i + 1] = point[1];
        }

        return result;
    }

    public static float[] getLeftEyePoints(FacePoints facePoints) {
        // Four landmarks only, so the result has 8 floats.
        final int[] base_point_indices = {52, 72, 55, 73};
        return createPoints(facePoints, base_point_indices);
    }

    public static float[] getRightEyePoints(FacePoints facePoints) {
        final int[] base_point_indices = {58, 75, 61, 76};
        return createPoints(facePoints, base_point_indices);
    }

    public static float[] getInsideMouthPoints(FacePoints facePoints) {
        final int[] base_point_indices = {96, 97, 98, 99, 100, 101, 102, 103};
        return createPoints(facePoints, base_point_indices);
    }

    public static float[] getMouthPoints(FacePoints facePoints) {
        final int[] base_point_indices = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        return createPoints(facePoints, base_point_indices);
    }

    public static float[] getFaceContourPoints(FacePoints facePoints) {
        // 19 landmarks, sampled more sparsely than in the curve version, give 38 floats.
        final int[] base_point_indices = {0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24, 28, 32, 117, 115, 113, 111, 109, 107};
        return createPoints(facePoints, base_point_indices);
    }


    public static float[] getForeheadPoint(FacePoints facePoints ) {
        // Only entry 0 and entries 7 onward of this list are read through the array. Entries 1 to
        // 6 are repeated as literals below, so changing them here alone does not change the
        // output.
        final int[] base_point_indices = {0, 33, 34, 35, 40, 41, 42, 32, 117, 115, 113, 111, 109, 107};
        float[] result = new float[2 * base_point_indices.length];
        result[0] = facePoints.getPoint(base_point_indices[0])[0];
        result[1] = facePoints.getPoint(base_point_indices[0])[1];
        // brow points 33..42 pushed outward from point 46 by a factor of 1.2
        result[2] = facePoints.getPoint(33)[0] - facePoints.getPoint(46)[0];
        // Example: landmark 33 at (120,80) and landmark 46 at (100,100) give (124,76).
        result[2] = result[2]*1.2f + facePoints.getPoint(46)[0];
        result[3] = facePoints.getPoint(33)[1] - facePoints.getPoint(46)[1];
        result[3] = result[3]*1.2f + facePoints.getPoint(46)[1];

        result[4] = facePoints.getPoint(34)[0] - facePoints.getPoint(46)[0];
        result[4]  = result[4]*1.2f + facePoints.getPoint(46)[0];
        result[5] = facePoints.getPoint(34)[1] - facePoints.getPoint(46)[1];
        result[5] = result[5]*1.2f + facePoints.getPoint(46)[1];

        result[6] = facePoints.getPoint(35)[0] - facePoints.getPoint(46)[0];
        result[6] = result[6]*1.2f + facePoints.getPoint(46)[0];
        result[7] = facePoints.getPoint(35)[1] - facePoints.getPoint(46)[1];
        result[7] = result[7]*1.2f + facePoints.getPoint(46)[1];

        result[8] = facePoints.getPoint(40)[0] - facePoints.getPoint(46)[0];
        result[8]  = result[8]*1.2f + facePoints.getPoint(46)[0];
        result[9] = facePoints.getPoint(40)[1] - facePoints.getPoint(46)[1];
        result[9] = result[9]*1.2f + facePoints.getPoint(46)[1];

        result[10] = facePoints.getPoint(41)[0] - facePoints.getPoint(46)[0];
        result[10] = result[10]*1.2f + facePoints.getPoint(46)[0];
        result[11] = facePoints.getPoint(41)[1] - facePoints.getPoint(46)[1];
        result[11] = result[11]*1.2f + facePoints.getPoint(46)[1];

        result[12] = facePoints.getPoint(42)[0] - facePoints.getPoint(46)[0];
        result[12] = result[12]*1.2f + facePoints.getPoint(46)[0];
        result[13] = facePoints.getPoint(42)[1] - facePoints.getPoint(46)[1];
        result[13] = result[13]*1.2f + facePoints.getPoint(46)[1];

        // Starting at 7 copies landmarks 32 and 117 down to 107 unchanged into slots 7 to 13, for
        // 28 floats in total.
        for (int i = 7;i<base_point_indices.length;i++){
            result[2 * i] = facePoints.getPoint(base_point_indices[i])[0];
            result[2 * i + 1] = facePoints.getPoint(base_point_indices[i])[1];
        }
        return result;
    }

}
