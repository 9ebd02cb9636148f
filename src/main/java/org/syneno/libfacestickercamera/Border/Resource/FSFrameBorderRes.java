package org.syneno.libfacestickercamera.Border.Resource;

import org.aurona.lib.resource.WBImageRes;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;

/**
 * One entry of the border list: its layout, and the height-to-width ratio of its first cell,
 * which the preview takes while that cell is shot.
 */
public class FSFrameBorderRes extends WBImageRes {

    private FSBorderInfo.BorderType borderType;
    private float ratio;

    public FSBorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public void setBorderType(FSBorderInfo.BorderType borderType) {
        this.borderType = borderType;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
