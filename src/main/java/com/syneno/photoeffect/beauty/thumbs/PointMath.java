/*
 * Computes the Euclidean distance between two points given as arrays whose first two elements are
 * x and y; for example, (0,0) and (3,4) give 5.
 */
package com.syneno.photoeffect.beauty.thumbs;

public class PointMath {

    public static float distance(float[] point1, float[] point2) {
        double x = point1[0] - point2[0];
        double y = point1[1] - point2[1];
        return (float) Math.sqrt(x * x + y * y);
    }

}
