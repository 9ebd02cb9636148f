/*
 * Lazily creates one shared manager and, on first request, one settings object; neither getter
 * takes a lock.
 */
package org.syneno.libsquare;

public class SquareManager {


    static SquareManager instance;

    public static SquareManager getInstance() {
        if (null == instance) {
            instance = new SquareManager();
        }
        return instance;
    }


    SquareSettings settings;

    public SquareSettings getSettings() {
        if (null == settings) {
            settings = new SquareSettings();
        }
        return settings;
    }

}
