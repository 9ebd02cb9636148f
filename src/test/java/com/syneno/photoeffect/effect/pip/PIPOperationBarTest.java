/*
 * Tests the picture-in-picture frame bar, which shows built-in frames and appends online ones
 * fetched from a server. bar() builds a fresh bar whose listener records each selected material
 * and ignores every other callback. One test runs a local content server and expects a fifth,
 * online item that can be chosen. The other test points HTTP at a port with no listener and
 * expects a failure toast with only the four built-in frames. tearDown releases the material
 * singleton and clears the proxy properties, so neither leaks into other tests.
 */
package com.syneno.photoeffect.effect.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.resource.WBRes;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PIPOperationBarTest {
    /**
     * Filled in the order materials are selected, so the last entry is always the most recent
     * choice.
     */
    private final List<PIPMaterial> selected = new ArrayList<PIPMaterial>();

    @After
    public void tearDown() {
        PIPMaterialManager.getInstance().release();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private PIPOperationBar bar() {
        PIPOperationBar bar = new PIPOperationBar(RuntimeEnvironment.getApplication());
        bar.setPipOpListener(new PIPOperationBar.PIPOperationListener() {
            public void onImageIconClicked() {
            }

            public void onMaterialSelected(PIPMaterial material) {
                selected.add(material);
            }

            public void onBlurChanged(int progress) {
            }

            public void onForeFilterChanged(WBRes res, int index, int orientation, String patch) {
            }

            public void onBackFilterChanged(WBRes res, int index, int orientation, String patch) {
            }

            public void onFilterTabClicked() {
            }
        });
        return bar;
    }

    private static ViewGroup rowOf(PIPOperationBar bar) {
        return (ViewGroup) ((ViewGroup) bar.findViewById(R.id.pip_list)).getChildAt(0);
    }

    /**
     * Idles first and then sleeps, for up to 500 rounds or about ten seconds, stopping once the
     * row holds count children. It does not fail on timeout; the caller's count assert does.
     */
    private static void waitFor(ViewGroup row, int count) throws InterruptedException {
        for (int i = 0; i < 500 && row.getChildCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onlineMaterialFromTheServerJoinsTheListAndCanBeChosen() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            PIPOperationBar bar = bar();
            ViewGroup row = rowOf(bar);
            // Four built-in frames plus the one online material from the server make five
            // children.
            waitFor(row, 5);
            assertEquals(5, row.getChildCount());

            row.getChildAt(4).performClick();
            PIPMaterial online = selected.get(selected.size() - 1);
            // Child 4 is the appended online item. The chosen material must therefore report the
            // ONLINE location type, the server's mask path and a left offset of 153.
            assertEquals(WBRes.LocationType.ONLINE, online.getIconType());
            assertEquals("http://materials.example/pip/res/mask4.png", online.getMaskPath());
            assertEquals(153f, online.getLeftOffset(), 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownOnlyTheBuiltInFramesShow() throws Exception {
        // Binding port 0 takes a free port from the system. Closing it at once leaves that port
        // with no listener, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        // These are the standard JVM HTTP proxy properties. HTTP requests that go through the
        // default proxy selector are sent to the dead port and fail without reaching the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        PIPOperationBar bar = bar();
        // The asserts below show that setDefaultPIP selects the item named On the road at index 1
        // and shows its selection mask.
        bar.setDefaultPIP();
        // The load failure is reported only through a toast, so the loop waits for any toast
        // before its text is checked.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("source load failed", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rowOf(bar).getChildCount());
        assertEquals("On the road", selected.get(selected.size() - 1).getName());
        assertTrue(rowOf(bar).getChildAt(1).findViewById(R.id.layer_item_mask).getVisibility() == View.VISIBLE);
    }
}
