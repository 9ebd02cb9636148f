/*
 * Checks CollagePhotoSelector in two ways. Tapping three grid pictures and then done must start
 * CollageActivity with their file URIs in tap order and finish the picker. The banner must be
 * requested once and stay hidden when no ad is filled. Pictures come from TestMediaStore, which
 * install sets up before any are added.
 */
package com.syneno.photoeffect.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import com.syneno.photoeffect.activity.AdConfigHelper;

import org.junit.Test;
import org.aurona.lib.util.SnapPrefUtil;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.syneno.libadphotoselect.R;
import org.syneno.libadphotoselect.photoselect.TestMediaStore;

/** The collage picker: three tapped pictures go to the collage screen as "uris", and the picker closes. */
@RunWith(RobolectricTestRunner.class)
public class CollagePhotoSelectorTest {

    @Test
    public void handsThreePicturesToTheCollageInTapOrder() throws Exception {
        TestMediaStore.install();
        // No GIF decoder runs on this host: a stored value other than "0" or "1" leaves the gift image as it is.
        SnapPrefUtil.savePreference(RuntimeEnvironment.getApplication(), AdConfigHelper.gifPrefsName,
                AdConfigHelper.gifPrefsValueKey, "host");
        // The pictures go into DCIM/Camera on the external storage, each one a single solid
        // colour.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        ArrayList<String> expected = new ArrayList<String>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(camera, "pick" + i + ".png");
            TestMediaStore.addPicture(file, colors[i], 3000 - i);
            expected.add(Uri.fromFile(file).toString());
        }
        // setup() brings the picker to resumed, and one idle runs what it posted before the grid
        // is tapped.
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.ps_photo_grid);
        for (int i = 0; i < 3; i++) {
            // Each tap passes position and id i for the grid child at i, and the order of the taps
            // is the order expected in "uris".
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        picker.findViewById(R.id.ps_selected_done).performClick();

        // getNextStartedActivity removes the intent it returns from the queue.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, next.getStringArrayListExtra("uris"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void asksForItsBannerOnceAndKeepsItHiddenOnNoFill() {
        SnapPrefUtil.savePreference(RuntimeEnvironment.getApplication(), AdConfigHelper.gifPrefsName,
                AdConfigHelper.gifPrefsValueKey, "host");
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int noFills = 0;
        // Only messages logged under the tag CollagePhotoSelector with the exact text "onError: no
        // fill" are counted; a count of exactly one means the banner was requested once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CollagePhotoSelector")) {
            if (item.msg.equals("onError: no fill")) noFills++;
        }
        assertEquals(1, noFills);
        assertEquals(View.GONE, picker.findViewById(R.id.ad_banner).getVisibility());
    }
}
