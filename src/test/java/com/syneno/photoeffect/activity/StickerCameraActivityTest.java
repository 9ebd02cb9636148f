package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.photoeffect.activity.stickercamera.PreviewActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.camera.CameraActivity;
import org.syneno.libfacestickercamera.gl.camera.CameraController;
import org.syneno.libfacestickercamera.image.BitmapIo;

@RunWith(RobolectricTestRunner.class)
public class StickerCameraActivityTest {

    @Test
    public void photoFromShutterOpensThePreviewWithTheSavedPicture() throws Exception {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        StickerCameraActivity activity = Robolectric.buildActivity(StickerCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerCameraActivity.class)).setup().get();

        View shutter = activity.findViewById(R.id.mCapture);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Field field = CameraActivity.class.getDeclaredField("cameraController");
        field.setAccessible(true);
        Camera camera = ((CameraController) field.get(activity)).camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(BitmapIo.fileOf(next.getStringExtra("bitmapio")).getPath());
        assertEquals(size.height, saved.getWidth());
        assertEquals(size.width, saved.getHeight());
    }
}
