/*
 * Linear interpolation with progress as a percent: interpolate(25, 10, 20) is 10 + 25*10/100 =
 * 12.5, and progress outside 0..100 extrapolates.
 */
package org.syneno.libfacestickercamera.image;

public class Interpolation {

    public static float interpolate( int progress, float start, float end )
    {
        float range = end - start;
        float result = progress * range / 100;
        return ( start + result );
    }
}
