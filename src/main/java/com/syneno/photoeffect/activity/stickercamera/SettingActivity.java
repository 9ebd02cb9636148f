/*
 * A settings screen that adds nothing to BaseSettingActivity.
 */
package com.syneno.photoeffect.activity.stickercamera;

import org.syneno.libfacestickercamera.activity.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity{
}
