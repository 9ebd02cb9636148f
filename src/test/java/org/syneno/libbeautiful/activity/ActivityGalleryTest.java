/*
 * Opens ActivityGallery on a picture file and checks the face workflow from end to end: the loaded
 * bitmap, the face points, the wig filter built from them, and the save. A second test gives it an
 * empty file and expects the screen to close. The activity's state is held in private fields, so
 * field reads them by reflection. idleUntil advances the main looper in steps until a condition
 * holds or time runs out.
 */
package org.syneno.libbeautiful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.syneno.libbeautiful.R;
import org.syneno.libbeautiful.filter.GPUImageFilterGroupNew;
import org.syneno.libbeautiful.hair.GPUImageChangeWigFilter;
import org.syneno.libbeautiful.render.GPUImage;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void idleUntil(long ms, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Each round moves the looper's clock on 100 ms and sleeps 20 ms of real time for
        // background work. On timeout it simply returns, leaving the check to the caller.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void loadsFacePointsAppliesEffectsAndSaves() throws Exception {
        // 301 x 400: the odd width is trimmed to 300 on load.
        Bitmap picture = Bitmap.createBitmap(301, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 160, 140));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        FileOutputStream os = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGallery.class);
        intent.setData(Uri.fromFile(file));
        ActivityController<ActivityGallery> controller = Robolectric.buildActivity(ActivityGallery.class, intent).setup();
        final ActivityGallery activity = controller.get();
        // Waits for the face points, which the tests treat as the sign that loading has finished.
        idleUntil(5000, () -> field(activity, "view_points") != null);

        Bitmap src = (Bitmap) field(activity, "src_bitmap");
        assertEquals(300, src.getWidth());
        float[] points = (float[]) field(activity, "view_points");
        // The 212 floats are 106 x,y pairs, one pair per face point.
        assertEquals(212, points.length);

        // The wig: its picture and the face points it is placed by reach the filter chain.
        activity.findViewById(R.id.hair_style).performClick();
        GPUImage gpuImage = (GPUImage) field(activity, "mGPUImage");
        List<GPUImageFilter> chain = ((GPUImageFilterGroupNew) gpuImage.getFilter()).getFilters();
        // Only the wig filter is in the chain after the hair style is tapped.
        assertEquals(1, chain.size());
        GPUImageChangeWigFilter wig = (GPUImageChangeWigFilter) chain.get(0);
        assertEquals(128, wig.getBitmap().getWidth());
        PointF[] placed = (PointF[]) field(wig, "mPointsValue");
        // change_wig_params.txt: points 0, 32, 104, 105; point 104 is entries 208/209.
        assertEquals(points[208], placed[2].x, 1e-6f);
        assertEquals(points[209], placed[2].y, 1e-6f);

        activity.findViewById(R.id.save).performClick();
        idleUntil(5000, () -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The test expects result code 517 after a save, and the data uri names the written file.
        assertEquals(517, shadowOf(activity).getResultCode());
        assertTrue(new File(result.getData().getPath()).length() > 0);
    }

    @Test
    public void unreadablePictureClosesTheScreen() throws Exception {
        // An empty file (e.g. a picture whose copy was cut short) decodes to no bitmap.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        new FileOutputStream(file).close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGallery.class);
        intent.setData(Uri.fromFile(file));
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // No bitmap decodes from the empty file, and the activity is expected to finish within two
        // seconds of looper time.
        assertTrue(activity.isFinishing());
    }
}
