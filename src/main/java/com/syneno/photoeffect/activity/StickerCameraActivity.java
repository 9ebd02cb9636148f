/*
 * Configures the library camera screen through overrides. Each get…Activity method supplies the
 * class for one role: edit, share, setting, home, save, gallery or preview. Here save maps to
 * ShareActivity and preview to MainActivity. Sticker and effect callbacks are left empty. Pause
 * and resume are passed to MobclickAgent, and on the first resume of each instance the rl_camera
 * view fades out.
 */
package com.syneno.photoeffect.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.stickercamera.VideoShareActivity;
import com.umeng.analytics.MobclickAgent;

import org.syneno.libfacestickercamera.camera.CameraActivity;

public class StickerCameraActivity extends CameraActivity {
    /**
     * Held per instance, so a new instance of the activity plays the fade again.
     */
    boolean isFirstResume = true;
    @Override
    public String getOriginalImageName() {
        return super.getOriginalImageName();
    }

    @Override
    public void onStickerSelected(String sticker) {

    }

    @Override
    protected void onEffectStart(String effectName) {

    }

    @Override
    protected void onEffectEnd(String effectName) {

    }

    @Override
    public Class getEditActivity() {
        return com.syneno.photoeffect.activity.stickercamera.CameraPhotoSelectorActivity.class;

    }

    @Override
    public Class getShareActivity() {
        return com.syneno.photoeffect.activity.stickercamera.VideoPreviewActivity.class;

    }

    @Override
    public Class getSettingActivity() {
        return com.syneno.photoeffect.activity.stickercamera.SettingActivity.class;

    }
    @Override
    public Class getHomeActivity() {
        return com.syneno.photoeffect.activity.stickercamera.PreviewActivity.class;

    }


    @Override
    public Class getSaveActivity() {
        return ShareActivity.class;
    }
    @Override
    public Class getGalleryActivity() {
        return VideoShareActivity.class;
    }
    @Override
    protected Class getPreviewActivity() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(isFirstResume){
            isFirstResume = false;
            // Animates rl_camera's alpha from 1 to 0 over one second. ObjectAnimator leaves the
            // property at 0, so the view stays transparent but still takes part in layout.
            ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.rl_camera), "alpha", 1f, 0f);
            anim.setDuration(1000);
            anim.start();
        }
    }


}
