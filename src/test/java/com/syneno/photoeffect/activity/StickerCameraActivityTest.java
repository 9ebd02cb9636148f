/*
 * Runs the home screen's sticker camera under Robolectric, reusing CameraActivityTest's
 * one-back-camera setup and its tap() helper. Each test taps the shutter, once with the sticker
 * bar open, and previewAfterFrame then completes the capture: it reaches the Camera through the
 * private cameraController field, feeds a grey frame of preview size to the preview callback, and
 * checks that PreviewActivity starts, the camera activity finishes and the saved picture has the
 * preview's width and height swapped.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syneno.libfacestickercamera.camera.CameraActivityTest.tap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.photoeffect.activity.stickercamera.PreviewActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.camera.CameraActivity;
import org.syneno.libfacestickercamera.camera.CameraActivityTest;
import org.syneno.libfacestickercamera.gl.camera.CameraController;
import org.syneno.libfacestickercamera.image.BitmapIo;

/** The home screen's camera: a finger's tap on the shutter, handed in through the window, takes the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StickerCameraActivityTest {

    /** The camera tests' own start: one back camera, and no capture asked for. */
    @Before
    public void oneBackCamera() {
        // Delegates to the camera library's test setup so both test classes set up the shadow
        // camera the same way.
        new CameraActivityTest().oneBackCamera();
    }

    private static StickerCameraActivity start() {
        // The intent that the home screen's Camera button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerCameraActivity.class);
        return Robolectric.buildActivity(StickerCameraActivity.class, intent.putExtra("isTransLate", false)).setup().get();
    }

    /** Sends one camera frame and checks that the photo taken from it opens the preview. */
    private static void previewAfterFrame(StickerCameraActivity activity) throws Exception {
        // cameraController is private in CameraActivity, so reflection reads it to reach the
        // Camera whose shadow accepts a made-up frame.
        Field field = CameraActivity.class.getDeclaredField("cameraController");
        field.setAccessible(true);
        Camera camera = ((CameraController) field.get(activity)).camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 sized buffer, width×height luma bytes plus half that again for chroma: a
        // 640×480 preview gives 460800 bytes, and every byte at 128 makes mid grey.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        // Lets any work the callback posted run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(BitmapIo.fileOf(next.getStringExtra("bitmapio")).getPath());
        // The saved width equals the preview height and vice versa, so a 640×480 preview must give
        // a 480×640 picture.
        assertEquals(size.height, saved.getWidth());
        assertEquals(size.width, saved.getHeight());
    }

    @Test
    public void photoFromShutterOpensThePreviewWithTheSavedPicture() throws Exception {
        StickerCameraActivity activity = start();
        tap(activity.findViewById(R.id.mCapture));
        previewAfterFrame(activity);
    }

    @Test
    public void shutterShowsWholeAndTakesThePhotoWhileTheStickerBarIsOpen() throws Exception {
        StickerCameraActivity activity = start();
        activity.findViewById(R.id.camera_sticker).performClick();
        // One second of looper time lets the sticker bar's timed and posted work finish before its
        // second item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) activity.findViewById(R.id.id_recyclerview_horizontal)).getChildAt(1).performClick();

        // The shutter, shrunk and moved down over the open bar, shows whole on the screen.
        View shutter = activity.findViewById(R.id.mCapture);
        assertEquals(0.6f, shutter.getScaleX(), 0.01f);
        Rect shown = new Rect();
        assertTrue(shutter.getGlobalVisibleRect(shown));
        // getGlobalVisibleRect clips to the screen, so a visible size of 0.6 times the laid-out
        // size, within 2 pixels, means no part of the shrunk shutter is cut off.
        assertEquals(shutter.getHeight() * 0.6f, shown.height(), 2f);
        assertEquals(shutter.getWidth() * 0.6f, shown.width(), 2f);

        tap(shutter);
        previewAfterFrame(activity);
    }
}
