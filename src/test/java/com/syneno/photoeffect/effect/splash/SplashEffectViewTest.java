/*
 * Renders the splash view straight onto a bitmap. setUp makes a 200 by 100 red picture.
 * viewWithShape loads the numbered frame and mask assets with black-and-white style and 20 percent
 * blur. render draws the result into a canvas the same size as the picture. The tests check that
 * colour survives only inside the shape, that two shapes cover different areas, and that a drag
 * moves the shape.
 */
package com.syneno.photoeffect.effect.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.aurona.lib.bitmap.BitmapLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashEffectViewTest {
    private Application app;
    private Bitmap picture;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(220, 30, 30));
    }

    private SplashEffectView viewWithShape(int number) {
        SplashEffectView view = new SplashEffectView(app);
        view.setImageBitmap(picture);
        view.setStyleMode(SplashEffectView.StyleMode.B_W);
        view.setBlurPercent(20);
        // Shape number n pairs splash/frame<n>.png with splash/mask<n>.png from the assets.
        view.setMaskBitmaps(number, BitmapLoader.loadFromAssets(app.getResources(), "splash/frame" + number + ".png"),
                BitmapLoader.loadFromAssets(app.getResources(), "splash/mask" + number + ".png"));
        return view;
    }

    private static Bitmap render(SplashEffectView view) {
        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.drawResult(new Canvas(out));
        return out;
    }

    private static boolean gray(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void colourStaysInsideTheShapeAndTheRestTurnsGray() {
        Bitmap out = render(viewWithShape(1));
        assertEquals(picture.getPixel(100, 50), out.getPixel(100, 50));
        // Centre (100, 50) is inside shape 1 and keeps the exact picture colour. Corner (5, 5) is
        // outside and must come out gray.
        assertEquals(true, gray(out.getPixel(5, 5)));

        // The square reaches the corner of its box, the diamond does not.
        Bitmap square = render(viewWithShape(2));
        Bitmap diamond = render(viewWithShape(3));
        assertEquals(picture.getPixel(80, 30), square.getPixel(80, 30));
        // At (80, 30) the square keeps the picture colour, so the diamond's render must differ
        // there.
        assertNotEquals(square.getPixel(80, 30), diamond.getPixel(80, 30));
    }

    @Test
    public void draggingMovesTheShape() {
        SplashEffectView view = viewWithShape(1);
        // Layout gives the view its 200 by 100 bounds before any touch event is sent.
        view.layout(0, 0, 200, 100);
        // Before the drag, (150, 50) lies outside shape 1 and is gray.
        assertEquals(true, gray(render(view).getPixel(150, 50)));

        long t = SystemClock.uptimeMillis();
        // Going down at (100, 50) and moving to (150, 50) is a 50 px drag to the right. It brings
        // the shape over (150, 50), so that pixel takes the picture colour again.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 50, 0));
        assertEquals(picture.getPixel(150, 50), render(view).getPixel(150, 50));
    }
}
