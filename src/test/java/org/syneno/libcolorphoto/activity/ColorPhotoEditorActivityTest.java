/*
 * Opens the colour-splash editor with a picture file Uri, as the picker passes it, and checks the
 * grey result, the brush that brings colour back, undo, saving and the colour picker dialog.
 * open() starts the activity with the "SelectPicturePath" extra and pumps the main looper until
 * the splash view reports a result bitmap. Touches go through dispatchTouchEvent on the image
 * view, with picture coordinates turned into view coordinates from its imageBounds. Saved pictures
 * are looked for in the public Pictures/ColorSplash folder.
 */
package org.syneno.libcolorphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.syneno.libcolorphoto.R;
import org.syneno.libcolorphoto.colorsplash.ColorSplashImageView;
import org.syneno.libcolorphoto.colorsplash.ColorSplashView;

/** The colour-splash editor that the picker opens: grey picture, brush colour back, undo, save. */
@RunWith(RobolectricTestRunner.class)
public class ColorPhotoEditorActivityTest {

    /**
     * Counts a pixel as grey when red and green, and green and blue, each differ by less than 8.
     * For example (120, 125, 130) passes and (200, 30, 30) fails.
     */
    private static boolean isGrey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
    }

    /**
     * dispatchTouchEvent, unlike a direct onTouchEvent call, also runs any touch listener set on
     * the view.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Opens the editor on a picture file as the picker does, and waits for its grey result. */
    private static ColorPhotoEditorActivity open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPhotoEditorActivity.class);
        intent.putExtra("SelectPicturePath", Uri.fromFile(file));
        ColorPhotoEditorActivity editor = Robolectric.buildActivity(ColorPhotoEditorActivity.class, intent).setup().get();
        ColorSplashView splash = (ColorSplashView) editor.findViewById(R.id.color_splash_view);
        // 500 rounds of 20 ms give about ten seconds. If no result appears, open returns anyway
        // and the caller's assertions fail.
        for (int i = 0; i < 500 && splash.getResultBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void brushBringsColourBackOnlyWhereItPassesThenUndoAndSave() throws Exception {
        // Left half red, right half blue, 160 x 160.
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // The clip limits drawColor to the left 80 columns, so red covers x 0..79 and blue covers
        // 80..159.
        picture.eraseColor(Color.BLUE);
        Canvas left = new Canvas(picture);
        left.clipRect(0, 0, 80, 160);
        left.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        FileOutputStream os = new FileOutputStream(file);
        // PNG at quality 100 keeps the colours exact, so the grey and brushed pixels compare
        // against known inputs.
        picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        ColorPhotoEditorActivity editor = open(file);
        ColorSplashView splash = (ColorSplashView) editor.findViewById(R.id.color_splash_view);
        Bitmap result = splash.getResultBitmap();
        assertNotNull(result);
        assertTrue(isGrey(result.getPixel(20, 80)));
        assertTrue(isGrey(result.getPixel(120, 80)));

        // A stroke down the picture at x = 20: view position = bounds left + x * scale.
        ColorSplashImageView image = (ColorSplashImageView) splash.getChildAt(0);
        float scale = (image.imageBounds[2] - image.imageBounds[0]) / image.getWidth();
        float vx = image.imageBounds[0] + 20 * scale;
        // top is the upper edge of imageBounds, added to every scaled y below.
        float top = image.imageBounds[1];
        // Each move is followed by a draw into frame, so the view renders between brush segments,
        // and frame keeps the last render for the comparison below.
        Bitmap frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // The stroke goes down the red half at picture x = 20, from y = 30 to y = 130 in steps of
        // 10.
        touch(image, MotionEvent.ACTION_DOWN, vx, top + 30 * scale);
        for (int y = 40; y <= 130; y += 10) {
            touch(image, MotionEvent.ACTION_MOVE, vx, top + y * scale);
            image.draw(new Canvas(frame));
        }
        touch(image, MotionEvent.ACTION_UP, vx, top + 130 * scale);

        // result is the same reference taken before the stroke, so the brush changes that bitmap
        // in place.
        int brushed = result.getPixel(20, 80);
        assertTrue(Color.red(brushed) > 200 && Color.green(brushed) < 50 && Color.blue(brushed) < 50);
        // x = 60 is red in the picture but away from the brush, and y = 5 lies above the stroke's
        // start at 30, so both stay grey.
        assertTrue(isGrey(result.getPixel(60, 80)));
        assertTrue(isGrey(result.getPixel(120, 80)));
        assertTrue(isGrey(result.getPixel(20, 5)));
        // The rendered frame must show the result's pixel at the matching view position, tying
        // what is drawn to the bitmap.
        assertEquals(result.getPixel(20, 80), frame.getPixel((int) vx, (int) (top + 80 * scale)));

        // The undo container's click takes the stroke back out of the result bitmap.
        editor.findViewById(R.id.color_splash_undu_paint_container).performClick();
        image.draw(new Canvas(frame));
        assertTrue(isGrey(result.getPixel(20, 80)));

        editor.findViewById(R.id.color_splash_ok_container).performClick();
        // Exactly one file is expected in Pictures/ColorSplash, so the check depends on storage
        // being fresh for each test.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColorSplash").listFiles();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(160, out.getWidth());
        // The saved picture keeps the input's 160 pixel width and, after the undo, is grey where
        // the stroke was.
        assertTrue(isGrey(out.getPixel(20, 80)));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void opensAPictureWhoseFileNameHasASpace() throws Exception {
        // Uri.fromFile writes the space as %20, so the file is found only by the decoded path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my splash.png");
        FileOutputStream os = new FileOutputStream(file);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        ColorPhotoEditorActivity editor = open(file);
        ColorSplashView splash = (ColorSplashView) editor.findViewById(R.id.color_splash_view);
        assertNotNull(splash.getResultBitmap());
        // After loading the file with the space in its name, the editor is still open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void morePicksAColourThatBecomesTheNewestRecentColour() {
        // Started without a picture extra; only the colour controls are used.
        ColorPhotoEditorActivity editor = Robolectric.buildActivity(ColorPhotoEditorActivity.class).setup().get();
        editor.findViewById(R.id.color_splash_recolor_linear).performClick();
        ViewGroup bottom = (ViewGroup) editor.findViewById(R.id.color_splash_bottom_bar);
        // The colour bar is the bottom bar's last child, and that bar's last child opens the
        // picker dialog.
        ViewGroup colorBar = (ViewGroup) bottom.getChildAt(bottom.getChildCount() - 1);
        colorBar.getChildAt(colorBar.getChildCount() - 1).performClick();

        // In the dialog's content root, child 0 shows the current colour as its background, child
        // 1 is the spectrum, and child 2 holds the buttons, with the confirming one at index 1.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        View spectrum = root.getChildAt(1);
        // Laying the spectrum out at 200 x 100 gives the touch at (70, 50) a fixed place. The
        // colour there is expected to have green above 200 and blue below 50.
        spectrum.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        spectrum.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 50, 0));
        int picked = ((ColorDrawable) root.getChildAt(0).getBackground()).getColor();
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();

        // Recent colours live in the "LocalColor" preferences. The picked colour must be stored as
        // color1, ahead of color2.
        SharedPreferences colors = editor.getSharedPreferences("LocalColor", 0);
        assertEquals(picked, colors.getInt("color1", 0));
        assertEquals(0xFFFFFFF5, colors.getInt("color2", 0));
        assertTrue(Color.green(picked) > 200 && Color.blue(picked) < 50);
    }
}
