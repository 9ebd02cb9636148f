package com.syneno.photoeffect.activity.stickercamera;

import com.syneno.photoeffect.activity.SquareActivity;
import com.syneno.photoeffect.activity.StickerCameraActivity;

import org.syneno.libfacestickercamera.camera.StickerPreviewActivity;

/**
 * The camera's photo preview in this app: leaving it goes back to the camera, and editing the saved
 * photo opens the square editor.
 */
public class PreviewActivity extends StickerPreviewActivity {

    @Override
    public Class getHomeActivity() {
        return StickerCameraActivity.class;
    }

    @Override
    public Class getEditorActivity() {
        return SquareActivity.class;
    }
}
