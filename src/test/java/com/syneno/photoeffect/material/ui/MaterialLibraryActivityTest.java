/*
 * Runs the sticker store flow against a local content server. Once the repository holds the two
 * store groups, the library activity must list them under their category headers. A row must open
 * the detail screen, and its Free button must download the group and turn into Apply. Applying
 * then either starts another activity with function_name sticker or, in for-result mode, sets a
 * result code. The settings and back buttons are checked last.
 */
package com.syneno.photoeffect.material.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryActivityTest {
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    interface Condition { boolean met(); }

    /**
     * Polls up to 500 times, 20 ms apart, idling the main looper each round. The final assert
     * fails the test if the condition never holds.
     */
    static void await(Condition c) throws InterruptedException {
        for (int i = 0; i < 500 && !c.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.met());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListsDownloadsAndApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ContentServer.start();
        // The downloader is created only for its side effect. The wait then expects the repository
        // to load the store's two groups.
        new MaterialDownloader(app);
        await(new Condition() { public boolean met() { return StickerRepository.getInstance().getGroups().size() == 2; } });

        MaterialLibraryActivity store = Robolectric.buildActivity(MaterialLibraryActivity.class).setup().get();
        // Idling once lets work posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = store.findViewById(R.id.fm_rv);
        // Measuring and laying out the RecyclerView at 480 by 2000 makes it create child views,
        // with enough height for all five rows that getChildAt reads below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Five items: child 0, then the Animals header, Cats, the Shapes header and Stars.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Animals", text(list.getChildAt(1), R.id.group_name));
        assertEquals("Cats", text(list.getChildAt(2), R.id.sticker_g_name));
        assertEquals("Free", text(list.getChildAt(2), R.id.item_tv_hint));
        assertEquals("Shapes", text(list.getChildAt(3), R.id.group_name));
        assertEquals("Stars", text(list.getChildAt(4), R.id.sticker_g_name));

        list.getChildAt(2).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check reads the next
        // started activity in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerMaterialDetail.class.getName(), intent.getComponent().getClassName());
        final StickerMaterialDetail detail = Robolectric.buildActivity(StickerMaterialDetail.class, intent).setup().get();
        final TextView hint = detail.findViewById(R.id.tv_hint);
        assertEquals("Free", hint.getText().toString());
        // Tapping Free starts the download. The label becomes Apply once the download completes,
        // which the wait checks.
        hint.performClick();
        await(new Condition() { public boolean met() { return "Apply".equals(hint.getText().toString()); } });
        StickerGroup cats = StickerRepository.getInstance().findById("1001");
        assertTrue(new MaterialDownloader(app).isDownloaded(cats));

        // Opened by sticker_id alone, the detail screen finds the group already downloaded, so its
        // button starts as Apply.
        Intent byId = new Intent(app, StickerMaterialDetail.class).putExtra("sticker_id", "1001");
        StickerMaterialDetail again = Robolectric.buildActivity(StickerMaterialDetail.class, byId).setup().get();
        TextView hint2 = again.findViewById(R.id.tv_hint);
        assertEquals("Apply", hint2.getText().toString());
        hint2.performClick();
        assertEquals("sticker", shadowOf(app).getNextStartedActivity().getStringExtra("function_name"));

        // for-result mode: apply closes detail with 0x668
        StickerMaterialDetail forResult = Robolectric.buildActivity(StickerMaterialDetail.class,
                new Intent(byId).putExtra(MaterialLibraryActivity.FOR_RESULT_KEY, true)).setup().get();
        forResult.findViewById(R.id.tv_hint).performClick();
        assertEquals(0x668, shadowOf(forResult).getResultCode());

        store.findViewById(R.id.material_setting).performClick();
        assertEquals(MaterialSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        store.findViewById(R.id.material_img_back).performClick();
        // The back button leaves result code 0x666 on the store activity.
        assertEquals(0x666, shadowOf(store).getResultCode());
    }
}
