/*
 * Each control is first set from the stored value and only then given its listener. Because of
 * this order, opening the screen writes nothing back, and only a user's change is saved. The
 * time-format buttons are labelled with the current time in each pattern, so the user picks by
 * example.
 */
package org.syneno.libfacestickercamera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.aurona.lib.preference.PreferenceUtil;
import org.syneno.libfacestickercamera.R;

/**
 * The camera's settings screen. Each choice is stored at once in the "setting" preferences that
 * the camera reads when it starts: shutter_sound and frontmirror ("open" or "close"), time_stamp
 * ("open" draws the date on the photo) and time_format ("0" to "4", the date patterns of the photo
 * preview).
 */
public class BaseSettingActivity extends Activity {

    private static final String PREF = "setting";
    /** The date patterns in the order of their time_format values. */
    private static final String[] FORMATS = {"MM-dd-yy hh:mm", "yyyy-MM-dd hh:mm", "MM/dd/yy hh:mm",
            "MM/dd/yyyy hh:mm", "MM.dd.yyyy hh:mm"};
    /**
     * Must stay parallel to FORMATS: index i is both the pattern that labels the button and the
     * value saved for it.
     */
    private static final int[] FORMAT_IDS = {R.id.rb_time_format_0, R.id.rb_time_format_1,
            R.id.rb_time_format_2, R.id.rb_time_format_3, R.id.rb_time_format_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindSwitch(R.id.sw_shutter_sound, "shutter_sound", true);
        bindSwitch(R.id.sw_front_mirror, "frontmirror", true);
        bindSwitch(R.id.sw_time_stamp, "time_stamp", false);

        // Null when nothing has been saved yet; then no index matches and selected keeps its
        // default.
        String format = PreferenceUtil.get(this, PREF, "time_format");
        // Falls back to index 1, the year-first pattern.
        int selected = 1;
        Date now = new Date();
        for (int i = 0; i < FORMATS.length; i++) {
            RadioButton button = (RadioButton) findViewById(FORMAT_IDS[i]);
            // Uses the default locale. The hh in these patterns counts hours 1 to 12, so a
            // mid-afternoon time shows as 03, not 15.
            button.setText(new SimpleDateFormat(FORMATS[i]).format(now));
            if (String.valueOf(i).equals(format)) {
                selected = i;
            }
        }
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_time_format);
        // Checked before the listener is attached so that restoring the choice does not save it
        // again.
        group.check(FORMAT_IDS[selected]);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its index. An id not in the table, such as the -1 of
                // a cleared group, saves nothing.
                for (int i = 0; i < FORMAT_IDS.length; i++) {
                    if (FORMAT_IDS[i] == checkedId) {
                        PreferenceUtil.save(BaseSettingActivity.this, PREF, "time_format", String.valueOf(i));
                    }
                }
            }
        });
    }

    private void bindSwitch(int id, final String key, boolean defaultOn) {
        CompoundButton button = (CompoundButton) findViewById(id);
        String value = PreferenceUtil.get(this, PREF, key);
        // With no stored value the given default applies; any stored value other than "open" shows
        // as off.
        button.setChecked(value == null ? defaultOn : "open".equals(value));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.save(BaseSettingActivity.this, PREF, key, isChecked ? "open" : "close");
            }
        });
    }
}
