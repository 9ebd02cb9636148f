package org.syneno.bcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.bcollage.R;

/** The collage library's template screen: three photos, templates, background, frame, swap, ratio, save. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private TemplateCollageActivity start() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            FileOutputStream os = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.bitmapList == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.bitmapList);
        return activity;
    }

    /** Taps the top bar's save and returns the picture handed on, after its tags are drawn 100 ms later. */
    private static Bitmap save(TemplateCollageActivity activity) {
        activity.findViewById(R.id.ly_top_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(activity.resultBitmap);
        return activity.resultBitmap;
    }

    /** Clicks item position of the horizontal list with the given id inside the open panel. */
    private static void pick(TemplateCollageActivity activity, int listId, int position) {
        ViewGroup list = (ViewGroup) activity.subFunctionLayout.findViewById(listId);
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
    }

    private static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) < 12 && Math.abs(Color.green(c) - Color.green(expected)) < 12
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 12;
    }

    private static void assertColorAt(Bitmap b, float fx, float fy, int color) {
        int c = b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
        assertTrue(String.format("pixel at %.2f,%.2f is %08x", fx, fy, c), near(c, color));
    }

    @Test
    public void templatesBackgroundAndFrameChangeTheSavedCollage() throws Exception {
        TemplateCollageActivity activity = start();
        // First template of three: three columns, the photos in their order.
        Bitmap first = save(activity);
        assertEquals(first.getWidth(), first.getHeight());
        assertColorAt(first, 1 / 6f, 0.5f, Color.RED);
        assertColorAt(first, 0.5f, 0.5f, Color.GREEN);
        assertColorAt(first, 5 / 6f, 0.5f, Color.BLUE);
        assertColorAt(first, 0.005f, 0.5f, Color.WHITE);

        // Second template: left half, right top, right bottom.
        activity.dismissPanel();
        activity.findViewById(R.id.ly_template).performClick();
        pick(activity, R.id.templateList, 1);
        Bitmap second = save(activity);
        assertColorAt(second, 0.25f, 0.5f, Color.RED);
        assertColorAt(second, 0.75f, 0.25f, Color.GREEN);
        assertColorAt(second, 0.75f, 0.75f, Color.BLUE);

        // Background list: item 1 is black, shown in the border round the photos.
        activity.findViewById(R.id.ly_bg).performClick();
        pick(activity, R.id.horizontalListView1, 1);
        assertColorAt(save(activity), 0.005f, 0.5f, Color.BLACK);

        // Frame list: item 1 is the red-edged frame, drawn over the border.
        activity.findViewById(R.id.ly_frame).performClick();
        pick(activity, R.id.frameList, 1);
        Bitmap framed = save(activity);
        assertColorAt(framed, 0.5f, 0.01f, Color.rgb(200, 40, 40));
        assertColorAt(framed, 0.25f, 0.5f, Color.RED);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void tappingTwoPhotosSwapsThemAndRatioItemMakesItFourToThree() throws Exception {
        TemplateCollageActivity activity = start();
        activity.dismissPanel();
        View view = activity.templateView;
        assertTrue(view.getWidth() > 0);
        // First tap selects the left photo and opens the photo editor bar; the second swaps it with the right one.
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ly_photoeditor)).getChildCount());
        tap(view, view.getWidth() * 5 / 6f, view.getHeight() / 2f);
        Bitmap swapped = save(activity);
        assertColorAt(swapped, 1 / 6f, 0.5f, Color.BLUE);
        assertColorAt(swapped, 5 / 6f, 0.5f, Color.RED);

        // The popular panel's ratio item turns the square collage into 4:3 (height over width).
        activity.findViewById(R.id.ly_common).performClick();
        activity.subFunctionLayout.findViewById(R.id.item_scale).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Bitmap tall = save(activity);
        assertEquals(tall.getWidth() * 4 / 3f, tall.getHeight(), 2f);
    }

    @Test
    public void backInTheTagFieldAfterAnotherPanelOpenedDoesNotCrash() throws Exception {
        TemplateCollageActivity activity = start();
        // The tag bar's edit item shows the field; opening the template panel then closes the bar.
        activity.findViewById(R.id.ly_snap).performClick();
        activity.showTagInput(false);
        activity.findViewById(R.id.ly_template).performClick();
        View field = activity.findViewById(R.id.edit_tag_text);
        assertTrue(field.hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, field.getVisibility());
    }
}
