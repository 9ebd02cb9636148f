/*
 * Starts VideoShareActivity with the path of a video file that is never created, so no frame can
 * be read from it. It checks that setup still completes and that the save path label ends with
 * that path.
 */
package com.syneno.photoeffect.activity.stickercamera;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {

    @Test
    public void aVideoWithNoReadableFrameStillOpensTheShareScreen() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class);
        intent.putExtra("uri", path);
        VideoShareActivity activity = Robolectric.buildActivity(VideoShareActivity.class, intent).setup().get();
        // endsWith leaves room for any label text shown before the path.
        assertTrue(((TextView) activity.findViewById(R.id.txt_save_path)).getText().toString().endsWith(path));
    }
}
