/*
 * Robolectric tests of the material settings screen. The first test starts a local content server,
 * waits until the sticker repository knows groups 1001 and 1002, and downloads both. It then opens
 * the activity, checks both rows and deletes the first row through its confirmation dialog. The
 * second test opens the screen with nothing downloaded and checks the empty view and the back
 * button. Background work reports back through the main looper, so each wait goes through await,
 * which polls a condition and runs queued looper tasks between checks.
 */
package com.syneno.photoeffect.material.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.MaterialManager;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;

import contentserver.ContentServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MaterialSettingActivityTest {
    /**
     * Only the first test sets this, so tearDown has to cope with it being null in the other test.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Checks the condition up to 500 times, sleeping 20 ms before each retry, which is about 10
     * seconds in all. If the condition is still false after the last try, the final assertTrue
     * fails the test.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
            // Robolectric's main looper does not run posted work by itself, so results that worker
            // threads post back only arrive when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /**
     * The repository fills asynchronously from the server, so a direct findById right after start
     * could return null. This waits until the group is present and then reads it again.
     */
    private static StickerGroup group(final String id) throws InterruptedException {
        await(new Condition() {
            public boolean met() {
                return StickerRepository.getInstance().findById(id) != null;
            }
        });
        return StickerRepository.getInstance().findById(id);
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out. The fixed 480x800 box
     * gives room for both rows, so getChildAt(0) and getChildAt(1) exist.
     */
    private static RecyclerView laidOutList(MaterialSettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsDownloadedGroupsAndDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The repository and the downloader fetch from this server, so it must be running before
        // any group id is looked up.
        server = ContentServer.start();
        final MaterialDownloader downloader = new MaterialDownloader(app);
        final StickerGroup cats = group("1001");
        final StickerGroup stars = group("1002");
        // Both downloads finish asynchronously, so the wait below requires each group to report
        // itself downloaded before the screen is opened.
        downloader.download(cats);
        downloader.download(stars);
        await(new Condition() {
            public boolean met() {
                return downloader.isDownloaded(cats) && downloader.isDownloaded(stars);
            }
        });

        // setup() drives the activity to resumed. The adapter is filled after that, so the test
        // waits for exactly two items before laying out the list.
        final MaterialSettingActivity activity = Robolectric.buildActivity(MaterialSettingActivity.class).setup().get();
        await(new Condition() {
            public boolean met() {
                RecyclerView list = activity.findViewById(R.id.rv_data);
                return list.getAdapter().getItemCount() == 2;
            }
        });
        RecyclerView list = laidOutList(activity);
        assertEquals("Cats", ((TextView) list.getChildAt(0).findViewById(R.id.material_name)).getText().toString());
        assertEquals("Stars", ((TextView) list.getChildAt(1).findViewById(R.id.material_name)).getText().toString());

        // The delete button on the first row (Cats) only opens a confirmation dialog. Nothing is
        // removed until its ok button is clicked.
        list.getChildAt(0).findViewById(R.id.setting_item_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.ok).performClick();
        // The removal is asynchronous, so the test waits for the Cats download to be gone before
        // checking the list.
        await(new Condition() {
            public boolean met() {
                return !downloader.isDownloaded(cats);
            }
        });
        // Only Stars remains: the adapter holds one item, the stored order names only Stars, and
        // the empty view stays hidden because the list is not empty.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(downloader.isDownloaded(stars));
        assertEquals(Arrays.asList("Stars"), MaterialManager.getInstance().getOrder(app));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void nothingDownloadedShowsTheEmptyView() throws Exception {
        // No server is started and nothing is downloaded. The wait is on the empty view because it
        // becomes visible only once the list load has finished.
        final MaterialSettingActivity activity = Robolectric.buildActivity(MaterialSettingActivity.class).setup().get();
        await(new Condition() {
            public boolean met() {
                return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        // The back button finishes the activity, which isFinishing reports straight away.
        activity.findViewById(R.id.material_setting_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
