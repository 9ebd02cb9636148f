/*
 * Robolectric tests that start StickerPreviewActivity with an intent naming a JPEG in the app's
 * cache directory. Each test then idles the main looper until the activity's queued work has run.
 * They check the decoded preview and the share intent, the timestamp written into the source file
 * and the back-button dialog, and where the edit button sits relative to the share button.
 */
package org.syneno.libfacestickercamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.syneno.libfacestickercamera.R;

@RunWith(RobolectricTestRunner.class)
public class StickerPreviewActivityTest {

    /** A captured photo as CameraActivity leaves it: a JPEG file named by the "bitmapio" extra. */
    private static String writePhoto(String name) throws Exception {
        // The 300x400 size matches the 4/3 pic_ratio passed by start. The solid colour has a red
        // channel of only 20, so the timestamp test can find light text by red values above 150.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 40, 160));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Every extra is set here, so the activity gets a full launch. time_state is "close" or "open"
     * depending on the test. ShareActivity names the class the share button must start, which the
     * first test checks. setup() drives the activity through create, start and resume.
     */
    private static ActivityController<StickerPreviewActivity> start(String path, String timeState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPreviewActivity.class);
        intent.putExtra("bitmapio", path);
        intent.putExtra("time_state", timeState);
        intent.putExtra("time_format", "1");
        intent.putExtra("ShareActivity", VideoPreviewActivity2.class.getName());
        intent.putExtra("pic_ratio", 4f / 3f);
        return Robolectric.buildActivity(StickerPreviewActivity.class, intent).setup();
    }

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper so posted callbacks run.
     * This repeats at most 1500 times, about 30 seconds. On timeout it returns without failing, so
     * the next assertion reports the problem.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsPhotoAndSharesSavedCopy() throws Exception {
        final StickerPreviewActivity activity = start(writePhoto("shot.jpg"), "close").get();
        final ImageView preview = activity.findViewById(R.id.img_preview);
        // The preview is filled after setup returns, so wait until its drawable actually holds a
        // bitmap.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());

        activity.findViewById(R.id.ly_share).performClick();
        // The share activity may only be started by queued work, so poll until something has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(VideoPreviewActivity2.class.getName(), share.getComponent().getClassName());
        // The intent carries the saved copy's path and width. Decoding the file confirms it holds
        // the full 300-pixel-wide picture, not just a path.
        File saved = new File(share.getStringExtra("keyShareBmpPath"));
        assertTrue(saved.isFile());
        assertEquals(300, share.getIntExtra("shareBmpWidth", 0));
        assertEquals(300, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void timestampIsDrawnIntoTheFileAndBackAsksFirst() throws Exception {
        final String path = writePhoto("stamped.jpg");
        StickerPreviewActivity activity = start(path, "open").get();
        final ImageView preview = activity.findViewById(R.id.img_preview);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
        // White text at the bottom right, written back to the captured file.
        Bitmap stamped = BitmapFactory.decodeFile(path);
        // The scanned box spans x 150 to 294 and y 385 to 395, near the bottom-right corner of the
        // 300x400 photo. Since the background's red channel is 20, more than 20 pixels above 150
        // means text was drawn into the file at path itself.
        int changed = 0;
        for (int x = 150; x < 295; x++) {
            for (int y = 385; y < 396; y++) {
                if (Color.red(stamped.getPixel(x, y)) > 150) changed++;
            }
        }
        assertTrue("no timestamp pixels", changed > 20);

        // Not saved yet: back asks before leaving.
        activity.findViewById(R.id.ly_back).performClick();
        // The latest alert dialog must exist and be showing, so back opened a confirmation instead
        // of leaving.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void editButtonSitsBesideShare() throws Exception {
        // A 16:9 photo keeps the layout's own margins.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPreviewActivity.class);
        // Only the path and a 16/9 ratio are passed. The other extras that start supplies are left
        // out.
        intent.putExtra("bitmapio", writePhoto("wide.jpg"));
        intent.putExtra("pic_ratio", 16f / 9f);
        StickerPreviewActivity activity = Robolectric.buildActivity(StickerPreviewActivity.class, intent).setup().get();
        // Runs layout work posted during setup before the views' rectangles are read.
        shadowOf(Looper.getMainLooper()).idle();
        Rect edit = new Rect();
        Rect share = new Rect();
        activity.findViewById(R.id.img_editor).getGlobalVisibleRect(edit);
        activity.findViewById(R.id.ly_share).getGlobalVisibleRect(share);
        assertTrue(edit.height() > 0 && share.height() > 0);
        assertFalse(Rect.intersects(edit, share));
        // Together these assertions mean both views are visible and the edit button ends at or
        // before the share button's left edge.
        assertTrue(edit.right <= share.left);
    }
}
