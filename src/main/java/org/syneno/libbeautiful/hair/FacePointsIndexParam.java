/*
 * Holds an array of landmark indices; the setter stores the given array reference and the getter
 * returns it.
 */
package org.syneno.libbeautiful.hair;

public class FacePointsIndexParam {

    /**
     * 所需要关键点的下标
     */
    private int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }

    public void setPointindexarray(int[] pointindexarray) {
        this.pointindexarray = pointindexarray;
    }

}
