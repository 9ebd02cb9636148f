/*
 * Holds an integer array of point indices, exposed through a plain getter and a setter that stores
 * the caller's array itself.
 */
package org.syneno.libbeautiful.data;

public class TransformFaceParam {
    private int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }

    public void setPointindexarray(int[] pointindexarray) {
        this.pointindexarray = pointindexarray;
    }
}
