package org.syneno.bcollage.resource.background;

import org.aurona.lib.resource.WBImageRes;

/**
 * A picture background. Its fit type says whether the picture is tiled (TITLE) or stretched
 * over the whole collage (SCALE); index is its place in the background list.
 */
public class ImageBackgroundRes extends WBImageRes {
    private int index;

    public void setIndex(int index) { this.index = index; }
    public int getIndex() { return index; }
}
