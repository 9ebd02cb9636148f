package com.syneno.photoeffect.widget.blend2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlendEffectViewTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Measures and lays the view out in a 400x400 box, then draws it; returns what the screen shows. */
    private static Bitmap show(BlendEffectView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 3);
        assertTrue(msg, Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
        assertTrue(msg, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    @Test
    public void blendsTheFadedSourceOverTheBackgroundAndShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlendEffectView view = new BlendEffectView(activity);
        view.setSrcBitmap(solid(100, 100, Color.RED));
        view.setBgBitmap(solid(200, 200, Color.BLUE));

        Bitmap screen = show(view);
        // The 200x200 background fits the box at scale 2; the square source fills 80% of its width.
        assertEquals(400, view.getWidth());
        Bitmap result = view.getResultBitmap();
        // Centre: the source at the default alpha 102 of 255 over the background.
        assertColor(Color.rgb(102, 0, 153), result.getPixel(200, 200));
        // Outside the source, and at a source corner where the radial mask has faded out: background.
        assertColor(Color.BLUE, result.getPixel(10, 10));
        assertColor(Color.BLUE, result.getPixel(72, 72));
        // The screen shows the blended picture itself.
        assertEquals(result.getPixel(200, 200), screen.getPixel(200, 200));

        view.setSrcAlpha(255);
        show(view);
        assertColor(Color.RED, view.getResultBitmap().getPixel(200, 200));
    }
}
