/*
 * Runs the blend editor under Robolectric against a local content server that serves the online
 * materials. The main test writes a yellow picture with a magenta circle, starts at index 3,
 * confirms the crop and waits for the blend view to produce a result. It then checks that each
 * material tap and slider change alters the render and that the saved file matches the last
 * render. A second test covers a launch with no uri.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.blend2.BlendEffectView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectBlendActivityTest {
    /**
     * Started inside the test and stopped in tearDown, so a failing assertion still stops it.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    interface Cond { boolean met(); }

    /**
     * Polls up to 500 times, sleeping 20 ms and draining the main looper each round, about 10 s in
     * all, and then asserts.
     */
    private static void await(Cond c) throws InterruptedException {
        for (int i = 0; i < 500 && !c.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.met());
    }

    /**
     * Draws into a throwaway bitmap of at least 1x1, because a zero size would throw; the drawing
     * makes the view build its result. The result is copied so that later redraws cannot change
     * the returned bitmap.
     */
    private static Bitmap render(BlendEffectView v) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return v.getResultBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void blendsCropsSavesAndShares() throws Exception {
        server = ContentServer.start();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        Paint p = new Paint();
        p.setColor(Color.MAGENTA);
        new Canvas(picture).drawCircle(150, 100, 60, p);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blend_in.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectBlendActivity.class);
        intent.putExtra("uri", Uri.fromFile(file));
        intent.putExtra("index", 3);
        final EffectBlendActivity a = Robolectric.buildActivity(EffectBlendActivity.class, intent).setup().get();
        // The blend container stays hidden until the crop step is confirmed.
        assertEquals(View.GONE, a.findViewById(R.id.effect_blend_container).getVisibility());
        await(new Cond() { public boolean met() { return a.findViewById(R.id.crop_load_hint).getVisibility() == View.GONE; } });
        a.findViewById(R.id.fl_sure).performClick();
        await(new Cond() { public boolean met() { return a.findViewById(R.id.effect_blend_container).getVisibility() == View.VISIBLE; } });
        final BlendEffectView blend = (BlendEffectView) a.findViewById(R.id.effect_blend);
        // Item 3 (online) is chosen from the index; wait for it to arrive and lay out.
        await(new Cond() { public boolean met() {
            // A zero width means the view is not laid out yet. Drawing is what builds the result,
            // so the poll draws before it checks.
            if (blend.getWidth() == 0) return false;
            blend.draw(new Canvas(Bitmap.createBitmap(blend.getWidth(), blend.getHeight(), Bitmap.Config.ARGB_8888)));
            return blend.getResultBitmap() != null;
        } });
        Bitmap first = render(blend);

        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.img_2_blend_list)).getChildAt(0);
        // The materials have no names: their labels stay empty.
        for (int i = 0; i < row.getChildCount(); i++) {
            assertEquals("", ((TextView) row.getChildAt(i).findViewById(R.id.layer_item_text)).getText().toString());
        }
        // Tapping the first material must change the render compared with the starting item.
        row.getChildAt(0).performClick();
        Bitmap second = render(blend);
        assertFalse(first.sameAs(second));

        // Item 5 shows a loading hint while it fetches, so the render is taken only after the hint
        // is GONE.
        row.getChildAt(5).performClick();
        await(new Cond() { public boolean met() { return a.findViewById(R.id.blend_2_hint).getVisibility() == View.GONE; } });
        Bitmap third = render(blend);
        assertFalse(third.sameAs(second));

        ((SeekBar) a.findViewById(R.id.selector_alpha_seek_bar)).setProgress(255);
        // Full alpha of 255, and then a radius of 30, must each change the render again.
        Bitmap fourth = render(blend);
        assertFalse(fourth.sameAs(third));
        ((SeekBar) a.findViewById(R.id.selector_radius_seek_bar)).setProgress(30);
        Bitmap fifth = render(blend);
        assertFalse(fifth.sameAs(fourth));

        // Saving runs in the background, so the test polls for the share intent.
        a.findViewById(R.id.square_share).performClick();
        await(new Cond() { public boolean met() { return shadowOf(a).peekNextStartedActivity() != null; } });
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = Uri.parse(share.getStringExtra("uri"));
        Bitmap savedBmp = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(savedBmp);
        // The saved file must have the last render's width, and its centre pixel must be within 20
        // of the render's in red and blue, which allows for small encoding differences.
        assertEquals(fifth.getWidth(), savedBmp.getWidth());
        int c1 = savedBmp.getPixel(savedBmp.getWidth() / 2, savedBmp.getHeight() / 2);
        int c2 = fifth.getPixel(fifth.getWidth() / 2, fifth.getHeight() / 2);
        assertTrue(Math.abs(Color.red(c1) - Color.red(c2)) < 20 && Math.abs(Color.blue(c1) - Color.blue(c2)) < 20);
    }

    @Test
    public void aMissingUriFinishes() {
        // With no uri extra, the activity finishes during setup and shows a data error toast.
        EffectBlendActivity a = Robolectric.buildActivity(EffectBlendActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("data error", ShadowToast.getTextOfLatestToast());
    }
}
