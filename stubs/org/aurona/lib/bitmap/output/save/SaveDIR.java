// Stand-in for the maker's bitmap saver: where pictures are saved.
package org.aurona.lib.bitmap.output.save;

public enum SaveDIR {
    /** The app's folder in the shared Pictures folder. */
    PICTURESAPPDIR
}
