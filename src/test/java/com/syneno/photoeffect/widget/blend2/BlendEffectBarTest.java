/*
 * Drives BlendEffectBar inside a Robolectric activity and checks what its listener receives in
 * four cases: a picture bundled in assets, a picture fetched through a local ContentServer, the
 * alpha slider on the edit tab, and a fetch that reaches no server. newBar records each listener
 * call into the shared loaded map and events list. awaitEvent then polls while idling the main
 * looper, so callbacks posted by background loads get to run. tearDown stops any server still
 * running and clears the HTTP proxy properties.
 */
package com.syneno.photoeffect.widget.blend2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

import contentserver.ContentServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlendEffectBarTest {
    private ContentServer server;
    /**
     * Holds bitmaps by list position, so a test can look up the picture for the item it picked.
     */
    private final Map<Integer, Bitmap> loaded = new HashMap<>();
    /**
     * Holds every listener call except image loads, in arrival order; the tests compare its whole
     * contents as text.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // The failure test stops the server itself and sets this field to null, so only a server
        // still running is stopped here.
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private BlendEffectBar newBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlendEffectBar bar = new BlendEffectBar(activity);
        activity.setContentView(bar);
        bar.setBlendOperationListener(new BlendEffectBar.BlendOperationListener() {
            public void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser) { events.add("alpha " + progress); }
            public void onRadiusChanged(SeekBar seekBar, int progress, boolean fromUser) { events.add("radius " + progress); }
            public void onLoadStart() { events.add("start"); }
            public void onImageLoaded(Bitmap bitmap, int position) { loaded.put(position, bitmap); }
            public void onLoadFailed() { events.add("failed"); }
        });
        return bar;
    }

    private void awaitEvent(final int position, final String event) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 seconds. It stops early once the picture for
        // position arrives or the event is recorded. It returns quietly on timeout, so callers
        // assert afterwards.
        for (int i = 0; i < 500 && !loaded.containsKey(position) && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Bitmap decode(InputStream in) throws Exception {
        try { return BitmapFactory.decodeStream(in); } finally { in.close(); }
    }

    @Test
    public void listedPicturesFromAssetsAndOnlineReachTheListener() throws Exception {
        server = ContentServer.start();
        BlendEffectBar bar = newBar();
        // The list's first child is the row of items; child 1 is the second item because positions
        // count from 0.
        ViewGroup row = (ViewGroup) ((ViewGroup) bar.findViewById(R.id.img_2_blend_list)).getChildAt(0);
        assertEquals(12, row.getChildCount());

        // Item 2 ships in assets.
        row.getChildAt(1).performClick();
        assertTrue(loaded.get(1).sameAs(decode(bar.getContext().getAssets().open("blend2/img_2.jpg"))));
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.layer_item_mask).getVisibility());

        // Item 5 is fetched from the blend image server.
        bar.select(4);
        // Returns on success or on failure; the null check below tells the two apart.
        awaitEvent(4, "failed");
        assertNotNull(loaded.get(4));
        assertTrue(loaded.get(4).sameAs(decode(new java.io.FileInputStream("stubs/content/assets.example/blend2@blend_name=5"))));
        // Both picks, the asset one and the online one, report a start, and neither reports a
        // failure.
        assertEquals("[start, start]", events.toString());

        // The edit tab shows the sliders, which report to the listener.
        bar.findViewById(R.id.edit_tab_container).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.blend_mode_dst).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ll_bar_container).getVisibility());
        ((SeekBar) bar.findViewById(R.id.selector_alpha_seek_bar)).setProgress(200);
        assertTrue(events.contains("alpha 200"));
    }

    @Test
    public void anUnreachableServerReportsAFailedLoad() throws Exception {
        server = ContentServer.start();
        // Keeps the proxy port in effect while the server runs, then points the proxy at that port
        // after the server is gone, so the fetch hits a closed port on 127.0.0.1.
        String port = System.getProperty("http.proxyPort");
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        BlendEffectBar bar = newBar();
        bar.select(2);
        awaitEvent(2, "failed");
        assertTrue(events.contains("failed"));
        assertEquals("picture load failed", ShadowToast.getTextOfLatestToast());
    }
}
