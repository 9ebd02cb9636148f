/*
 * Exercises the colour-splash screen. photo() writes a 400 by 300 red PNG to the cache, and
 * start() launches the activity with its URI and a shape index, or with no extras when the URI is
 * null. The first test runs a local content server and waits until the photo is cached and the
 * shape list holds four items. It then checks that rendering keeps colour inside the shape and
 * turns the outside gray, and that another shape renders differently. It also checks that sharing
 * starts ShareActivity with a saved file. The second test pins how the index extra picks the
 * starting shape, and that a missing picture closes the screen with a toast.
 */
package com.syneno.photoeffect.effect.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.ShareActivity;

import org.aurona.lib.io.BitmapIoCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Uri photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 40, 30));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static SplashActivity start(Uri uri, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (uri != null) {
            // Extras are added only when there is a URI, so start(null, 0) sends an intent with
            // neither uri nor index.
            intent.putExtra("uri", uri).putExtra("index", index);
        }
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 20 ms apart, idling the main looper each round. It returns
        // silently on timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean gray(int c) {
        // Gray here means the red, green and blue channels are all equal.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void shapesKeepColourInsideAndTheSavedPictureGoesToShare() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            // Clearing the cached original first means the wait below can only end after this
            // activity has stored the photo again.
            BitmapIoCache.saveBitmap("xsplash_ori_img", null);
            final SplashActivity splash = start(photo(), 2);
            waitFor(() -> BitmapIoCache.loadBitmap("xsplash_ori_img") != null
                    && ((ViewGroup) splash.findViewById(R.id.splash_list)).getChildCount() > 0
                    && ((ViewGroup) ((ViewGroup) splash.findViewById(R.id.splash_list)).getChildAt(0)).getChildCount() == 4);
            // Index extra 2 lands on selectedIndex 1. In the next test, 3 lands on 2, one less
            // each time.
            assertEquals(1, splash.selectedIndex);
            assertEquals(4, ((ViewGroup) ((ViewGroup) splash.findViewById(R.id.splash_list)).getChildAt(0)).getChildCount());

            Bitmap square = splash.renderResultBitmap();
            // Centre pixel (200, 150) lies inside the default shape and keeps the photo's exact
            // red. Corner (5, 5) lies outside it and must be gray.
            assertEquals(Color.rgb(230, 40, 30), square.getPixel(200, 150));
            assertTrue(gray(square.getPixel(5, 5)));
            splash.selectItem(2);
            Bitmap diamond = splash.renderResultBitmap();
            assertFalse(square.sameAs(diamond));

            splash.findViewById(R.id.square_share).performClick();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent share = shadowOf(splash).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertTrue(new File(Uri.parse(share.getStringExtra("uri")).getPath()).isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBadIndexKeepsTheDefaultShapeAndNoPictureCloses() throws Exception {
        // An out-of-range index of 99 leaves the default selectedIndex of 1.
        assertEquals(1, start(photo(), 99).selectedIndex);
        assertEquals(2, start(photo(), 3).selectedIndex);

        // Without a URI the activity is already finishing after setup and has shown the
        // picture-failure toast.
        SplashActivity none = start(null, 0);
        assertTrue(none.isFinishing());
        assertEquals("picture load failed", ShadowToast.getTextOfLatestToast());
    }
}
