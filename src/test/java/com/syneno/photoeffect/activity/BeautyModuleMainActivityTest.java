/*
 * Drives the beauty editor under Robolectric on a generated 480x640 portrait. Each test writes the
 * portrait to a PNG in the cache, starts the activity with its uri and a function name, and waits
 * until the loading view is gone. Sliders are moved with real touch events. Filter state is read
 * back by reflection from the filter manager singleton, so the field names here must track those
 * classes. Saving goes through the share button and is checked by decoding the file that the
 * started share intent names.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.BeautyFilterManager;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessorTest;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.view.BeautySlimBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.syneno.libbeautiful.filter.GPUImageFilterGroupNew;

/** The beauty editor on a portrait the test makes: tool bars set their filters, square and save hand on the picture. */
@RunWith(RobolectricTestRunner.class)
public class BeautyModuleMainActivityTest {

    /**
     * A condition that await polls; the tests supply it as anonymous classes.
     */
    interface Cond { boolean met(); }

    /**
     * Polls for up to 500 rounds. Each round sleeps 20 ms of wall time so background threads can
     * work, then advances the paused main looper by 100 ms. That allows about 10 s of real time
     * and 50 s of looper time before the final assertion fails.
     */
    private static void await(Cond c) throws InterruptedException {
        for (int i = 0; i < 500 && !c.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // detection answers 200 ms late
        }
        assertTrue(c.met());
    }

    /**
     * Looks the field up only on the object's own runtime class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Writes the portrait as a lossless PNG so detection sees exact pixels. It launches with setup
     * and visible so the views get laid out, and returns once the loading gif is GONE.
     */
    private static BeautyModuleMainActivity start(String func) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(file);
        FaceDetectProcessorTest.portrait(480, 640).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyModuleMainActivity.class);
        intent.putExtra("uri", Uri.fromFile(file));
        intent.putExtra("func_name", func);
        final BeautyModuleMainActivity a = Robolectric.buildActivity(BeautyModuleMainActivity.class, intent).setup().visible().get();
        await(new Cond() { public boolean met() { return a.findViewById(R.id.gif_loading).getVisibility() == View.GONE; } });
        return a;
    }

    /** A finger tap on the open bar's slider at the given fraction of its track; answers the new progress. */
    private static int slide(ViewGroup bars, int seekId, float fraction) throws InterruptedException {
        // The slider is looked up inside the first child of the bar container, which is the bar
        // currently open.
        SeekBar s = (SeekBar) bars.getChildAt(0).findViewById(seekId);
        // Maps the fraction onto the track between the paddings. For example, 0.8 on a 500 px bar
        // with 20 px paddings lands at 20 + 0.8 * 460 = 388.
        float x = s.getPaddingLeft() + fraction * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap, with the up stamped 40 ms later. The
        // looper is then idled so the listeners run before the progress is read.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, s.getHeight() / 2f, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, s.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A zero progress would let the later ratio checks pass trivially, so it is rejected here.
        assertTrue(s.getProgress() > 0);
        return s.getProgress();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; it returns
     * null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Clicks, then drains the main looper so posted UI work finishes before the next assertion.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolBarsSetTheirFiltersAndSaveHandsTheSquarePictureToTheShareScreen() throws Exception {
        final BeautyModuleMainActivity a = start("thin");
        // The manager and the face detector are singletons, and the landmarks come from the
        // detection that ran during start.
        BeautyFilterManager manager = BeautyFilterManager.getInstance(a);
        FaceLandmarks face = FaceDetectProcessor.getInstance().landmarks;
        ViewGroup bars = (ViewGroup) a.findViewById(R.id.second_bar_bottom);

        // "thin" opened the slim bar; its strength slider slims the whole face at that strength
        assertTrue(bars.getChildAt(0) instanceof BeautySlimBarView);
        // The slim filter is the first filter in the manager's group. Its ratio must equal
        // progress / 100 exactly, while its adjust ratio stays 0.
        int slim = slide(bars, R.id.selector_slim_seek_bar, 0.8f);
        Object slimFilter = ((GPUImageFilterGroupNew) field(manager, "filterGroup")).getFilters().get(0);
        assertEquals(slim / 100f, (Float) field(slimFilter, "ratioValue"), 0f);
        assertEquals(0f, (Float) field(slimFilter, "adjustRatioValue"), 0f);
        // Confirming closes the bar and empties the bar container.
        tap(bars.getChildAt(0).findViewById(R.id.fl_sure));
        assertEquals(0, bars.getChildCount());

        // nose shadow: the slider's 0..100 becomes a 0..0.09 ratio, over a mask drawn from the landmarks
        tap(a.findViewById(R.id.btn_beauty_biying));
        // The bar container's top must not lie below the top of the tab row's parent, so the open
        // bar covers the tabs as well.
        assertTrue(bars.getTop() <= ((View) a.findViewById(R.id.beauty_tab_container).getParent()).getTop()); // covers the tabs too
        Object nose = field(manager, "noseShadowFilter");
        // The nose bar opens at level 30, so before any slide the ratio is 0.09 * 30 / 100 =
        // 0.027.
        assertEquals(0.09f * 30 / 100, (Float) field(nose, "ratioValue"), 1e-6f);
        int level = slide(bars, R.id.selector_nose_seek_bar, 0.6f);
        // The field is read again after the slide, so the assertion sees whatever object the
        // manager holds at that point.
        nose = field(manager, "noseShadowFilter");
        assertEquals(0.09f * level / 100, (Float) field(nose, "ratioValue"), 1e-6f);
        Bitmap mask = (Bitmap) field(nose, "bitmap");
        // Width * 4 == height * 3 means a 3:4 mask, the shape of the 480x640 portrait.
        assertEquals(mask.getWidth() * 4, mask.getHeight() * 3); // the picture's size
        tap(bars.getChildAt(0).findViewById(R.id.fl_sure));

        // slim nose: the ratio and the nose landmarks
        tap(a.findViewById(R.id.btn_beauty_slim_nose));
        int ratio = slide(bars, R.id.selector_slim_nose_seek_bar, 0.4f);
        Object slimNose = field(manager, "slimNoseFilter");
        assertEquals(ratio / 100f, (Float) field(slimNose, "ratioValue"), 0f);
        // slimNosePoints holds landmark indexes, and the filter's first point must be exactly the
        // landmark at the first index.
        int[] index = (int[]) field(manager, "slimNosePoints");
        PointF p = ((PointF[]) field(slimNose, "points"))[0];
        assertEquals(face.getPoint(index[0])[0], p.x, 0f);
        assertEquals(face.getPoint(index[0])[1], p.y, 0f);
        tap(bars.getChildAt(0).findViewById(R.id.fl_sure));

        // square (a CPU tool): the picture goes on its blurred copy in a square
        tap(a.findViewById(R.id.edit_tab_container));
        tap(a.findViewById(R.id.squarebt));
        View beauty = a.findViewById(R.id.beauty_view);
        assertEquals(beauty.getLayoutParams().width, beauty.getLayoutParams().height);

        // Saving runs off the main thread, so the test polls until the share intent is recorded.
        tap(a.findViewById(R.id.square_share));
        await(new Cond() { public boolean met() { return shadowOf(a).peekNextStartedActivity() != null; } });
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        assertNotNull(saved);
        assertEquals(saved.getWidth(), saved.getHeight());
        // Both samples sit at 3/10 of the height. The middle must be skin-toned from the portrait,
        // and the pixel 3 px from the left edge must be blue from the blurred copy.
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 10);
        int side = saved.getPixel(3, saved.getHeight() * 3 / 10);
        assertTrue("skin in the middle", Color.red(centre) > 180 && Color.blue(centre) < 190);
        assertTrue("blurred blue picture at the side", Color.blue(side) > 100 && Color.red(side) < 100);
    }

    @Test
    public void textTypedInTheEditTabIsInTheSavedPictureWhereItShows() throws Exception {
        // Opens on blush, which starts no tool. It then reaches the text tool through the edit tab
        // and its Add item.
        final BeautyModuleMainActivity a = start("blush");
        tap(a.findViewById(R.id.edit_tab_container));
        tap(a.findViewById(R.id.snapbt));
        tap(find(a.findViewById(R.id.bar_bottom), "Add"));
        EditText edit = (EditText) a.findViewById(R.id.edit_tag_text);
        edit.setText("HELLO FACE");
        // The done action commits the typed text as a view inside the drag layer.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        View beauty = a.findViewById(R.id.beauty_view);
        View snap = ((ViewGroup) a.findViewById(R.id.drag_snap_view)).getChildAt(0);

        tap(a.findViewById(R.id.square_share));
        await(new Cond() { public boolean met() { return shadowOf(a).peekNextStartedActivity() != null; } });
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(shadowOf(a).getNextStartedActivity().getStringExtra("uri")).getPath());
        // The text's dark band lies across the picture where it shows, and the picture is bright above it.
        float s = saved.getHeight() / (float) beauty.getHeight();
        // s scales view coordinates to saved pixels. For example, with a 400 px view and an 800 px
        // save, s = 2. The band row is at the text view's centre, and the above row is half its
        // height over its top.
        int band = saved.getPixel(3, (int) ((snap.getTop() + snap.getHeight() / 2) * s));
        int above = saved.getPixel(3, (int) ((snap.getTop() - snap.getHeight() / 2) * s));
        // The band's blue must be under two thirds of the blue above it. The message prints both
        // colours in hex.
        assertTrue(Integer.toHexString(band) + " under " + Integer.toHexString(above), Color.blue(band) < Color.blue(above) * 2 / 3);
        int white = 0;
        // Counts the pixels on the band row that are bright in all three channels, which are the
        // letters.
        for (int x = 0; x < saved.getWidth(); x++) {
            int c = saved.getPixel(x, (int) ((snap.getTop() + snap.getHeight() / 2) * s));
            if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) white++;
        }
        assertTrue("white letters", white > 0);
    }

    @Test
    public void anUnknownFunctionOpensNoTool() throws Exception {
        // Blush names no tool, so no bar opens, the tool scroller stays visible and no toast
        // appears.
        BeautyModuleMainActivity a = start("blush");
        ViewGroup bars = (ViewGroup) a.findViewById(R.id.second_bar_bottom);
        assertEquals(0, bars.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hsv_beauty).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // the face was found: the thin button opens the slim bar
        tap(a.findViewById(R.id.btn_beauty_thin));
        assertTrue(bars.getChildAt(0) instanceof BeautySlimBarView);
    }
}
