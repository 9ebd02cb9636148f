/*
 * Checks the start-up work of PhotoMakerupApplication, which Robolectric creates from the manifest
 * for each test. The first test expects the static app context to be set, the launch count stored
 * as "1" and the rate flag as "0". It also expects a non-empty typeface list shared by both text
 * view classes, and a further onCreate raises the count to "2". The second test sets the device
 * memory class to 48 and expects only the medium memory flag to be set.
 */
package com.syneno.photoeffect.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.syneno.photoeffect.widget.label.InstaTextView2;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.util.SnapPrefUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoMakerupApplicationTest {

    @Test
    public void createdFromTheManifestCountsLaunchesAndLoadsTypefaces() {
        PhotoMakerupApplication app = (PhotoMakerupApplication) RuntimeEnvironment.getApplication();
        assertSame(app.getApplicationContext(), PhotoMakerupApplication.getAppContext());
        assertEquals("1", SnapPrefUtil.getString(app, "into_app", "times"));
        assertEquals("0", SnapPrefUtil.getString(app, "is_rate_this_time", "key"));

        assertFalse(InstaTextView.getTfList().isEmpty());
        // Both text view classes must return the same list object, not equal copies.
        assertSame(InstaTextView.getTfList(), InstaTextView2.getTfList());

        // Calling onCreate again acts as a second launch against the same stored preferences.
        app.onCreate();
        assertEquals("2", SnapPrefUtil.getString(app, "into_app", "times"));
    }

    @Test
    public void memoryClassOf48SetsOnlyTheMediumFlag() {
        PhotoMakerupApplication app = (PhotoMakerupApplication) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(48);
        // The medium flag is cleared first, so the assert shows this onCreate set it and not the
        // earlier start-up.
        PhotoMakerupApplication.mediumMemoryDevice = false;
        app.onCreate();
        assertTrue(PhotoMakerupApplication.mediumMemoryDevice);
        assertFalse(PhotoMakerupApplication.lowMemoryDevice);
        assertFalse(PhotoMakerupApplication.largeMemoryDevice);
    }
}
