/*
 * Holds a point with its scale, rotation and a nullable flip flag.
 */
package com.syneno.photoeffect.free.res;

import android.graphics.Point;

public class PointInfo {
	public Point point;
	public float scale;
	public float rotation;
	public Boolean flipped;
}
