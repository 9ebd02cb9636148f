/*
 * Keeps one process-wide set of size-relative face points plus two forehead point arrays, and
 * serves any of them by a single index through getPoint. setPoints must come before any read of
 * indices 0 to 106, and it also recomputes foreheadVisible.
 */
package com.syneno.photoeffect.beauty.face;

import com.syneno.photoeffect.beauty.thumbs.PointMath;

public class FaceLandmarks {

    private static FaceLandmarks instance = null;
    private float[] points;
    private float[] foreheadPoints;
    private float[] foreheadPointsCircle;
    private boolean foreheadVisible = false;

    private FaceLandmarks(){
    }

    public static FaceLandmarks getInstance(){
        if(instance == null){
            instance = new FaceLandmarks();
        }
        return instance;
    }

    /**
     * The next getInstance builds an empty instance, while holders of the old reference keep
     * reading old points.
     */
    public static void reset(){
        instance = null;
    }

    private void updateForeheadVisibility() {
        float browWidth = PointMath.distance(getPoint(98),getPoint(102));
        float noseWidth = PointMath.distance(getPoint(43),getPoint(49));
        // True when the distance from 98 to 102 exceeds 5% of that from 43 to 49: 0.02 against
        // 0.10 gives 0.02 > 0.005, so true.
        foreheadVisible = (browWidth > 0.05f * noseWidth);
    }

    public void setPoints(float points[]) {
        this.points = points;
        updateForeheadVisibility();
    }

    /**
     * Returns a new two-element array each call, or null for indices outside 0–106, 107–117 and
     * 207–217; index 110 reads foreheadPoints[6] and [7].
     */
    public float[] getPoint(int i) {
        float[] point = new float[2];
        if(0<=i&&i<=106){
            point[0] = points[2*i];
            point[1] = points[2*i+1];
        }else if(107<=i&&i<=117) {
            point[0] = foreheadPoints[(i - 107) * 2];
            point[1] = foreheadPoints[(i - 107) * 2 + 1];
        }else if (207<=i&&i<=217) {
            point[0] = foreheadPointsCircle[(i - 207) * 2];
            point[1] = foreheadPointsCircle[(i - 207) * 2 + 1];
        }else{
            point = null;
        }
        return point;
    }

    public void setForeheadPoints(float[] newForehead) {
        this.foreheadPoints = newForehead;
    }
    public void setForeheadPointsCircle(float[] foreheadPointsCircle) {
        this.foreheadPointsCircle = foreheadPointsCircle;
    }
}
