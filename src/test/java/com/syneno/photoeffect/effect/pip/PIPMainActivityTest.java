/*
 * Drives the picture-in-picture screen end to end. A solid green PNG is written to the cache
 * directory, and its file URI goes into the starting intent together with index 2. The test then
 * waits for the view's first composed result. Clicking another frame in the list must change that
 * result. The share button must start ShareActivity with a URI that names a saved file.
 */
package com.syneno.photoeffect.effect.pip;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PIPMainActivityTest {

    @After
    public void tearDown() {
        PIPMaterialManager.getInstance().release();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Sleeps and then idles the main looper, for up to 500 rounds of 20 ms (about ten
        // seconds). It returns without failing, so a timeout shows up in the assertions that
        // follow.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void twoFramesComposeDifferentlyAndTheSaveGoesToShare() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 160, 60));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pip.png");
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPMainActivity.class)
                .putExtra("uri", Uri.fromFile(file)).putExtra("index", 2);
        final PIPMainActivity pip = Robolectric.buildActivity(PIPMainActivity.class, intent).setup().get();
        final EffectPIPView view = pip.findViewById(R.id.effect_pip);
        // setup() may return before the composed bitmap exists, so the test waits until the view
        // reports one.
        waitFor(() -> view.getResultBitmap() != null);

        Bitmap second = view.getResultBitmap();
        // The list keeps its items in a single row group. Child 3 is the fourth frame, and it must
        // compose differently from the frame chosen at start.
        ViewGroup row = (ViewGroup) ((ViewGroup) pip.findViewById(R.id.pip_list)).getChildAt(0);
        row.getChildAt(3).performClick();
        Bitmap third = view.getResultBitmap();
        assertFalse(second.sameAs(third));

        pip.findViewById(R.id.square_share).performClick();
        // Saving happens in the background, so the test waits until a started activity is queued.
        // getNextStartedActivity then takes that intent off the queue.
        waitFor(() -> shadowOf(pip).peekNextStartedActivity() != null);
        Intent share = shadowOf(pip).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(Uri.parse(share.getStringExtra("uri")).getPath()).isFile());
    }
}
