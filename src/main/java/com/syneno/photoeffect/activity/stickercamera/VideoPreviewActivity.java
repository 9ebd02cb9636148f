package com.syneno.photoeffect.activity.stickercamera;

import com.syneno.photoeffect.activity.StickerCameraActivity;

import org.syneno.libfacestickercamera.camera.VideoPreviewActivity2;

/**
 * The camera's video preview in this app: leaving it goes back to the camera.
 */
public class VideoPreviewActivity extends VideoPreviewActivity2 {

    @Override
    public Class getNextActivityClass() {
        return StickerCameraActivity.class;
    }
}
