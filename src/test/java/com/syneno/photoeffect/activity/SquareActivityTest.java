package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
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

import com.syneno.beauty.photoeffect.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The square editor on a picture the test makes: each CPU tool changes the picture, save hands it on. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean differs(Bitmap a, Bitmap b) {
        for (int y = 0; y < a.getHeight(); y += 4)
            for (int x = 0; x < a.getWidth(); x += 4)
                if (a.getPixel(x, y) != b.getPixel(x, y)) return true;
        return false;
    }

    private static SquareActivity start(Uri picture) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class);
        intent.putExtra("SelectPicturePath2", picture);
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static void tap(SquareActivity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void toolsChangeThePictureAndSaveHandsItToTheShareScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bmp).drawRect(0, 0, 150, 200, paint);
        paint.setColor(Color.BLUE);
        new Canvas(bmp).drawRect(150, 0, 300, 200, paint);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SquareActivity a = start(Uri.fromFile(file));
        View picture = a.findViewById(R.id.square_bg_container);

        tap(a, R.id.square_colorfulbg_container);
        Bitmap before = shot(picture);
        tap(a, R.id.fl_mosaic);
        tap(a, R.id.rl_mosica);
        Bitmap mosaic = shot(picture);
        assertTrue("mosaic background", differs(before, mosaic));
        tap(a, R.id.fl_shadow);
        assertTrue("shadow", differs(mosaic, shot(picture)));
        tap(a, R.id.fl_sure);

        tap(a, R.id.square_collage_adjust_container);
        before = shot(picture);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.horizontalListView22)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertTrue("frame", differs(before, shot(picture)));
        tap(a, R.id.fl_sure);

        tap(a, R.id.square_edit_container);
        before = shot(picture);
        tap(a, R.id.item_right90);
        assertTrue("rotate", differs(before, shot(picture)));
        tap(a, R.id.fl_sure);

        tap(a, R.id.square_share);
        Thread.sleep(500);
        idle();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        assertNotNull(saved);
        assertNotEquals(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2),
                saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2)); // still two halves
    }

    @Test
    public void aMissingPictureLeavesTheEditorOpenAndEmpty() throws Exception {
        // An unreadable size falls back to the configured maximum, so the picker path (width -1)
        // is not taken: the loader answers null and the editor stays, showing nothing.
        SquareActivity a = start(Uri.fromFile(new File("/nonexistent/pic.png")));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
