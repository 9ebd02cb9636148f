/*
 * Tests the colour-splash picker through the single-photo selector base it extends, with a test
 * media store installed before each activity starts. Pictures are registered with a colour and a
 * date, the grid and folder list are read back, and taps on grid cells, the gallery button and
 * folder rows are checked through the intent the activity starts next. A pick reaches
 * ColorPhotoEditorActivity as a Uri in its "SelectPicturePath" extra. After a grid pick the picker
 * finishes itself.
 */
package org.syneno.libcolorphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.syneno.libadphotoselect.R;
import org.syneno.libadphotoselect.photoselect.TestMediaStore;

/** The colour-splash picker, through the single-photo picker base that it extends. */
@RunWith(RobolectricTestRunner.class)
public class LibColorPhotoSelectorActivityTest {

    @Test
    public void gridShowsTheCameraPicturesAndATapOpensTheEditorWithIt() throws Exception {
        // TestMediaStore.install must run before the activity is built, so its queries see only
        // the pictures added in this test.
        TestMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File newer = new File(camera, "b.png");
        File older = new File(camera, "a.png");
        // The third argument is the picture's date. a.png at 1000 is older than b.png at 2000.
        TestMediaStore.addPicture(older, Color.RED, 1000);
        TestMediaStore.addPicture(newer, Color.BLUE, 2000);

        LibColorPhotoSelectorActivity picker = Robolectric.buildActivity(LibColorPhotoSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.ps_photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Two child views mean both cells were laid out, not only counted by the adapter.
        assertEquals(2, grid.getChildCount());

        // Position 1 is the older a.png, which shows the grid lists newest first.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ColorPhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(older), next.getParcelableExtra("SelectPicturePath"));
        // The picker finishes once it has handed the picture on.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void emptyGalleryScansEverythingAndSaysSo() throws Exception {
        TestMediaStore.install();
        LibColorPhotoSelectorActivity picker = Robolectric.buildActivity(LibColorPhotoSelectorActivity.class).setup().get();
        // The toast comes only once loading ends, so the test waits up to about ten seconds for
        // it.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
        // With no picture, no fragment is added to the container.
        assertNull(picker.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void galleryButtonPicksAndAUriInTheResultExtrasOpensTheEditor() throws Exception {
        TestMediaStore.install();
        LibColorPhotoSelectorActivity picker = Robolectric.buildActivity(LibColorPhotoSelectorActivity.class).setup().get();
        picker.findViewById(R.id.single_selector_gallery).performClick();
        // The gallery button starts an ACTION_PICK activity for a result.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri is read from EXTRA_STREAM in the result extras and passed on unchanged.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, picked));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ColorPhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked, next.getParcelableExtra("SelectPicturePath"));

        // A result without a Uri shows the take_pic_fail toast instead of opening the editor.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(picker.getString(org.syneno.libcolorphoto.R.string.take_pic_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderListSwitchesTheGridToTheTappedFolder() throws Exception {
        TestMediaStore.install();
        // One picture in DCIM/Camera and one in Pictures, so the folder list must have two rows.
        TestMediaStore.addPicture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/a.png"), Color.RED, 1000);
        TestMediaStore.addPicture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.png"), Color.GREEN, 2000);
        LibColorPhotoSelectorActivity picker = Robolectric.buildActivity(LibColorPhotoSelectorActivity.class).setup().get();
        picker.findViewById(R.id.selectDoc_container).performClick();
        ListView folders = (ListView) picker.findViewById(R.id.listView1);
        // The folder list gets its adapter only after loading, so the loop waits for it for up to
        // about ten seconds.
        for (int i = 0; i < 500 && folders.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals(View.VISIBLE, folders.getVisibility());

        // Row 0 turns out to be the Pictures folder. Its name becomes the title, and the grid then
        // holds only that folder's one picture.
        folders.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pictures", ((TextView) picker.findViewById(R.id.tx_title)).getText().toString());
        GridView grid = (GridView) picker.findViewById(R.id.ps_photo_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tapped picture reaches the editor as a file Uri of its path.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.png")),
                shadowOf(picker).getNextStartedActivity().getParcelableExtra("SelectPicturePath"));
    }
}
