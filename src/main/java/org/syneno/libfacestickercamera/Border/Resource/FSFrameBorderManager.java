package org.syneno.libfacestickercamera.Border.Resource;

/**
 * Border resources of the camera, grouped by the preview shape they fit.
 */
public class FSFrameBorderManager {

    public enum FrameShape {
        RECTANGLE,
        SQUARE,
        FULLSCREEN
    }
}
