/*
 * Runs PhotoSelectorActivity against the in-memory media table from TestMediaStore, which is
 * seeded with two pictures before each test. tapBothAndFinish sets the maximum, idles so the grid
 * fills, taps grid positions 0 and 1, then presses done. The tests read the result code and the
 * uris list from the activity's result.
 */
package org.syneno.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.syneno.libadphotoselect.R;

/** The multi-pick picker: taps collect pictures up to the maximum, done hands the list over. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {
    private File first;
    private File second;

    @Before
    public void twoPictures() throws Exception {
        TestMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        first = new File(camera, "first.png");
        second = new File(camera, "second.png");
        // first gets the larger date_added, and the tests expect it at grid position 0, with
        // second at 1.
        TestMediaStore.addPicture(first, Color.GREEN, 3000);
        TestMediaStore.addPicture(second, Color.YELLOW, 2000);
    }

    private PhotoSelectorActivity tapBothAndFinish(int max) {
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        // The limit is set after setup and before the taps, so it applies to both of them.
        picker.setMaxSelectCount(max);
        // Runs the work queued on the main looper so the grid has its children before getChildAt
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.ps_photo_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.ps_selected_done).performClick();
        return picker;
    }

    @Test
    public void handsOverBothPicturesInTapOrder() {
        ShadowActivity shadow = shadowOf(tapBothAndFinish(9));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(Uri.fromFile(first).toString(), Uri.fromFile(second).toString()),
                shadow.getResultIntent().getStringArrayListExtra("uris"));
    }

    @Test
    public void stopsAtTheMaximum() {
        ShadowActivity shadow = shadowOf(tapBothAndFinish(1));
        assertEquals(Arrays.asList(Uri.fromFile(first).toString()), shadow.getResultIntent().getStringArrayListExtra("uris"));
        // With a limit of 1 the second tap is refused with this toast, and only the first picture
        // is handed over.
        assertEquals("You can select up to 1 pictures", ShadowToast.getTextOfLatestToast());
    }
}
