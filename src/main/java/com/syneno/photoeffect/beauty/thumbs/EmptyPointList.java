/*
 * An IntDataSource backed by a zero-length array, so a caller that loops up to getCount never
 * reaches getValue.
 */
package com.syneno.photoeffect.beauty.thumbs;

import com.syneno.photoeffect.beauty.ui.IntDataSource;

public class EmptyPointList implements IntDataSource {
    private int[] values = new int[0];

    @Override
    public int getCount() {
        return this.values.length;
    }

    @Override
    public int getValue(int position) {
        return this.values[position];
    }
}
