package com.syneno.photoeffect.beauty.ui;

/**
 * Supplies a count and int values by index; ColorAdapter reads them as colors.
 */
public interface IntDataSource {

    int getCount();

    int getValue(int i);

}
