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

    /** The background's name on the background server (its bg_name). */
    private String bgName;

    public void setBgName(String bgName) { this.bgName = bgName; }
    public String getBgName() { return bgName; }

    /** Where the picture is: ASSERT, CACHE (a downloaded file) or ONLINE (still on the server). */
    public void setLocationType(LocationType locationType) { setImageType(locationType); }
    public LocationType getLocationType() { return getImageType(); }
}
