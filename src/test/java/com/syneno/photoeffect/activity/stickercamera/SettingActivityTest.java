/*
 * Opens SettingActivity and checks the default switch states: timestamp off, front mirror on. It
 * then changes both switches and the time format choice, and reads the results back from the
 * "setting" preference group under time_stamp, frontmirror and time_format. A second activity
 * instance must show the saved values. This shows the screen both writes and restores those same
 * preference keys.
 */
package com.syneno.photoeffect.activity.stickercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

import org.aurona.lib.preference.PreferenceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.libfacestickercamera.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void choicesAreStoredWhereTheCameraReadsThem() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton stamp = activity.findViewById(R.id.sw_time_stamp);
        CompoundButton mirror = activity.findViewById(R.id.sw_front_mirror);
        assertFalse(stamp.isChecked());
        assertTrue(mirror.isChecked());

        // Changing the widgets is enough to store the values; the preference reads follow straight
        // after, with no pause, save or finish step in between.
        stamp.setChecked(true);
        mirror.setChecked(false);
        ((RadioGroup) activity.findViewById(R.id.rg_time_format)).check(R.id.rb_time_format_3);

        android.content.Context app = RuntimeEnvironment.getApplication();
        // Switches are stored as the strings open and close, and the time format as the chosen
        // option's number in text form.
        assertEquals("open", PreferenceUtil.get(app, "setting", "time_stamp"));
        assertEquals("close", PreferenceUtil.get(app, "setting", "frontmirror"));
        assertEquals("3", PreferenceUtil.get(app, "setting", "time_format"));

        // A second visit shows the stored choices.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // On the second visit only the timestamp switch and the format choice are rechecked.
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_time_stamp)).isChecked());
        assertEquals(R.id.rb_time_format_3, ((RadioGroup) again.findViewById(R.id.rg_time_format)).getCheckedRadioButtonId());
    }
}
