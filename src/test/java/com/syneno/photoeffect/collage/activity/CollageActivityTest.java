/*
 * Runs CollageActivity under Robolectric on three solid-colour PNGs and checks the saved collage
 * by sampling pixels. Each test starts the activity with file URIs in the "uris" extra and idles
 * the main looper until templateView has its source bitmaps. It then drives the layout, adjust,
 * background, frame and free-layout panels through clicks in ly_sub_function. saveAndShare taps
 * save and decodes the file that the ShareActivity intent points to. Colour checks go through
 * near, which lets each RGB channel differ by up to 23.
 */
package com.syneno.photoeffect.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.util.SnapPrefUtil;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.syneno.bcollage.res.manager.FilterResManager;
import org.syneno.bcollage.widget.collage.ViewTemplateAdjust;

/** The app's collage: three photos, two templates, margin, corner, background, save to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    /**
     * threePhotos writes the photos in this order, and each colour is distinct enough for the
     * pixel checks to tell them apart.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private static CollageActivity start(ArrayList<String> uris) {
        // No GIF decoder runs on this host, so the top gift image is left as it is: a stored value other
        // than "0" or "1" makes updateGifAdImage change nothing.
        SnapPrefUtil.savePreference(RuntimeEnvironment.getApplication(), AdConfigHelper.gifPrefsName,
                AdConfigHelper.gifPrefsValueKey, "host");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        // setup() takes the activity through create, start, resume and making it visible before it
        // is returned.
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    private static void idle(int times) throws InterruptedException {
        // Each round runs the pending main-looper tasks, then sleeps 20 ms of real time so that
        // work on other threads can post its result before the next round.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void pick(View panel, int listId, int position) {
        ViewGroup list = (ViewGroup) panel.findViewById(listId);
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
    }

    private static ViewTemplateAdjust findAdjust(View v) {
        // Depth-first search that returns the first ViewTemplateAdjust it meets, or null when the
        // tree has none.
        if (v instanceof ViewTemplateAdjust) return (ViewTemplateAdjust) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewTemplateAdjust found = findAdjust(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean near(int c, int expected) {
        // Alpha is ignored, and each channel must differ by less than 24, so a pixel of (230, 10,
        // 10) still counts as red.
        return Math.abs(Color.red(c) - Color.red(expected)) < 24 && Math.abs(Color.green(c) - Color.green(expected)) < 24
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 24;
    }

    private static void assertColorAt(Bitmap b, float fx, float fy, int color) {
        // Fractions become pixel indices by truncation: 0.75 of a 600-wide bitmap is column 450.
        int c = b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
        assertTrue(String.format("pixel at %.2f,%.2f is %08x", fx, fy, c), near(c, color));
    }

    private static ArrayList<String> threePhotos() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "collage" + i + ".png");
            FileOutputStream os = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            uris.add(Uri.fromFile(file).toString());
        }
        return uris;
    }

    /** Taps save and returns the picture that the share screen is started with. */
    private static Bitmap saveAndShare(CollageActivity collage) throws Exception {
        collage.findViewById(R.id.ly_top_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent share = null;
        // Polls for up to 500 rounds of idle(1). peekNextStartedActivity leaves the intent queued,
        // so a later call would see it again.
        for (int i = 0; i < 500 && share == null; i++) {
            idle(1);
            share = shadowOf(collage).peekNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "uri" extra is parsed and its path decoded, so the saved file must still exist at
        // this point.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        assertNotNull(saved);
        return saved;
    }

    @Test
    public void twoTemplatesMarginCornerAndBackgroundGoIntoTheSavedPictureForTheShareScreen() throws Exception {
        ArrayList<String> uris = threePhotos();
        CollageActivity collage = start(uris);
        // The bitmaps arrive after startup, so the test idles for up to 500 rounds until
        // srcBitmaps is filled.
        for (int i = 0; i < 500 && collage.templateView.srcBitmaps == null; i++) idle(1);
        assertEquals(3, collage.templateView.srcBitmaps.size());
        View panels = collage.findViewById(R.id.ly_sub_function);

        // Layout panel: the third template, then the second (left half, right top, right bottom).
        collage.findViewById(R.id.ly_template).performClick();
        pick(panels, R.id.templateList, 2);
        pick(panels, R.id.templateList, 1);
        panels.findViewById(R.id.fl_sure).performClick();

        // Adjust panel: a wider outer border and round corners.
        collage.findViewById(R.id.ly_adjust).performClick();
        ViewTemplateAdjust adjust = findAdjust(panels);
        // The assertions below show that adjust item 1 sets the outer border width (12 here) and
        // item 3 rounds the corners.
        adjust.onAdjustChangeListener.onAdjustChanged(1, 12);
        adjust.onAdjustChangeListener.onAdjustChanged(3, 20);
        panels.findViewById(R.id.fl_sure).performClick();
        assertEquals(12f, collage.templateView.getOuterWidth(), 0f);
        assertTrue(collage.templateView.getRadius() > 0);

        // Background panel: item 1 is black.
        collage.findViewById(R.id.ly_bg).performClick();
        pick(panels, R.id.horizontalListView1, 1);
        panels.findViewById(R.id.fl_sure).performClick();

        Bitmap saved = saveAndShare(collage);
        // With the second template, (0.25, 0.5) falls in the left photo and (0.75, 0.25) and
        // (0.75, 0.75) in the right top and bottom; 1% in from the left edge lies in the black
        // border.
        assertColorAt(saved, 0.25f, 0.5f, Color.RED);
        assertColorAt(saved, 0.75f, 0.25f, Color.GREEN);
        assertColorAt(saved, 0.75f, 0.75f, Color.BLUE);
        assertColorAt(saved, 0.01f, 0.5f, Color.BLACK);
        // The rounded corner of the left photo shows the background.
        int edge = Math.round(12 * 2 * saved.getWidth() / (float) collage.templateView.getWidth());
        assertColorAt(saved, (edge + 2) / (float) saved.getWidth(), (edge + 2) / (float) saved.getHeight(), Color.BLACK);
    }

    @Test
    public void cancellingTheAdjustPanelPutsBackTheBordersFromBeforeIt() throws Exception {
        CollageActivity collage = start(threePhotos());
        for (int i = 0; i < 500 && collage.templateView.srcBitmaps == null; i++) idle(1);
        // Both widths are read before the panel opens so that the cancel can be checked against
        // them.
        float outer = collage.templateView.getOuterWidth();
        float inner = collage.templateView.getInnerWidth();
        View panels = collage.findViewById(R.id.ly_sub_function);

        collage.findViewById(R.id.ly_adjust).performClick();
        findAdjust(panels).onAdjustChangeListener.onAdjustChanged(1, 20);
        panels.findViewById(R.id.fl_cancel).performClick();
        assertEquals(outer, collage.templateView.getOuterWidth(), 0f);
        assertEquals(inner, collage.templateView.getInnerWidth(), 0f);
    }

    /** Three photos in the collage, switched to the free layout once all three are placed. */
    private static CollageActivity startInFreeLayout() throws Exception {
        CollageActivity collage = start(threePhotos());
        for (int i = 0; i < 500 && collage.templateView.srcBitmaps == null; i++) idle(1);
        collage.findViewById(R.id.class_free).performClick();
        // The free layout places its photos after the click, so the test idles until imageCount
        // reaches 3.
        for (int i = 0; i < 500 && collage.freeView.imageCount != 3; i++) idle(1);
        return collage;
    }

    @Test
    public void theFreeLayoutPutsTheThreePhotosOnTheBackground() throws Exception {
        CollageActivity collage = startInFreeLayout();
        assertEquals(View.VISIBLE, collage.freeView.getVisibility());
        assertEquals(View.GONE, collage.templateView.getVisibility());
        // Three photos on a 2 x 2 arrangement: the fourth place shows the background picture.
        Bitmap saved = saveAndShare(collage);
        assertColorAt(saved, 0.25f, 0.25f, Color.RED);
        assertColorAt(saved, 0.75f, 0.25f, Color.GREEN);
        assertColorAt(saved, 0.25f, 0.75f, Color.BLUE);
        int bg = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() * 3 / 4);
        assertTrue(String.format("background %08x", bg), !near(bg, Color.WHITE) && !near(bg, Color.BLUE));
    }

    @Test
    public void theFramePanelShowsCancelAndOkAndTheyWork() throws Exception {
        CollageActivity collage = start(threePhotos());
        for (int i = 0; i < 500 && collage.templateView.srcBitmaps == null; i++) idle(1);
        ViewGroup panels = (ViewGroup) collage.findViewById(R.id.ly_sub_function);
        collage.findViewById(R.id.ly_frame).performClick();
        // Two idle rounds let the panel lay out, so that its cancel and OK buttons have a height.
        idle(2);
        assertTrue(panels.findViewById(R.id.fl_cancel).getHeight() > 0);
        assertTrue(panels.findViewById(R.id.fl_sure).getHeight() > 0);
        pick(panels, R.id.horizontalListView22, 2);
        // The border name is read before OK so that the later cancel can be checked against it.
        String chosen = collage.templateView.getBorderRes().getName();
        panels.findViewById(R.id.fl_sure).performClick();
        // Both OK and cancel empty ly_sub_function, leaving it with no children.
        assertEquals(0, panels.getChildCount());

        // Cancel puts back the frame that was in use when the panel opened.
        collage.findViewById(R.id.ly_frame).performClick();
        pick(panels, R.id.horizontalListView22, 3);
        assertTrue(!chosen.equals(collage.templateView.getBorderRes().getName()));
        panels.findViewById(R.id.fl_cancel).performClick();
        assertEquals(0, panels.getChildCount());
        assertEquals(chosen, collage.templateView.getBorderRes().getName());
    }

    @Test
    public void theFreeBorderStaysInAThreeToFourSave() throws Exception {
        CollageActivity collage = startInFreeLayout();
        View panels = collage.findViewById(R.id.ly_sub_function);
        collage.findViewById(R.id.item_frame).performClick();
        pick(panels, R.id.plateStyleList, 1);
        panels.findViewById(R.id.fl_sure).performClick();
        collage.findViewById(R.id.item_ratio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the border refresh is posted
        Bitmap saved = saveAndShare(collage);
        // A 3:4 save means the height is the width × 4 / 3, with up to 2 px allowed for rounding:
        // 600 wide gives 800 high.
        assertEquals(saved.getWidth() * 4 / 3f, saved.getHeight(), 2f);
        // Rightwards from the red photo's centre, the first other colour is the border's.
        Bitmap edge = BitmapFactory.decodeStream(collage.getAssets().open("freecollage/border/border3/l.png"));
        int y = saved.getHeight() / 4, x = saved.getWidth() / 4;
        while (x < saved.getWidth() - 1 && near(saved.getPixel(x, y), Color.RED)) x++;
        // The pixel checked lies 1% of the width past the first non-red column and is compared
        // with the centre pixel of the border's left-edge image; at 600 wide that is 6 px further
        // right.
        assertColorAt(saved, (x + saved.getWidth() / 100) / (float) saved.getWidth(), y / (float) saved.getHeight(),
                edge.getPixel(edge.getWidth() / 2, edge.getHeight() / 2));
    }

    private static int windowY(View v) {
        // getLocationInWindow fills x, then y, so index 1 is the view's top in window coordinates.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void onAPhoneTheGridAndFreePanelsSitAcrossTheBottomBelowThePicture() throws Exception {
        CollageActivity collage = start(threePhotos());
        for (int i = 0; i < 500 && collage.templateView.srcBitmaps == null; i++) idle(1);
        ViewGroup panels = (ViewGroup) collage.findViewById(R.id.ly_sub_function);
        collage.findViewById(R.id.ly_template).performClick();
        idle(2);
        // The panel's child spans the full panel width, and the panel starts at or below the
        // bottom of the picture.
        assertEquals(panels.getWidth(), panels.getChildAt(0).getWidth());
        assertTrue(windowY(panels) >= windowY(collage.templateView) + collage.templateView.getHeight());
        panels.findViewById(R.id.fl_sure).performClick();
        collage.findViewById(R.id.class_free).performClick();
        for (int i = 0; i < 500 && collage.freeView.imageCount != 3; i++) idle(1);
        collage.findViewById(R.id.item_bg).performClick();
        idle(2);
        assertTrue(windowY(panels) >= windowY(collage.freeView) + collage.freeView.getHeight());
    }

    @Test
    public void anEmptyListOfPhotosBuildsNoCollageAndSaysTheImageIsMissing() throws Exception {
        CollageActivity collage = start(new ArrayList<String>());
        // Twenty idle rounds give the empty list time to be handled before the checks.
        idle(20);
        assertNull(collage.templateView.srcBitmaps);
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
        assertNull(collage.currentTemplate);
    }

    private static Bitmap render(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void aFilterOnATurnedFreePhotoKeepsTheTurnAndPlace() throws Exception {
        CollageActivity collage = startInFreeLayout();
        View free = collage.freeView;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap on the top-left quarter, where
        // the red photo sits in the free layout.
        free.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, free.getWidth() / 4f, free.getHeight() / 4f, 0));
        free.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, free.getWidth() / 4f, free.getHeight() / 4f, 0));
        collage.freeView.rotateImage(90);
        Bitmap turned = render(free);
        // The stand-in filter leaves the colours as they are, so the picture must not change.
        collage.freeView.setFilter((FilterRes) new FilterResManager(collage).getRes(2));
        // sameAs compares size, config and every pixel, so any change to the photo's turn or place
        // after the filter fails the test.
        assertTrue(turned.sameAs(render(free)));
    }
}
