/*
 * Runs CameraActivity against shadow cameras. Each test registers the cameras it needs, starts the
 * activity, and sends NV21 preview frames through the shadow's preview callback as the camera's
 * output. Private state is read by reflection: the CameraController's camera, the sticker image's
 * group filter chain, and fields such as vignetteEnabled and cameraRotation. Capture requests use
 * the IMAGE_CAPTURE action with an "output" file Uri. A shutter tap sets the static captureReady
 * flag, and the next frame becomes the photo written to that file. Taps are dispatched through the
 * root view at the target's window position, so normal hit testing decides which view gets them.
 */
package org.syneno.libfacestickercamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.aurona.lib.preference.PreferenceUtil;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.syneno.libfacestickercamera.R;
import org.syneno.libfacestickercamera.beauty.GroupFilter;
import org.syneno.libfacestickercamera.beauty.effect.LutFilter;
import org.syneno.libfacestickercamera.gl.camera.CameraController;
import org.syneno.libfacestickercamera.render.GPUStickerImage;
import org.syneno.libfacestickercamera.settings.CameraSettings;
import org.syneno.libfacestickercamera.view.CameraToolsView;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Runs before each test: a single back camera at index 0 with a 90 degree sensor.
     */
    @Before
    public void oneBackCamera() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // captureReady is static and outlives each activity, so a value left by an earlier test
        // would otherwise carry into this one.
        CameraActivity.captureReady = false;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(CameraActivity activity, String name) throws Exception {
        Field field = CameraActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(activity);
    }

    private static Camera cameraOf(CameraActivity activity) throws Exception {
        // The activity must have opened the camera; camera is read directly from the controller's
        // field.
        return ((CameraController) field(activity, "cameraController")).camera;
    }

    /** The filters the live view draws each camera frame through. */
    private static List<GPUImageFilter> chainOf(CameraActivity activity) throws Exception {
        // Assumes the sticker image's filter is a GroupFilter; any other filter type throws
        // ClassCastException here.
        return ((GroupFilter) ((GPUStickerImage) field(activity, "stickerImage")).getFilter()).getFilters();
    }

    /**
     * Linear search that returns the first filter of the given class or a subclass, or null when
     * none matches.
     */
    private static <T> T find(List<GPUImageFilter> chain, Class<T> kind) {
        for (GPUImageFilter filter : chain) {
            if (kind.isInstance(filter)) {
                return kind.cast(filter);
            }
        }
        return null;
    }

    private static CameraActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void sendFrame(Camera camera) {
        // Sends one frame sized to the camera's current preview size, then idles the main looper
        // so that work the frame posts there runs before the test continues.
        shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One NV21 preview frame: the top half dark grey, the bottom half light grey. */
    private static byte[] frame(Camera.Size size) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half that size. For 640
        // x 480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma 60 for rows in the upper half and 200 for the rest.
                nv21[y * size.width + x] = (byte) (y < size.height / 2 ? 60 : 200);
            }
        }
        for (int i = size.width * size.height; i < nv21.length; i++) {
            // 128 in every chroma byte means no colour difference, so the frame decodes to grey
            // shades.
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /** Starts the camera as a capture request that writes its photo to out. */
    private static CameraActivity startForCapture(File out) {
        // The IMAGE_CAPTURE action with the "output" extra makes the activity save to that Uri and
        // return it as the result's data.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.setClass(RuntimeEnvironment.getApplication(), CameraActivity.class);
        intent.putExtra("output", Uri.fromFile(out));
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The photo that a capture request takes from one frame of the only camera, facing as given. */
    private static Bitmap shoot(int facing, int orientation, String name) throws Exception {
        // Replaces the camera from @Before with one camera of the given facing and orientation at
        // index 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        CameraActivity activity = startForCapture(out);
        // The tap arms the capture and the frame that follows is the one saved.
        tap(activity.findViewById(R.id.mCapture));
        sendFrame(cameraOf(activity));
        // decodeFile returns null if nothing was written to the file.
        return BitmapFactory.decodeFile(out.getPath());
    }

    private static View flashButton(CameraActivity activity) {
        // The flash control lives in the tools popup that the top bar's more button opens.
        activity.findViewById(R.id.ly_camera_topbar_more).performClick();
        return ((CameraToolsView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).flashLayout;
    }

    /** A finger's tap at the middle of the view where it shows, handed in through its window. */
    public static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /** A finger's tap at the given fractions of the view's shown width and height. */
    private static void tap(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Width and height are scaled by the view's scale, so the point lands inside its drawn
        // area. For a 100 px wide view at scale 1 and fx 0.25, x is 25 px past its left edge.
        float x = at[0] + view.getWidth() * view.getScaleX() * fx;
        float y = at[1] + view.getHeight() * view.getScaleY() * fy;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the root view lets hit testing route the event, so a covered view
        // does not get it.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, short enough to count as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void shutterTapTakesPhotoFromNextFrameForCaptureIntent() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        CameraActivity activity = startForCapture(out);
        Camera camera = cameraOf(activity);
        assertNotNull(camera);
        // The activity opens the camera and starts the preview during setup.
        assertTrue(shadowOf(camera).isPreviewing());

        tap(activity.findViewById(R.id.mCapture));
        // The tap only arms the capture; no photo is taken until a frame arrives.
        assertTrue(CameraActivity.captureReady);

        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size));
        shadowOf(Looper.getMainLooper()).idle();

        // Using the frame clears captureReady again.
        assertFalse(CameraActivity.captureReady);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(out), shadowOf(activity).getResultIntent().getData());
        Bitmap photo = BitmapFactory.decodeFile(out.getPath());
        // The back camera's frame is turned upright by its 90 degree sensor orientation.
        assertEquals(size.height, photo.getWidth());
        assertEquals(size.width, photo.getHeight());
        // Turned clockwise, the frame's dark top half ends up on the right.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2)) > 150);
        // With luma 200 and neutral chroma the left quarter decodes light, above 150 in red; with
        // luma 60 the right quarter stays below 100.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2)) < 100);
    }

    @Test
    public void swipeInstallsNextCurveFilterAndRebuildsKeepIt() throws Exception {
        CameraActivity activity = start();
        // Calling the swipe end directly with a null event switches to the next filter. The
        // message shows its name and a tone curve joins the chain.
        activity.onSwipeEnd(null, false);

        assertEquals("Memory", ((TextView) activity.findViewById(R.id.show_message)).getText().toString());
        GPUImageToneCurveFilter curve = find(chainOf(activity), GPUImageToneCurveFilter.class);
        assertNotNull(curve);
        // Memory's curve (filter/camera_filter/1memory.acv) lifts black to 20 and lowers white to 235.
        assertEquals(20, curve.map(0, 0));
        assertEquals(235, curve.map(2, 255));

        // A sticker or beauty change rebuilds the chain; the picked filter stays in it.
        activity.resetFilter();
        // The rebuilt chain must still hold the same curve object.
        assertTrue(chainOf(activity).contains(curve));
    }

    @Test
    public void pickedStickerIsDrawnOnTheFoundFace() throws Exception {
        CameraActivity activity = start();
        Camera camera = cameraOf(activity);
        activity.findViewById(R.id.camera_sticker).performClick();
        // Idling lets the horizontal RecyclerView bind and lay out its cells.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.toolbar))
                .findViewById(R.id.id_recyclerview_horizontal);
        // Cell 0 is the cancel entry; cell 1 is the crown sticker from assets. Both show their icons.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
            assertNotNull(iconOf(grid.getChildAt(i)));
        }
        // Clicking cell 1 picks the crown sticker.
        grid.getChildAt(1).performClick();

        // The first frame with the face builds the sticker filters, the next starts the sticker's
        // clock and a later one shows its first picture.
        sendFrame(camera);
        sendFrame(camera);
        // The short sleep lets real time pass between the second and third frames.
        Thread.sleep(5);
        sendFrame(camera);

        // The sticker's current picture is read back from the LutFilter in the chain.
        LutFilter sticker = find(chainOf(activity), LutFilter.class);
        assertNotNull(sticker);
        Bitmap frame = sticker.getBitmap();
        // The centre pixel must be the crown's colour.
        assertEquals(Color.rgb(250, 200, 40), frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    private static Object iconOf(View cell) {
        // The drawable of a grid cell's image, which is null until its icon has loaded.
        return ((ImageView) cell.findViewById(R.id.id_index_gallery_item_image)).getDrawable();
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give about ten seconds. On timeout it returns quietly, so each
        // caller asserts the condition afterwards.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlineGroupStickerIsDownloadedAndDrawn() throws Exception {
        // A local content server supplies the sticker groups and the download. It is stopped in
        // finally even when an assertion fails.
        ContentServer server = ContentServer.start();
        try {
            CameraActivity activity = start();
            activity.findViewById(R.id.camera_sticker).performClick();
            final ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.toolbar))
                    .findViewById(R.id.id_recyclerview_horizontal);
            // The two server groups follow cancel and the crown: Hats' top hat, then Glasses' shades,
            // each with its thumbnail and the mark of a sticker still to download.
            idleUntil(() -> grid.getChildCount() > 3 && iconOf(grid.getChildAt(2)) != null && iconOf(grid.getChildAt(3)) != null);
            // Before anything is fetched, both server cells show their icon and the download mark.
            for (int i = 2; i < 4; i++) {
                assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
                assertNotNull(iconOf(grid.getChildAt(i)));
                assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.ly_download).getVisibility());
            }

            // The first click on cell 3 starts the download; the mark turns INVISIBLE once it is
            // finished.
            grid.getChildAt(3).performClick();
            idleUntil(() -> grid.getChildAt(3).findViewById(R.id.ly_download).getVisibility() == View.INVISIBLE);
            assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.ly_download).getVisibility());
            // A second click, now that the sticker is on the device, selects it.
            grid.getChildAt(3).performClick();
            Camera camera = cameraOf(activity);
            sendFrame(camera);
            sendFrame(camera);
            Thread.sleep(5);
            sendFrame(camera);

            Bitmap frame = find(chainOf(activity), LutFilter.class).getBitmap();
            // The centre colour differs from the crown's, so the picture comes from the downloaded
            // sticker.
            assertEquals(Color.rgb(40, 190, 70), frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void squareRatioCropsThePhotoSquare() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.jpg");
        CameraActivity activity = startForCapture(out);
        // The ratio button opens a popup whose content's child 0 holds the choices. Index 2 gives
        // the square photo checked below.
        activity.findViewById(R.id.ly_camera_topbar_radio).performClick();
        ViewGroup ratios = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        ratios.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(activity.findViewById(R.id.mCapture));
        sendFrame(cameraOf(activity));
        // Unlike the first capture test, this one waits for the activity to finish, for up to
        // about ten seconds, instead of idling once.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(out.getPath());
        // A square result means the frame was cropped to the chosen ratio before saving.
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void countdownSetInToolsDelaysTheCaptureRequest() throws Exception {
        CameraActivity activity = start();
        activity.findViewById(R.id.ly_camera_topbar_more).performClick();
        ((CameraToolsView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).countdownLayout.performClick();

        // With the countdown on, the tap does not set captureReady at once.
        tap(activity.findViewById(R.id.mCapture));
        assertFalse(CameraActivity.captureReady);
        // Not ready after 2.5 s but ready after 3.5 s, so the countdown ends between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(CameraActivity.captureReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(CameraActivity.captureReady);
    }

    @Test
    public void twoCellBorderComposesTwoShotsIntoOnePhoto() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.jpg");
        CameraActivity activity = startForCapture(out);
        Camera camera = cameraOf(activity);
        activity.findViewById(R.id.ly_camera_topbar_radio).performClick();
        // After the three ratios come the square borders; the second one has two cells side by side.
        ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0)).getChildAt(4).performClick();
        // Both frames take the current preview size so the camera accepts them.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] dark = frame(size);
        byte[] light = frame(size);
        // Only the luma plane is overwritten, making one frame all 40 and the other all 220, with
        // neutral chroma from frame().
        java.util.Arrays.fill(dark, 0, size.width * size.height, (byte) 40);
        java.util.Arrays.fill(light, 0, size.width * size.height, (byte) 220);

        tap(activity.findViewById(R.id.mCapture));
        // After the first shot fills one cell, the activity stays open for the second.
        shadowOf(camera).invokePreviewCallback(dark);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The second tap and frame fill the other cell. The photo is then composed and the
        // activity finishes.
        tap(activity.findViewById(R.id.mCapture));
        shadowOf(camera).invokePreviewCallback(light);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(out.getPath());
        assertEquals(photo.getWidth(), photo.getHeight());
        // The left cell holds the dark shot and the right cell the light one.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2)) < 60);
        assertTrue(Color.red(photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2)) > 200);
    }

    @Test
    public void vignetteTurnedOnStaysOnAcrossResumesWithTheGridOff() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        activity.findViewById(R.id.ly_camera_topbar_more).performClick();
        ((CameraToolsView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).vignetteLayout.performClick();
        try {
            // Two pause and resume rounds check that the vignette setting survives more than one
            // restart.
            controller.pause().resume();
            controller.pause().resume();
            assertTrue((Boolean) field(activity, "vignetteEnabled"));
        } finally {
            // Puts the mirror setting back to off whether or not the assertion passed.
            CameraSettings.setMirrored(false);
        }
    }

    @Test
    public void tapOnThePreviewFocusesWhereTheSensorSeesIt() throws Exception {
        // Sets one focus area on camera 0's shadow parameters before the activity opens it.
        Camera probe = Camera.open(0);
        shadowOf(probe.getParameters()).setMaxNumFocusAreas(1);
        probe.release();
        CameraActivity activity = start();
        // The tap lands a quarter of the preview's width and height from its top-left corner.
        tap(activity.findViewById(R.id.rectOnCamera), 0.25f, 0.25f);

        // The back sensor is turned 90 degrees: the screen's top edge is the sensor's left edge and
        // the screen's left edge its bottom. In focus units, from -1000 to 1000, that is (-500, 500).
        Rect area = cameraOf(activity).getParameters().getFocusAreas().get(0).rect;
        // The delta of 2 leaves room for rounding in the screen-to-sensor mapping.
        assertEquals(-500, area.centerX(), 2);
        assertEquals(500, area.centerY(), 2);
    }

    @Test
    public void backCameraFlashSetOnLightsTheFlashForTheShot() throws Exception {
        Camera probe = Camera.open(0);
        // This camera offers auto, on and off flash modes and no torch.
        shadowOf(probe.getParameters()).setSupportedFlashModes("auto", "on", "off");
        probe.release();
        CameraActivity activity = start();

        flashButton(activity).performClick();
        // With the back camera, the flash button leaves window brightness at -1, which means the
        // system setting.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        tap(activity.findViewById(R.id.mCapture));
        // This flash has no torch mode, so it is lit with "on" until the frame is taken.
        assertEquals("on", cameraOf(activity).getParameters().getFlashMode());
        // The shot is asked for once the flash has been lit for half a second.
        idleUntil(() -> CameraActivity.captureReady);
        assertTrue(CameraActivity.captureReady);
    }

    @Test
    public void frontCameraFlashButtonTogglesScreenBrightness() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Adds a front camera with a 270 degree sensor at index 1, next to the back camera from
        // @Before.
        ShadowCamera.addCameraInfo(1, front);
        CameraActivity activity = start();
        // The switch button moves the activity to the front camera.
        activity.findViewById(R.id.ly_camera_topbar_switch).performClick();
        // Turned as the open path turns a front camera: 360 - 270.
        assertEquals(90, (int) field(activity, "cameraRotation"));

        View flash = flashButton(activity);
        // With the front camera, flash sets window brightness to full (1), and a second click
        // returns it to -1, the system setting.
        flash.performClick();
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        flash.performClick();
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void frontMirrorOffUnmirrorsOnlyFrontCameraPhotos() throws Exception {
        // Stores "close" for front mirror in the "setting" preferences before both shots.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "setting", "frontmirror", "close");
        // Each photo is the frame as the sensor saw it, turned upright: the dark top half lies on
        // the right for the back camera (turned 90) and on the left for the front one (turned 270).
        Bitmap back = shoot(Camera.CameraInfo.CAMERA_FACING_BACK, 90, "back.jpg");
        assertTrue(Color.red(back.getPixel(back.getWidth() * 3 / 4, back.getHeight() / 2)) < 100);
        Bitmap front = shoot(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, "front.jpg");
        assertTrue(Color.red(front.getPixel(front.getWidth() / 4, front.getHeight() / 2)) < 100);
    }

    @Test
    public void shutterSoundClicksUnlessTurnedOff() throws Exception {
        shoot(Camera.CameraInfo.CAMERA_FACING_BACK, 90, "loud.jpg");
        // The shadow counts plays over the whole test, so after the second, silent shot the count
        // must still be 1.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        // Storing "close" for shutter_sound turns the click off for the next shot.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "setting", "shutter_sound", "close");
        shoot(Camera.CameraInfo.CAMERA_FACING_BACK, 90, "quiet.jpg");
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }
}
