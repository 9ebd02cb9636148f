/*
 * Tests the sticker downloader against a local content server. Each test creates a
 * MaterialDownloader and then waits for the sticker repository to hold the store's groups. A
 * download must report full progress and then success, unpack three PNGs, and register the group
 * as downloaded, purchased and listed in the order list. With the host down, a download must
 * report failure and leave nothing behind. The last test writes a long non-ASCII list through
 * FileCache and reads it back. tearDown stops any running server and clears the proxy properties.
 */
package com.syneno.photoeffect.material.data.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.syneno.photoeffect.material.b.FileCache;
import com.syneno.photoeffect.material.bean.StickerGroup;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialDownloaderTest {
    /**
     * Held in a field so tearDown can stop it. A test that stops it early sets it to null so it is
     * not stopped twice.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Idles the main thread until the store's list holds the group, and returns it. */
    static StickerGroup awaitGroup(String id) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. The assert after the loop turns a timeout
        // into a clear failure.
        for (int i = 0; i < 500 && StickerRepository.getInstance().findById(id) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StickerGroup group = StickerRepository.getInstance().findById(id);
        assertNotNull("store list not loaded", group);
        return group;
    }

    static void await(List<String> events, int count) throws InterruptedException {
        // Unlike awaitGroup this does not fail on timeout. The caller's equality check on the
        // event list catches a list that is too short.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MaterialDownloader.DownloadListener recorder(final List<String> events) {
        return new MaterialDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onProgress(int rate, int count) {
                // Only the final progress call, where rate equals count, is recorded. The event
                // list therefore does not depend on how many progress steps the download reports.
                if (rate == count) {
                    events.add("progress100");
                }
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
    }

    @Test
    public void downloadUnpacksTheZipAndRegistersTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ContentServer.start();
        MaterialDownloader downloader = new MaterialDownloader(app);
        StickerGroup cats = awaitGroup("1001");
        // The store serves two categories, so the grouped result has two entries.
        assertEquals(2, StickerRepository.getInstance().getGroupsByCategory().size());
        assertFalse(downloader.isDownloaded(cats));

        List<String> events = new ArrayList<>();
        downloader.download(app, cats, recorder(events));
        // Waits for two events, expected in the order: full progress, then success.
        await(events, 2);
        assertEquals(Arrays.asList("progress100", "success"), events);
        assertTrue(downloader.isDownloaded(cats));
        assertTrue(downloader.isPurchased(cats));
        // After the download, Cats is the only name in the order list.
        assertEquals(Arrays.asList("Cats"), MaterialManager.getInstance().getOrder(app));

        List<MaterialSettingItem> items = downloader.getDownloadedItems();
        assertEquals(1, items.size());
        // The item reuses the group's image URL, and its directory holds the unpacked 1.png, 2.png
        // and 3.png.
        assertEquals(cats.getImage(), items.get(0).getImageUrl());
        for (int i = 1; i <= 3; i++) {
            assertTrue(new File(items.get(0).getDir(), i + ".png").isFile());
        }
        // the first sticker is the zip's orange circle
        Bitmap first = BitmapFactory.decodeFile(new File(items.get(0).getDir(), "1.png").getPath());
        assertEquals(0xFFFF9800, first.getPixel(48, 48));
    }

    @Test
    public void downloadWithTheServerDownFailsAndLeavesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ContentServer.start();
        MaterialDownloader downloader = new MaterialDownloader(app);
        StickerGroup stars = awaitGroup("1002");
        // the store's host stops answering
        int port = server.getPort();
        server.stop();
        // Setting the field to null keeps tearDown from stopping the server a second time.
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        List<String> events = new ArrayList<>();
        downloader.download(app, stars, recorder(events));
        await(events, 1);
        // Exactly one event, the failure, with no progress or success reported.
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(downloader.isDownloaded(stars));
        assertTrue(downloader.getDownloadedItems().isEmpty());
        assertTrue(MaterialManager.getInstance().getOrder(app).isEmpty());
    }

    @Test
    public void cachedListReadsBackItsNonAsciiNamesWhole() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("{\"data\":[");
        // In UTF-8 each entry is 31 bytes: 19 ASCII bytes plus four three-byte characters. 300
        // entries make about 9 KB of mixed multi-byte text.
        for (int i = 0; i < 300; i++) {
            json.append("{\"title_zh_cn\":\"可爱贴纸\"},");
        }
        // The closing empty object follows the last comma, so the JSON array stays valid.
        json.append("{}]}");
        FileCache cache = new FileCache(app, new File(app.getFilesDir(), "material_cache"), "list") {
            // initialize is overridden with an empty body, so whatever the base class does there
            // is skipped in this test.
            @Override
            protected void initialize() {
            }
        };
        cache.write(json.toString());
        // The file holds the text in the default charset, so that is what comes back.
        assertEquals(new String(json.toString().getBytes()), cache.read());
    }
}
