package org.syneno.libfacestickercamera.widget;

/**
 * Holds the fisheye styles the camera settings remember.
 */
public class CameraFisheyeBottomBar {

    public enum FisheyeStyle {
        FISHEYE_BLACK
    }
}
