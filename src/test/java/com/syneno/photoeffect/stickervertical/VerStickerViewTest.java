/*
 * Tests VerStickerView against a local content server. It downloads group 1001 (Cats) and builds
 * the panel. It then checks that Cats, as a local group, is followed directly in the group strip
 * by Stars, which is still online. Tapping Cats pages to Cats' first page, where the first sticker
 * loads as an orange bitmap. Tapping Stars shows a banner page whose download button reports group
 * 1002 to the listener. Finally, once Cats is recorded as applied, reloading the panel opens it at
 * Cats' start page. The helpers await, layout and tapGroup share the main looper and a fixed
 * 480x800 size.
 */
package com.syneno.photoeffect.stickervertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.frame.view.HorizontalListView;
import com.syneno.photoeffect.lib.statistics.EventStatistics;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerStickerViewTest {
    /**
     * Stopped in tearDown so that no server outlives the test.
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
     * Checks the condition up to 500 times with 20 ms sleeps between tries, running posted
     * main-looper work before each recheck. It fails if the condition never holds.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /**
     * A fixed 480x800 measure and layout makes the pager create its page views. The idle then runs
     * any work posted during layout.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the cell at this index inside the strip's first child, which is how a group is chosen
     * by position.
     */
    private static void tapGroup(HorizontalListView strip, int index) {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void panelShowsDownloadedAndOnlineGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ContentServer.start();
        final MaterialDownloader downloader = new MaterialDownloader(app);
        // The repository loads from the server asynchronously, so the test waits until it knows
        // group 1001.
        await(new Condition() {
            public boolean met() {
                return StickerRepository.getInstance().findById("1001") != null;
            }
        });
        final StickerGroup cats = StickerRepository.getInstance().findById("1001");
        downloader.download(cats);
        await(new Condition() {
            public boolean met() {
                return downloader.isDownloaded(cats);
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<WBRes> chosen = new ArrayList<>();
        final List<StickerGroup> toDownload = new ArrayList<>();
        // The adapter is set after the view is built, so the test waits for pager.getAdapter() to
        // become non-null before reading the strip.
        final VerStickerView view = new VerStickerView(activity, true);
        view.setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {
            public void onStickersChosen(List<WBRes> resource) {
                chosen.addAll(resource);
            }

            public void onCancel() {
            }

            public void onGroupDownload(StickerGroup group) {
                toDownload.add(group);
            }

            public void onAddMore() {
            }
        });
        activity.setContentView(view);
        final HorizontalListView strip = view.findViewById(R.id.HorizontalListView);
        final ViewPager pager = view.findViewById(R.id.view_pager);
        await(new Condition() {
            public boolean met() {
                return pager.getAdapter() != null;
            }
        });
        StickerGroupAdapter groups = (StickerGroupAdapter) strip.getAdapter();
        // Groups are looked up by name. Stars must sit right after Cats, since the assertion
        // expects starsIndex to be catsIndex + 1.
        int catsIndex = groups.findGroupIndex("Cats");
        int starsIndex = groups.findGroupIndex("Stars");
        assertTrue(catsIndex >= 0);
        assertEquals(catsIndex + 1, starsIndex);
        // Cats was downloaded, so it is a local group. Stars was not, so it stays an online group.
        assertFalse(groups.getGroup(catsIndex).isOnlineGroup());
        assertTrue(groups.getGroup(starsIndex).isOnlineGroup());

        // the downloaded group's first sticker is the zip's orange circle
        tapGroup(strip, catsIndex);
        layout(view);
        // getStartPage gives the pager index of the group's first page. Tapping the group should
        // make that page current.
        int catsStart = groups.getGroup(catsIndex).getStartPage();
        assertEquals(catsStart, pager.getCurrentItem());
        GridView page = null;
        // The pager keeps more than one page as children. The loop picks the grid whose first
        // category is named Cats_1, and if several match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof GridView && ((GridView) child).getCount() > 0
                    && "Cats_1".equals(((StickerGridPageAdapter) ((GridView) child).getAdapter()).getCategory(0).getName())) {
                page = (GridView) child;
            }
        }
        assertNotNull(page);
        assertEquals(3, page.getCount());
        page.performItemClick(null, 0, 0);
        assertEquals(1, chosen.size());
        final Bitmap[] sticker = new Bitmap[1];
        ((WBImageRes) chosen.get(0)).getImageBitmap(activity, new WBImageRes.OnResImageLoadListener() {
            public void onImageLoadFinish(Bitmap bitmap) {
                sticker[0] = bitmap;
            }

            public void onImageLoadFaile() {
            }
        });
        // The centre pixel (48,48) must be opaque orange, 0xFFFF9800.
        assertEquals(0xFFFF9800, sticker[0].getPixel(48, 48));

        // the group still in the store shows its banner page with a download button
        tapGroup(strip, starsIndex);
        layout(view);
        // The banner page of an online group hides the page indicator.
        assertEquals(View.GONE, view.findViewById(R.id.vp_indicator).getVisibility());
        // The download button does not download here. It hands the group to onGroupDownload, which
        // this listener collects.
        view.findViewById(R.id.rec_download).performClick();
        assertEquals(1, toDownload.size());
        assertEquals("1002", toDownload.get(0).getId());

        // after a group is applied in the store, a reloaded panel opens at that group
        EventStatistics.record(activity, "sp_smd", "key_smd_apply", "Cats");
        view.setNormalShow(false);
        // Releasing the view after setNormalShow(false) rebuilds the panel, so the test waits
        // until the pager has an adapter again.
        view.release();
        await(new Condition() {
            public boolean met() {
                return ((ViewPager) view.findViewById(R.id.view_pager)).getAdapter() != null;
            }
        });
        // Advancing the clock by 300 ms runs delayed posts, including the move to the recorded
        // group, before the current page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(catsStart, ((ViewPager) view.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
