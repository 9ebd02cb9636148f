package org.syneno.libfacestickercamera.Border;

/**
 * Layout of the camera's photo border: which kind of single frame the preview is cropped to.
 */
public class FSBorderInfo {

    public enum BorderType {
        ONE_SINGLE_RECTANGLE,
        ONE_SINGLE_SQUARE
    }
}
