/*
 * An IntDataSource that holds no values: getCount returns 0, and getValue throws
 * ArrayIndexOutOfBoundsException for any position.
 */
package com.syneno.photoeffect.beauty.thumbs;

import com.syneno.photoeffect.beauty.ui.IntDataSource;

public class EmptyIndexList implements IntDataSource {

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public int getValue(int position) {
        return values[position];
    }

    private int[] values = {};

}
