/*
 * Covers the launcher, the home screen and the photo pickers under Robolectric. Most checks tap a
 * view and take the next started intent from the shadow activity. They compare its component and
 * the mode and index extras that route a picked photo to an editor. Banner checks count no-fill
 * log lines per tag. The gallery test installs a fake media store holding two coloured pictures.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.collage.activity.CollagePhotoSelector;
import com.syneno.photoeffect.effect.pip.PIPMainActivity;
import com.syneno.photoeffect.effect.splash.SplashActivity;
import com.syneno.photoeffect.material.ui.MaterialLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.syneno.libadphotoselect.photoselect.TestMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsThePrivacyLinkThenOpensHome() {
        // The launch intent resolved from the manifest must name the splash activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LanchActivity.class.getName(), launch.getComponent().getClassName());
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // The privacy link starts a view intent for the policy page before any timer fires.
        splash.findViewById(R.id.hi_privacy_link_id).performClick();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("PrivacyPolicy.html"));

        // Advancing the looper by 5.6 s fires the splash delay, which starts home and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Clicks the view and returns the next recorded intent, or null if none was started. Each call
     * consumes one intent.
     */
    private static Intent click(Activity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(PhotoSelectorActivity.class, click(home, R.id.rl_edit));
        assertOpens(CollagePhotoSelector.class, click(home, R.id.rl_collage));
        assertOpens(StickerCameraActivity.class, click(home, R.id.rl_camera));
        assertOpens(MaterialLibraryActivity.class, click(home, R.id.iv_material_store));
        // The beauty button passes a top-level mode of 0. The effect buttons instead put mode and
        // index inside an effect_info bundle.
        Intent beauty = click(home, R.id.rl_beauty);
        assertOpens(MySinglePhotoSelectorActivity.class, beauty);
        assertEquals(0, beauty.getIntExtra("mode", -1));
        // Each row is {button id, mode, index}: blend is mode 1, splash is 2 and pip is 3, and the
        // more buttons choose a non-zero index.
        int[][] effects = {{R.id.rl_blend, 1, 0}, {R.id.rl_splash, 2, 0}, {R.id.rl_pip, 3, 0},
                {R.id.iv_more_splash2, 2, 2}, {R.id.iv_more_blend1, 1, 1}};
        for (int[] e : effects) {
            Intent intent = click(home, e[0]);
            assertOpens(MySinglePhotoSelectorActivity.class, intent);
            Bundle info = intent.getBundleExtra("effect_info");
            assertEquals(e[1], info.getInt("mode"));
            assertEquals(e[2], info.getInt("index"));
        }
        // The second entry of the pip scroller, child 1, must open mode 3 with index 2.
        android.view.ViewGroup pipRow = ((com.syneno.photoeffect.widget.WHorizontalScrollView)
                home.findViewById(R.id.scroll_pip)).getLinearLayout();
        pipRow.getChildAt(1).performClick();
        Bundle pip = shadowOf(home).getNextStartedActivity().getBundleExtra("effect_info");
        assertEquals(3, pip.getInt("mode"));
        assertEquals(2, pip.getInt("index"));

        NavigationView drawer = home.findViewById(R.id.navigation);
        MenuItem item = drawer.getMenu().findItem(R.id.drawer_share_id);
        // Running the drawer's share item starts a chooser whose wrapped intent carries the share
        // text, and it leaves the item checked.
        drawer.getMenu().performIdentifierAction(R.id.drawer_share_id, 0);
        Intent text = shadowOf(home).getNextStartedActivity();
        assertNotNull(text);
        assertTrue(((Intent) text.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("photo editor"));
        assertTrue(item.isChecked());
    }

    @Test
    public void recommendButtonTakesTheShareTileAndOpensTheGiftAd() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any tap, the recommend tile reads Free and shows its ad image.
        assertEquals("Free", ((TextView) home.findViewById(R.id.iv_rec_title)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_rec_ad).getVisibility());
        // Tapping the share tile opens a popup window and starts no activity.
        home.findViewById(R.id.rl_share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** How many times the activity logged the banner's no-fill answer under its tag. */
    private static int noFills(String tag) {
        // Counts only the log messages that equal the no-fill text exactly.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals("onError: no fill")) n++;
        }
        return n;
    }

    @Test
    public void pickersAskForTheirBannerOnceAndKeepItHiddenOnNoFill() {
        // Both pickers are created before the looper idles. Each tag must log exactly one no-fill,
        // and both banners end GONE.
        Activity edit = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        Activity single = Robolectric.buildActivity(MySinglePhotoSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, noFills("SquareMakerSquare"));
        assertEquals(1, noFills("HomeActivity"));
        assertEquals(View.GONE, edit.findViewById(R.id.ad_banner).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void editPickerHandsTheTappedGalleryPictureToTheEditor() throws Exception {
        // The fake store is installed before any picker queries it. The two pictures differ in
        // colour so that the one opened can be identified.
        TestMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        TestMediaStore.addPicture(new File(camera, "first.png"), Color.GREEN, 3000);
        TestMediaStore.addPicture(new File(camera, "second.png"), Color.YELLOW, 2000);
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.ps_photo_grid);
        // Taps grid position 1, which must open the editor showing the yellow picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        SquareActivity editor = Robolectric.buildActivity(SquareActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().visible().get();
        View picture = editor.findViewById(R.id.square_bg_container);
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        int centre = 0;
        // Polls until the centre of the drawn background is yellow or green. Green means the other
        // picture opened and fails the final check.
        for (int i = 0; i < 500 && centre != Color.YELLOW && centre != Color.GREEN; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            picture.draw(new Canvas(shown));
            centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        assertEquals(Color.YELLOW, centre);
    }

    @Test
    public void pickersSendThePickedPhotoToTheirEditors() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri photo = Uri.fromFile(file);
        // Indexed by mode: 0 beauty, 1 blend, 2 splash, 3 pip.
        Class<?>[] editors = {BeautyModuleMainActivity.class, EffectBlendActivity.class, SplashActivity.class,
                PIPMainActivity.class};
        for (int mode = 0; mode < 4; mode++) {
            Bundle info = new Bundle();
            info.putInt("mode", mode);
            info.putInt("index", 2);
            Intent start = new Intent(app, MySinglePhotoSelectorActivity.class).putExtra("effect_info", info);
            MySinglePhotoSelectorActivity picker = Robolectric.buildActivity(MySinglePhotoSelectorActivity.class, start)
                    .setup().get();
            picker.onGalleryPhoto(photo);
            Intent editor = shadowOf(picker).getNextStartedActivity();
            assertOpens(editors[mode], editor);
            assertEquals(photo, editor.getParcelableExtra("uri"));
            // Modes 1 to 3 forward index 2 from the bundle. Mode 0 reads as 0 here, whether it
            // sends 0 or no index at all.
            assertEquals(mode == 0 ? 0 : 2, editor.getIntExtra("index", 0));
        }

        PhotoSelectorActivity edit = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        edit.onGalleryPhoto(photo);
        Intent square = shadowOf(edit).getNextStartedActivity();
        // Intents are skipped until the square editor's, which must carry the uri under
        // SelectPicturePath2.
        while (square != null && !square.getComponent().getClassName().equals(SquareActivity.class.getName())) {
            square = shadowOf(edit).getNextStartedActivity();
        }
        assertEquals(photo, square.getParcelableExtra("SelectPicturePath2"));
    }
}
