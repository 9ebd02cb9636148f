/*
 * Drives the square photo editor under Robolectric on a red-and-blue PNG that picture() writes to
 * the cache directory, clicking its tool buttons and judging each result by drawing views into
 * bitmaps and comparing pixels. start() launches the activity with the picture's Uri, and every
 * click through tap() or tapText() is followed by idle(), which sleeps and drains the main looper
 * so loading and posted UI work finish before the next check. save() taps share, takes the started
 * ShareActivity intent and decodes the file named by its "uri" extra, so tests can inspect the
 * output. The pixel helpers differs, row, shows and near turn screenshots into yes/no answers or
 * mean positions.
 */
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
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.frame.view.HorizontalListView;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.stickervertical.StickerGridPageAdapter;
import com.syneno.photoeffect.stickervertical.StickerGroupAdapter;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.sticker.core.StickerItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The square editor on a picture the test makes: each CPU tool changes the picture, save hands it on. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

    /**
     * Ten rounds of a 20 ms sleep followed by a looper drain, about 200 ms in all; a single drain
     * runs only what is queued at that moment, so results posted later by other threads need the
     * repeated rounds.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Renders the view at its laid-out size into a fresh ARGB bitmap; the view must already have
     * been measured, since a zero width or height makes createBitmap throw.
     */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Samples every fourth pixel in each direction, so a change narrower than four pixels can go
     * unseen; b is read at a's coordinates, so b must be at least as large as a.
     */
    private static boolean differs(Bitmap a, Bitmap b) {
        for (int y = 0; y < a.getHeight(); y += 4)
            for (int x = 0; x < a.getWidth(); x += 4)
                if (a.getPixel(x, y) != b.getPixel(x, y)) return true;
        return false;
    }

    /** Every view that shows, this one and those below it. */
    private static List<View> shown(View v, List<View> out) {
        // isShown is true only when the view and all its ancestors are visible; the walk still
        // descends into hidden groups, but their children then fail isShown and are not added.
        if (v.isShown()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Mean row of the opaque near-black pixels, as a fraction of the height (NaN when there are none). */
    private static float darkRow(Bitmap b) {
        return row(b, true);
    }

    /** Mean row of the opaque near-black (or near-white) pixels, as a fraction of the height. */
    private static float row(Bitmap b, boolean dark) {
        // Sums the row of every matching pixel and counts them; the mean row divided by the height
        // is 0 at the top and close to 1 at the bottom.
        long sum = 0, n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // far is the distance from black (the brightest channel) or from white (255 minus
                // the dimmest channel); white 255,255,255 gives 0 in white mode, while red 255,0,0
                // gives 255 in both modes and so never matches.
                int far = dark ? Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                        : 255 - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
                // Only nearly opaque pixels within 60 of the target shade count, which excludes
                // transparent areas and the picture's red and blue halves.
                if (Color.alpha(c) > 200 && far < 60) {
                    sum += y;
                    n++;
                }
            }
        // sum is cast to float first, so with no match (n of 0) the division yields NaN instead of
        // throwing.
        return (float) sum / n / b.getHeight();
    }

    /** A file picture: red left half, blue right half. */
    private static Uri picture(int w, int h) throws Exception {
        // The file name is fixed, so each call overwrites the previous test picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The halves meet at w / 2 by integer division: for a width of 300 the red part covers x 0
        // to 150 and the blue part 150 to 300.
        new Canvas(bmp).drawRect(0, 0, w / 2, h, paint);
        paint.setColor(Color.BLUE);
        new Canvas(bmp).drawRect(w / 2, 0, w, h, paint);
        FileOutputStream out = new FileOutputStream(file);
        // PNG at quality 100 is lossless, so the file holds exact RED and BLUE pixels for later
        // colour checks.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Save: the share screen is started with the saved picture. */
    private static Bitmap save(SquareActivity a) throws InterruptedException {
        tap(a, R.id.square_share);
        // The extra half-second before idle() gives the save longer to finish than idle() alone
        // allows before the started intent is read.
        Thread.sleep(500);
        idle();
        // getNextStartedActivity returns null when nothing was started, so a save that never
        // reached the share screen fails on the next line.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The extra is a string Uri; its path names the written file, and decodeFile returns null
        // if that file cannot be read.
        return BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
    }

    private static SquareActivity start(Uri picture) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class);
        intent.putExtra("SelectPicturePath2", picture);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views are laid out with real sizes for shot().
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().visible().get();
        // Lets the picture finish loading into the editor before any test clicks.
        idle();
        return activity;
    }

    private static void tap(SquareActivity a, int id) throws InterruptedException {
        // performClick calls the click listener directly without touch events, so no coordinates
        // or hit testing are involved.
        a.findViewById(id).performClick();
        idle();
    }

    private static View findText(View v, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches by its
        // characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first in child order; the first match wins, so a label shown twice
                // resolves to the earlier one.
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the cell that shows this label. */
    private static void tapText(SquareActivity a, String text) throws InterruptedException {
        // The label is often a child of the clickable cell, so the loop climbs parents until one
        // has a click listener and clicks that ancestor.
        View v = findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Opens the strip's group at index and picks the first sticker of its first page. */
    private static void chooseFirstSticker(SquareActivity a, HorizontalListView strip, int index) throws InterruptedException {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
        idle();
        // A page belongs to the group when its first cell's name equals the name of the group's
        // first sticker.
        String name = ((StickerGroupAdapter) strip.getAdapter()).getGroup(index).getStickers().get(0).getName();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Only pages the pager currently holds as children are searched; a group whose page is not
        // among them ends in the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (page.getCount() > 0 && name.equals(((StickerGridPageAdapter) page.getAdapter()).getCategory(0).getName())) {
                // performItemClick with a null view and position 0 runs the grid's item listener
                // for its first cell.
                page.performItemClick(null, 0, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no page of " + name);
    }

    private static boolean shows(Bitmap b, int color) {
        // Samples every second pixel and returns at the first one near the colour.
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (near(color, b.getPixel(x, y))) return true;
        return false;
    }

    private static boolean near(int expected, int actual) {
        // Each of red, green and blue must differ by under 30 and alpha is ignored: 250,205,40
        // matches 240,210,55 but not 210,205,40.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    @Test
    public void toolsChangeThePictureAndSaveHandsItToTheShareScreen() throws Exception {
        // Every tool is checked by a screenshot of the picture area before and after it acts; each
        // panel is left through fl_sure before the next one opens.
        SquareActivity a = start(picture(300, 200));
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

        Bitmap saved = save(a);
        assertNotNull(saved);
        // Samples a quarter and three quarters across at mid-height, one point in each source
        // half; for a 300-wide save these are x 75 and 225.
        assertNotEquals(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2),
                saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2)); // still two halves
    }

    /** Text, type it, OK. */
    private static void typeText(SquareActivity a) throws InterruptedException {
        tap(a, R.id.square_text_container);
        for (View v : shown(a.findViewById(R.id.square_instatextview), new ArrayList<View>()))
            if (v instanceof EditText) ((EditText) v).setText("HELLO SQUARE");
        for (View v : shown(a.findViewById(R.id.square_instatextview), new ArrayList<View>()))
            if (v instanceof Button) v.performClick();
        idle();
    }

    @Test
    public void typedTextShowsOverThePictureAndIsSaved() throws Exception {
        SquareActivity a = start(picture(400, 300));
        typeText(a);
        // The text's dark outline is centred on the picture, which is centred in its area.
        assertEquals(0.5f, darkRow(shot(a.findViewById(R.id.square_bg_container))), 0.1f);
        // The same mean row is required in the saved file, so the text is saved where it was
        // shown.
        assertEquals(0.5f, darkRow(save(a)), 0.1f);
    }

    @Test
    public void typedTextDragsByTouchAndIsSavedWhereItShows() throws Exception {
        SquareActivity a = start(picture(400, 300));
        typeText(a);
        View area = a.findViewById(R.id.square_bg_container), layer = a.findViewById(R.id.sticker_canvas_view);
        int[] at = new int[2];
        // Window coordinates of the sticker layer turn a row inside the layer into a touch point
        // for dispatchTouchEvent on the activity.
        layer.getLocationInWindow(at);
        // The text's white fill, on screen where the layer lies over the picture.
        Bitmap shown = Bitmap.createBitmap(shot(area), layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        // The press starts at the layer's horizontal centre and at the mean row of the text's
        // near-white fill, so it lands on the text.
        float x = at[0] + layer.getWidth() / 2f, y = at[1] + row(shown, false) * layer.getHeight();
        float dy = layer.getHeight() / 4f; // from the picture's middle to three quarters down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap, not a double tap after OK
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
        shown = Bitmap.createBitmap(shot(area), layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        // After the drag, the white fill's mean row in window coordinates must lie within 2 pixels
        // of the release point.
        assertEquals(y + dy, at[1] + row(shown, false) * layer.getHeight(), 2);
        // Text that began at half the height and moved down a quarter of the layer must appear at
        // three quarters in the saved picture.
        assertEquals(0.75f, darkRow(save(a)), 0.05f);
    }

    @Test
    public void toolPanelsAreBarsAlongTheBottomBelowThePicture() throws Exception {
        SquareActivity a = start(picture(400, 300));
        View picture = a.findViewById(R.id.squareImageView);
        int[] panels = {R.id.fit_container, R.id.square_colorfulbg_container, R.id.square_adjust_container,
                R.id.square_edit_container};
        // For each panel: open it, check it, then leave it through fl_cancel so the next panel
        // opens from the editor's normal state.
        for (int tool : panels) {
            tap(a, tool);
            // The panel is taken as the first child of second_bar_bottom.
            View panel = ((ViewGroup) a.findViewById(R.id.second_bar_bottom)).getChildAt(0);
            int[] at = new int[2], pic = new int[2];
            panel.getLocationInWindow(at);
            picture.getLocationInWindow(pic);
            assertTrue("panel below the picture", at[1] >= pic[1] + picture.getHeight());
            // The panel's bottom must equal the window's height: a 100-pixel panel in an 800-pixel
            // window must start at 700.
            assertEquals(a.getWindow().getDecorView().getHeight(), at[1] + panel.getHeight());
            // Every non-empty visible label must fit on one line, and every visible seek bar must
            // be wider than a third of the panel.
            for (View v : shown(panel, new ArrayList<View>())) {
                if (v instanceof TextView && ((TextView) v).length() > 0)
                    assertEquals("one line: " + ((TextView) v).getText(), 1, ((TextView) v).getLineCount());
                if (v instanceof SeekBar) assertTrue("seek bar width", v.getWidth() > panel.getWidth() / 3);
            }
            tap(a, R.id.fl_cancel);
        }
    }

    @Test
    public void cancellingTheFramePanelLeavesAPictureWithoutBorderAsItWas() throws Exception {
        SquareActivity a = start(picture(400, 300));
        View picture = a.findViewById(R.id.square_bg_container);
        tap(a, R.id.square_collage_adjust_container);
        Bitmap before = shot(picture);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.horizontalListView22)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        tap(a, R.id.fl_cancel); // the bar's first entry, no border, is put back
        // Reopening the frame panel shows the picture as it now is, which must match the shot
        // taken before any frame was chosen.
        tap(a, R.id.square_collage_adjust_container);
        assertFalse("border left on", differs(before, shot(picture)));
    }

    @Test
    public void bundledPictureBackgroundsShowAndAreSaved() throws Exception {
        // Each run uses a fresh activity; cell "P2" or "P3" under the "Pic" tab is expected to
        // show basic_i_1 or basic_i_2, the label number being one more than the file number.
        for (int n = 1; n <= 2; n++) {
            SquareActivity a = start(picture(400, 300));
            // The asset's top-left pixel is the colour looked for on screen and at the saved
            // picture's corner.
            int bg = BitmapFactory.decodeStream(a.getAssets().open("common_bg/basic/basic_i_" + n + ".jpg")).getPixel(0, 0);
            tap(a, R.id.square_colorfulbg_container);
            tap(a, R.id.fl_bg);
            tapText(a, "Pic");
            tapText(a, "P" + (n + 1));
            assertTrue("shown " + n, shows(shot(a.findViewById(R.id.squareImageView)), bg));
            tap(a, R.id.fl_sure);
            Bitmap saved = save(a);
            // The saved picture's pixel at 2,2 must carry the background colour, so the background
            // is part of the output.
            assertTrue("saved " + n, near(bg, saved.getPixel(2, 2)));
        }
    }

    @Test
    public void bundledStickerGroupsComeFirstAndTheirStickersAreSaved() throws Exception {
        // The server is started before the repository refresh and is always stopped in finally,
        // even when an assertion fails.
        ContentServer server = ContentServer.start();
        try {
            StickerRepository.getInstance().refresh(RuntimeEnvironment.getApplication()); // as the app does at start
            // Polls up to 50 idle() rounds, about 10 seconds, until the repository reports any
            // group.
            for (int i = 0; i < 50 && StickerRepository.getInstance().getStickerGroups().isEmpty(); i++) idle();
            SquareActivity a = start(picture(400, 300));
            tap(a, R.id.square_sticker_container);
            // Waits the same way until the sticker pager has an adapter.
            for (int i = 0; i < 50 && ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() == null; i++) idle();
            HorizontalListView strip = a.findViewById(R.id.HorizontalListView);
            StickerGroupAdapter groups = (StickerGroupAdapter) strip.getAdapter();
            String[] bundled = {"emoji", "heart", "bigbang", "style", "boy", "dog"};
            // The six bundled groups must fill positions 0 to 5 in this order, and position 6 must
            // be an online group.
            for (int i = 0; i < bundled.length; i++) assertEquals(bundled[i], groups.getGroup(i).getName());
            assertTrue("then the store's", groups.getGroup(bundled.length).isOnlineGroup());

            chooseFirstSticker(a, strip, 0); // emoji_01, yellow
            StickerCanvasView canvas = a.findViewById(org.syneno.libbeautiful.R.id.sticker_canvas_view);
            StickerItem item = canvas.getStickers().get(0);
            // The sticker's bounds in its own pixels, mapped through its matrix, give where it
            // sits on the canvas.
            RectF first = new RectF(0, 0, item.getSticker().getWidth(), item.getSticker().getHeight());
            item.getMatrix().mapRect(first);
            // dragged to the right edge, where a new sticker is never put
            float x = canvas.getWidth() - first.width() / 2, y = first.centerY();
            long t = SystemClock.uptimeMillis();
            // The drag goes straight to the canvas view, from the sticker's centre to that point,
            // so the first sticker is apart from where the second lands.
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.centerX(), y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            chooseFirstSticker(a, strip, 4); // boy_001, purple
            assertEquals(2, canvas.getStickersCount());

            Bitmap saved = save(a);
            // The two colours are the expected tones of the chosen emoji and boy stickers; both
            // must appear in the save.
            assertTrue("emoji", shows(saved, Color.rgb(250, 205, 40)));
            assertTrue("boy", shows(saved, Color.rgb(184, 69, 230)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLandscapePictureIsSavedWithItsProportions() throws Exception {
        Bitmap saved = save(start(picture(400, 300)));
        // The saved size equals the 400×300 source, not a square.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // The blue half reaches down the whole height, not squeezed between white bands.
        assertTrue(near(Color.BLUE, saved.getPixel(300, 20)));
        assertTrue(near(Color.BLUE, saved.getPixel(300, 280)));
    }

    @Test
    public void aMissingPictureLeavesTheEditorOpenAndEmpty() throws Exception {
        // An unreadable size falls back to the configured maximum, so the picker path (width -1)
        // is not taken: the loader answers null and the editor stays, showing nothing.
        SquareActivity a = start(Uri.fromFile(new File("/nonexistent/pic.png")));
        // No started intent and no finishing means the editor neither moved on nor closed.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void movingTheFitBarOffOriginalAppliesWhatTheBarShows() throws Exception {
        SquareActivity a = start(picture(400, 300));
        View picture = a.findViewById(R.id.square_bg_container);
        tap(a, R.id.fit_container);
        ((SeekBar) a.findViewById(R.id.fit_seekbar)).setProgress(70);
        idle();
        Bitmap moved = shot(picture);
        tap(a, R.id.item_fit); // the state the bar switched to, at the bar's 50
        // The screenshot after tapping item_fit must equal the one taken after the bar moved.
        assertFalse(differs(moved, shot(picture)));
    }
}
