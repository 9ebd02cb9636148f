package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsThePrivacyLinkThenOpensHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LanchActivity.class.getName(), launch.getComponent().getClassName());
        LanchActivity splash = Robolectric.buildActivity(LanchActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        splash.findViewById(R.id.hi_privacy_link_id).performClick();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("PrivacyPolicy.html"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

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
        Intent beauty = click(home, R.id.rl_beauty);
        assertOpens(MySinglePhotoSelectorActivity.class, beauty);
        assertEquals(0, beauty.getIntExtra("mode", -1));
        int[][] effects = {{R.id.rl_blend, 1, 0}, {R.id.rl_splash, 2, 0}, {R.id.rl_pip, 3, 0},
                {R.id.iv_more_splash2, 2, 2}, {R.id.iv_more_blend1, 1, 1}};
        for (int[] e : effects) {
            Intent intent = click(home, e[0]);
            assertOpens(MySinglePhotoSelectorActivity.class, intent);
            Bundle info = intent.getBundleExtra("effect_info");
            assertEquals(e[1], info.getInt("mode"));
            assertEquals(e[2], info.getInt("index"));
        }
        android.view.ViewGroup pipRow = ((com.syneno.photoeffect.widget.WHorizontalScrollView)
                home.findViewById(R.id.scroll_pip)).getLinearLayout();
        pipRow.getChildAt(1).performClick();
        Bundle pip = shadowOf(home).getNextStartedActivity().getBundleExtra("effect_info");
        assertEquals(3, pip.getInt("mode"));
        assertEquals(2, pip.getInt("index"));
        Intent share = click(home, R.id.rl_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        NavigationView drawer = home.findViewById(R.id.navigation);
        MenuItem item = drawer.getMenu().findItem(R.id.drawer_share_id);
        drawer.getMenu().performIdentifierAction(R.id.drawer_share_id, 0);
        Intent text = shadowOf(home).getNextStartedActivity();
        assertNotNull(text);
        assertTrue(((Intent) text.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("photo editor"));
        assertTrue(item.isChecked());
    }

    @Test
    public void pickersSendThePickedPhotoToTheirEditors() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri photo = Uri.fromFile(file);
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
            assertEquals(mode == 0 ? 0 : 2, editor.getIntExtra("index", 0));
        }

        PhotoSelectorActivity edit = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        edit.onGalleryPhoto(photo);
        Intent square = shadowOf(edit).getNextStartedActivity();
        while (square != null && !square.getComponent().getClassName().equals(SquareActivity.class.getName())) {
            square = shadowOf(edit).getNextStartedActivity();
        }
        assertEquals(photo, square.getParcelableExtra("SelectPicturePath2"));
    }
}
