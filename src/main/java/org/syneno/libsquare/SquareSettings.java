/*
 * Holds a square size defaulting to 960 by 960 and an enabled flag defaulting to false.
 */
package org.syneno.libsquare;

public class SquareSettings {

    private int width = 960;
    private int height = 960;
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
