/*
 * Launches CameraPhotoSelectorActivity with extras that name its preview and share screens, then
 * hands it a picked photo URI directly. It checks that the activity starts the named preview
 * screen with the photo under SelectPicturePath, passes the share screen name on unchanged and
 * finishes itself. The photo file is never created; only its URI is carried through.
 */
package com.syneno.photoeffect.activity.stickercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.libfacestickercamera.camera.StickerPreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoSelectorActivityTest {

    @Test
    public void pickedPhotoOpensTheCameraPreview() {
        // The extras the camera's album button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPhotoSelectorActivity.class);
        // The preview target is sent as a class name string, and the started component's class
        // name must match it exactly.
        intent.putExtra("PreviewActivity", StickerPreviewActivity.class.getName());
        intent.putExtra("ShareActivity", "com.syneno.photoeffect.activity.ShareActivity");
        CameraPhotoSelectorActivity activity =
                Robolectric.buildActivity(CameraPhotoSelectorActivity.class, intent).setup().get();

        Uri photo = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"));
        // Calls the gallery result handler directly rather than going through an activity result
        // round trip.
        activity.onGalleryPhoto(photo);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getParcelableExtra("SelectPicturePath"));
        assertEquals("com.syneno.photoeffect.activity.ShareActivity", next.getStringExtra("ShareActivity"));
        // The selector is expected to finish once it has handed the photo on.
        assertTrue(activity.isFinishing());
    }
}
