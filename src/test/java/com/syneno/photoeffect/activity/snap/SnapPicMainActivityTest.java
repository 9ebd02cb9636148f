/*
 * Exercises the snap editor on a solid blue 300×200 PNG: start() writes it, launches
 * SnapPicMainActivity with its Uri and polls until the picture view has the bitmap and a width of
 * 320. Tests click toolbar buttons, find views by exact label or by type, screenshot the picture
 * view and compare colours within 40 per channel. band() locates the snap text's strip so whiteIn
 * can count its white text pixels on screen or, scaled by the save ratio, in the saved file. The
 * save is followed to the ShareActivity intent, whose file is decoded and checked for picture,
 * sticker and text.
 */
package com.syneno.photoeffect.activity.snap;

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
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.AdConfigHelper;
import com.syneno.photoeffect.activity.ShareActivity;
import com.syneno.photoeffect.activity.snap.snap.BestDragSnapView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.sticker.core.StickerItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnapPicMainActivityTest {
    /**
     * Far from both white text and the band's dark tone, so picture pixels are told apart from
     * either.
     */
    private static final int BLUE = Color.rgb(30, 60, 200);

    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 500 times, sleeping 20 ms and advancing the looper clock 20 ms each round, about
     * 10 seconds at most; the final assert fails the test if the condition never held.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.met());
    }

    private SnapPicMainActivity start() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapPicMainActivity.class);
        intent.putExtra("uri", Uri.fromFile(file));
        final SnapPicMainActivity activity = Robolectric.buildActivity(SnapPicMainActivity.class, intent).setup().get();
        await(new Condition() {
            public boolean met() {
                // Requiring the width as well as the bitmap means layout has run, not just
                // loading.
                return view(activity).getPictureBitmap() != null && view(activity).getWidth() == 320;
            }
        });
        return activity;
    }

    private static SnapPicView view(SnapPicMainActivity activity) {
        return (SnapPicView) activity.findViewById(R.id.squareMainView);
    }

    private static View find(View v, String text) {
        // Compares whole strings with equals, so "Done" and "Done (1)" are told apart.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static <T> T findType(View v, Class<T> type) {
        // Depth-first; the first view of the type in child order is returned, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T hit = findType(((ViewGroup) v).getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static Bitmap screenshot(View v) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot;
    }

    /** The snap text's band, in the picture view's pixels. */
    private static Rect band(SnapPicMainActivity activity) {
        TextView snap = (TextView) ((BestDragSnapView) activity.findViewById(R.id.drag_snap_view)).getChildAt(0);
        // The top includes translationY, so the band follows where the snap text is drawn, not
        // only where it was laid out.
        int top = (int) (snap.getTop() + snap.getTranslationY());
        return new Rect(snap.getLeft(), top, snap.getRight(), top + snap.getHeight());
    }

    /** White (text) pixels in the band scaled by s, outside the rectangle skip. */
    private static int whiteIn(Bitmap b, Rect band, float s, RectF skip) {
        int n = 0;
        // Rows run from band.top*s to band.bottom*s: with s of 2, a band at rows 100 to 130 on
        // screen maps to 200 to 260 in the save.
        for (int y = (int) (band.top * s); y < (int) (band.bottom * s); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // A pixel counts when each channel is over 200 and it lies outside skip; an empty
                // RectF contains no point, so passing new RectF() counts the whole band.
                if (!skip.contains(x, y) && Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) n++;
            }
        }
        return n;
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static void openStickersAndChooseFirst(SnapPicMainActivity activity) {
        // stickerbt opens the sticker bar inside highbarlayout; the first cell of its horizontal
        // list is chosen and the button labelled "Done (1)" confirms the choice.
        activity.findViewById(R.id.stickerbt).performClick();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.highbarlayout);
        ((ViewGroup) findType(bar, WBHorizontalListView.class).getChildAt(0)).getChildAt(0).performClick();
        find(bar, "Done (1)").performClick();
    }

    @Test
    public void addsStickerAndSnapTextsAndSavesForSharing() throws Exception {
        final SnapPicMainActivity activity = start();
        SnapPicView view = view(activity);
        EditText edit = (EditText) activity.findViewById(R.id.edit_tag_text);
        ViewGroup tools = (ViewGroup) activity.findViewById(R.id.vw_tool);

        // First snap text: the snap button opens the tag bar, "Add" the input, the keyboard's Done ends it.
        activity.findViewById(R.id.snapbt).performClick();
        find(tools, "Add").performClick();
        edit.setText("HI");
        // Acts as the keyboard's Done key on the input.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect band = band(activity);
        Bitmap shot = screenshot(view);
        // This white-pixel count is the size measure the longer text is compared against later.
        int shortText = whiteIn(shot, band, 1, new RectF());
        assertTrue(shortText > 0);
        // At the left edge of the band's middle row the band's dark tone must show, while the
        // top-left corner stays the picture's blue.
        assertColor(Color.rgb(16, 32, 93), shot.getPixel(2, band.centerY()));
        assertColor(BLUE, shot.getPixel(2, 2));

        // Second text: tapping the snap opens it again; the tag bar's Done puts the new text in.
        View snap = ((ViewGroup) activity.findViewById(R.id.drag_snap_view)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and up at 10,10 within 50 ms is a tap on the snap, which must put its text back
        // into the input.
        snap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        snap.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("HI", edit.getText().toString());
        edit.setText("HELLO SNAPSHOT WORLD");
        find(tools, "Done").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Still one child after Done: the new text replaces the first snap instead of adding a
        // second.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.drag_snap_view)).getChildCount());
        int longText = whiteIn(screenshot(view), band(activity), 1, new RectF());
        // The longer text must give over twice the white pixels of "HI", showing the band was
        // redrawn with the new text.
        assertTrue(longText + " vs " + shortText, longText > 2 * shortText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_snap_prompt).getVisibility());

        // A sticker from the sticker panel lands on the picture, a fifth of its width wide.
        openStickersAndChooseFirst(activity);
        // Choosing a sticker closes its bar, leaving highbarlayout empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());
        StickerItem sticker = ((ISShowTextStickerView) ((ISInstaTextView) activity.findViewById(R.id.instaTextView))
                .getShowTextView()).getStickers().get(0);
        RectF rect = new RectF(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
        sticker.getMatrix().mapRect(rect);
        // The bitmap bounds mapped through the sticker's matrix give its on-screen width, 64
        // pixels, a fifth of the 320-pixel view.
        assertEquals(64f, rect.width(), 1f);
        // A point of the sticker (in its own pixels) that the snap band does not cover.
        float sy = sticker.getBitmap().getHeight() / 6f;
        float[] p = {sticker.getBitmap().getWidth() / 2f, sy};
        sticker.getMatrix().mapPoints(p);
        band = band(activity);
        // If a sixth of the way down falls inside the band, five sixths down is sampled instead,
        // so the screen pixel shows sticker rather than text band.
        if (band.contains((int) p[0], (int) p[1])) {
            sy = sticker.getBitmap().getHeight() * 5 / 6f;
            p = new float[] {sticker.getBitmap().getWidth() / 2f, sy};
            sticker.getMatrix().mapPoints(p);
        }
        // The expected colour is read from the sticker bitmap itself at the sampled point, so no
        // particular sticker colour is assumed.
        int stickerColor = sticker.getBitmap().getPixel(sticker.getBitmap().getWidth() / 2, (int) sy);
        assertColor(stickerColor, screenshot(view).getPixel((int) p[0], (int) p[1]));

        // Save: the share screen gets the saved file, which holds the picture, the sticker and the text.
        activity.findViewById(R.id.ly_done).performClick();
        await(new Condition() {
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        assertNotNull(saved);
        // The saved size is the high-quality size, or the on-screen size when that is larger.
        assertEquals(Math.max(AdConfigHelper.getMaxSizeForQuality("high"), view.getWidth()), saved.getWidth());
        // s scales screen coordinates into the saved picture; a 640-pixel save over the 320-pixel
        // view gives 2.
        float s = saved.getWidth() / (float) view.getWidth();
        assertColor(stickerColor, saved.getPixel((int) (p[0] * s), (int) (p[1] * s)));
        assertColor(BLUE, saved.getPixel(5, 5));
        // The sticker's rectangle, scaled and widened by 4 pixels on each side, is excluded so
        // white inside the sticker is not taken for text.
        RectF stickerInSaved = new RectF(rect.left * s - 4, rect.top * s - 4, rect.right * s + 4, rect.bottom * s + 4);
        // band still holds screen pixels from before saving; whiteIn scales it by s.
        assertTrue(whiteIn(saved, band, s, stickerInSaved) > 0);

        // The share screen's result 273 closes the editor.
        shadowOf(activity).receiveResult(share, 273, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensOneToolPanelAtATime() throws Exception {
        SnapPicMainActivity activity = start();
        ViewGroup high = (ViewGroup) activity.findViewById(R.id.highbarlayout);
        ViewGroup sub = (ViewGroup) activity.findViewById(R.id.layout_sub_toolbar);
        ViewGroup tools = (ViewGroup) activity.findViewById(R.id.vw_tool);
        activity.findViewById(R.id.stickerbt).performClick();
        // Each tool opens its panel as the single child of its own container, and opening another
        // tool empties the previous container.
        assertEquals(1, high.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view(activity).getLocationInWindow(at);
        assertColor(BLUE, screenshot(activity.getWindow().getDecorView()).getPixel(at[0] + 2, at[1] + 2)); // the panel leaves the picture clear
        activity.findViewById(R.id.filterbt).performClick();
        assertEquals(0, high.getChildCount());
        assertEquals(1, sub.getChildCount());
        activity.findViewById(R.id.snapbt).performClick();
        assertEquals(0, sub.getChildCount());
        assertEquals(1, tools.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The snap panel's first view must be at least as tall as snap_bottom_bar, and the done
        // button is hidden while that panel is open.
        assertTrue(((ViewGroup) tools.getChildAt(0)).getChildAt(0).getHeight() >= activity.findViewById(R.id.snap_bottom_bar).getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_done).getVisibility());
    }

    @Test
    public void refusesTheNinthStickerAndKeepsThePanelOpen() throws Exception {
        SnapPicMainActivity activity = start();
        // Eight stickers go in without any toast; the ninth must show max_sticker_toast, leave the
        // bar open with its one child and keep the count at 8.
        for (int i = 0; i < 8; i++) {
            openStickersAndChooseFirst(activity);
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        openStickersAndChooseFirst(activity);
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());
        assertEquals(8, ((ISShowTextStickerView) ((ISInstaTextView) activity.findViewById(R.id.instaTextView))
                .getShowTextView()).getStickerCount());
    }

    @Test
    public void backClosesAnOpenFilterPanelAndKeepsTheEditor() throws Exception {
        SnapPicMainActivity activity = start();
        activity.findViewById(R.id.filterbt).performClick();
        // onKeyDown is called directly with Back; the open filter panel must close while the
        // activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_sub_toolbar)).getChildCount());
    }

    @Test
    public void backButtonLeaves() throws Exception {
        SnapPicMainActivity activity = start();
        activity.findViewById(R.id.ly_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
