/*
 * Tests SizeViewRename on a 400x400 view with a 200x100 picture that is red on the left and blue
 * on the right. The tests cover a filter callback, colour and mosaic backgrounds, a shadow, a
 * horizontal flip and zoom. They also cover the straw tool picking a colour by touch, an online
 * background requested while offline, and a filter applied with no picture. Colours are compared
 * with near, a per-channel tolerance, because scaling blends pixels.
 */
package com.syneno.photoeffect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.syneno.bcollage.resource.background.ImageBackgroundRes;

@RunWith(RobolectricTestRunner.class)
public class SizeViewRenameTest {
    /**
     * Collects callback outcomes in order, so the list's toString can be compared with "[success]"
     * or an error message.
     */
    private final List<String> calls = new ArrayList<>();

    private SizeViewRename newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SizeViewRename view = new SizeViewRename(activity);
        // The exact 400x400 layout fixes the coordinates that the touch test relies on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    /**
     * Records "success", or the failure message as it is passed in.
     */
    private ViewCallback callback() {
        return new ViewCallback() {
            public void onSuccess() { calls.add("success"); }
            public void onFailure(String error) { calls.add(error); }
        };
    }

    /** 200x100: left half red, right half blue. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(100, 0, 200, 100, blue);
        return b;
    }

    /**
     * Each of red, green and blue must differ by less than 40, and alpha is ignored. For example,
     * Color.RED against 0xFFE01010 passes because the differences are 31, 16 and 16.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void effectsAndBackgroundsChangeTheSquarePicture() {
        SizeViewRename view = newView();
        view.setPictureImageBitmap(picture());
        GPUFilterRes filter = new GPUFilterRes();
        // NOFILTER keeps the picture's colours intact for the background checks that follow.
        filter.setFilterType(GPUFilterType.NOFILTER);
        view.setFilter(filter, 1f, callback());
        // The callback has already run when setFilter returns, with exactly one success.
        assertEquals("[success]", calls.toString());

        // A colour background around the picture, which fits the square at 200x100 -> 200x100 of 200.
        view.setColorBackground(Color.GREEN, false);
        // The 200x100 picture occupies rows 50 to 149 of the 200 square. So (2,2) is background
        // green, (50,100) is in the red half and (150,100) is in the blue half.
        Bitmap square = view.getSquareBitmap(200);
        assertTrue(near(Color.GREEN, square.getPixel(2, 2)));
        assertTrue(near(Color.RED, square.getPixel(50, 100)));
        assertTrue(near(Color.BLUE, square.getPixel(150, 100)));

        // The mosaic background is made from the picture itself: red on the left, blue on the right.
        view.setMosaicBackground(20);
        // The top corners take the colours of the picture halves beneath them: red at (2,2) and
        // blue at (197,2).
        square = view.getSquareBitmap(200);
        assertTrue(near(Color.RED, square.getPixel(2, 2)));
        assertTrue(near(Color.BLUE, square.getPixel(197, 2)));

        // A shadow frames the picture: 200x100 with size 10 becomes 200x109.
        view.setShadow(10);
        // resultBitmap is read directly. Its centre (50,54) is still red, while the corner (1,1)
        // belongs to the shadow rather than the picture.
        assertEquals(109, view.resultBitmap.getHeight());
        assertTrue(near(Color.RED, view.resultBitmap.getPixel(50, 54)));
        assertTrue(!near(Color.RED, view.resultBitmap.getPixel(1, 1)));

        // A left-right flip puts the blue half on the left.
        view.setSizeReversal(180f);
        // An angle of 180 is reported as a horizontal flip, so the point that was red is now blue.
        assertTrue(view.getIsFlipH());
        square = view.getSquareBitmap(200);
        assertTrue(near(Color.BLUE, square.getPixel(50, 100)));
        view.zoom(2f);
        // After zoom(2f), getSizeScale reports 2, compared within 0.001.
        assertEquals(2f, view.getSizeScale(), 0.001f);
    }

    @Test
    public void theStrawPicksTheBackgroundFromThePicture() {
        SizeViewRename view = newView();
        view.setPictureImageBitmap(picture());
        view.setStrawable(true);
        View pointer = view.findViewById(org.syneno.libbeautiful.R.id.img_pointer);
        long t = SystemClock.uptimeMillis();
        // The picture fills 400x200 in the middle of the view; (300, 200) is on its blue half.
        pointer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pointer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 200, 0));
        assertTrue(near(Color.BLUE, view.getSquareBitmap(200).getPixel(2, 2)));
    }

    @Test
    public void anOnlinePictureWithoutNetworkAsksForIt() {
        SizeViewRename view = newView();
        // A null active network makes the device look offline to the view.
        shadowOf((ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImageBackgroundRes online = new ImageBackgroundRes();
        online.setImageFileName("basic_color");
        // The ONLINE location type makes the view check the network before it loads the image.
        online.setLocationType(WBRes.LocationType.ONLINE);
        view.setSquareBackGround(online);
        assertEquals("Please open the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEffectWithoutAPictureFails() {
        SizeViewRename view = newView();
        // No picture was set, so the failure comes back through onFailure with this message rather
        // than as an exception.
        view.setFilter(new GPUFilterRes(), 1f, callback());
        assertEquals("[src Bitmap is Null!]", calls.toString());
    }
}
