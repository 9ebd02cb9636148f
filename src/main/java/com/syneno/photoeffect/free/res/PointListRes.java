/*
 * Resource that keeps an ordered list of PointInfo entries, appended by addPoint.
 */
package com.syneno.photoeffect.free.res;

import java.util.ArrayList;

import org.aurona.lib.resource.WBRes;

public class PointListRes extends WBRes {

	public ArrayList<PointInfo> points = new ArrayList<PointInfo>();
	
	public void addPoint(PointInfo pPoint){
		points.add(pPoint);
	}
}
