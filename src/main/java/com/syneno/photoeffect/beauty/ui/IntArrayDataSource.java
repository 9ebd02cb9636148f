/*
 * Serves int values from a fixed array, here empty, so getCount returns 0.
 */
package com.syneno.photoeffect.beauty.ui;

public class IntArrayDataSource implements IntDataSource {

    private int[] values = {};

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public int getValue(int i) {
        // Has no bounds check, so any index outside 0 to count − 1 throws.
        return values[i];
    }

}
